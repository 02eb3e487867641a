/*
 * Pairs an activity with a label for the stack. A null label becomes "ACTIVITY", and the class
 * lookup returns null when no activity is held.
 */
package app.activitystack;

import android.app.Activity;

public class ActivityEntry {
    public String name;

    public Activity activity;

    public ActivityEntry(Activity activity) {
        this("ACTIVITY", activity);
    }

    public ActivityEntry(String name, Activity activity) {
        this.name = name == null ? "ACTIVITY" : name;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Class<?> getActivityClass() {
        return activity != null ? activity.getClass() : null;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "->" + activity.getClass().getSimpleName();
    }
}
