/*
 * Keeps a process-wide list of open activities, oldest first and newest last, and finishes them by
 * class, position, label or all at once. Entries come in through push, pushNamed or pushEntry.
 * Finishing goes through finishEntry, which skips activities that are already finishing. Every
 * change to the list happens under a lock on the stack object, and most finish methods ask for a
 * garbage collection afterwards.
 */
package app.activitystack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @description: Activity栈管理
 */
public class ActivityStack {

    public static ActivityStack instance = new ActivityStack();

    /**
     * The bottom of the stack is index 0, and the newest activity is the last element.
     */
    public LinkedList<ActivityEntry> entries = new LinkedList<>();

    public ActivityStack() {}

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * 进栈
     */
    public void push(Activity activity) {
        if (activity == null) {
            return;
        }
        pushEntry(new ActivityEntry(activity));
    }

    public void pushEntry(ActivityEntry activityEntry) {
        if (activityEntry == null) {
            return;
        }

        synchronized (this) {
            entries.add(activityEntry);
        }
    }

    public void pushNamed(String name, Activity activity) {
        // Both the label and the activity must be non-null, otherwise nothing is pushed.
        if (name != null && activity != null) {
            pushEntry(new ActivityEntry(name, activity));
        }
    }

    public void finishClass(Class<? extends Activity> clazz) {
        finishClassInstances(clazz, false);
    }

    /**
     * Scans from the newest entry downward. With all false only the newest instance of the class
     * is finished, and with all true every instance is. Matching uses exact class equality, so
     * subclasses are not matched.
     */
    public void finishClassInstances(Class<? extends Activity> clazz, boolean all) {
        if (entries.isEmpty() || clazz == null) {
            return;
        }
        synchronized (this) {
            List<ActivityEntry> olds = new ArrayList<>();
            for (int i = entries.size() - 1; i >= 0; i--) {
                ActivityEntry entry = entries.get(i);
                if (clazz.equals(entry.getActivityClass())) {
                    olds.add(entry);
                    if (!all) {
                        break;
                    }
                }
            }

            if (!olds.isEmpty()) {
                // Entries are taken off the list before their activities are finished.
                entries.removeAll(olds);

                for (ActivityEntry entry : olds) {
                    finishEntry(entry);
                }

                olds.clear();
                System.gc();
            }
        }
    }

    /**
     * Returns false for null, for an activity already finishing, or when finish throws. Returns
     * true only after finish returns normally.
     */
    public boolean finishActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        try {
            activity.finish();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public final boolean finishEntry(ActivityEntry entry) {
        return finishActivity(entry.getActivity());
    }

    public void finishAll() {
        finishAllAndExit(false);
    }


    /**
     * Walks from newest to oldest, removing each entry before finishing it. With withKill true the
     * process then exits with status 0.
     */
    public void finishAllAndExit(boolean withKill) {
        if (entries.isEmpty()) {
            return;
        }

        synchronized (this) {
            Iterator<ActivityEntry> iterator = entries.descendingIterator();
            while (iterator.hasNext()) {
                ActivityEntry entry = iterator.next();
                iterator.remove();
                finishEntry(entry);
            }

            System.gc();
            if (withKill) {
                System.exit(0);
            }
        }
    }


    /**
     * A negative index counts from the top: with 5 entries, -2 becomes 3, the entry just below the
     * newest. An index still out of range after that is ignored.
     */
    public void finishAt(int index) {
        if (entries.isEmpty()) {
            return;
        }

        synchronized (this) {
            int len = entries.size();
            if (index < 0) {
                index += len;
            }

            if (index < len && index >= 0) {
                ActivityEntry entry = entries.get(index);
                entries.remove(index);
                finishEntry(entry);
                System.gc();
            }
        }
    }


    public void finishUntil(Class<? extends Activity> clazz) {
        finishUntilClass(clazz, false);
    }

    /**
     * Finishes everything above the newest entry of the class, working downward, and that entry
     * itself only when includeTopClass is true. With [A, B, C, D] and class B, D and C are
     * finished, and B as well if included. If no entry matches, every entry is finished.
     */
    public void finishUntilClass(Class<? extends Activity> clazz, boolean includeTopClass) {
        if (entries.isEmpty() || clazz == null) {
            return;
        }

        synchronized (this) {
            List<ActivityEntry> olds = new ArrayList<>();
            for (int i = entries.size() - 1; i >= 0; i--) {
                ActivityEntry entry = entries.get(i);
                if (!clazz.equals(entry.getActivityClass())) {
                    olds.add(entry);
                    continue;
                }
                if (includeTopClass) {
                    olds.add(entry);
                }
                break;
            }

            if (!olds.isEmpty()) {
                entries.removeAll(olds);
                for (ActivityEntry entry : olds) {
                    finishEntry(entry);
                }
                olds.clear();
                System.gc();
            }
        }
    }

    public void finishPrevious() {
        finishAt(-2);
    }
    /**
     * 关闭多个Webview窗口
     * @param count 个数
     */
    public void finishWebActivities(int count) {
        // The index is decremented before each read, so the newest entry is never examined and the
        // scan can reach index 0. It finishes up to count entries labelled "WEB_ACTIVITY" and
        // stops early once fewer than two entries remain. With [A, W1, W2, top] and count 1, W2 is
        // finished and removed, leaving [A, W1, top].
        if (entries.size() <= 1){
            return;
        }
        synchronized (this) {
            int currentIndex = entries.size() - 1;
            while (entries.size() >= 2 && count >= 1 && currentIndex > 0) {
                currentIndex--;
                ActivityEntry entry = entries.get(currentIndex);
                // This is a content comparison, so it matches any name equal to
                // "WEB_ACTIVITY".
                if ("WEB_ACTIVITY".equals(entry.getName())) {
                    count--;
                    finishEntry(entry);
                    // Only lower indices are read after this removal, so currentIndex still points
                    // at the right place.
                    entries.remove(entry);
                }
            }
        }
    }

    public boolean hasActivity(Class<? extends Activity> clazz) {
        if (entries.isEmpty() || clazz == null) {
            return false;
        }
        synchronized (this) {
            for (ActivityEntry entry : entries) {
                if (clazz.equals(entry.getActivityClass())) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean removeActivity(Activity activity) {
        // Drops the newest entry holding this exact activity object without calling finish, and
        // returns whether one was found.
        if (activity == null || entries.isEmpty()) {
            return false;
        }

        synchronized (this) {
            Iterator<ActivityEntry> iterator = entries.descendingIterator();
            boolean removed = false;
            while (iterator.hasNext()) {
                removed = activity == iterator.next().getActivity();
                if (removed) {
                    iterator.remove();
                    break;
                }
            }

            if (removed) {
                System.gc();
            }

            return removed;
        }
    }
}
