/*
 * Counts 15-minute periods of continuous use with an RxJava interval and shows a top-of-screen
 * toast at set milestones. startTimer resets the count and subscribes the shared tick consumer.
 * Each tick increments continuousPeriods and calls showProgressTip, which picks a message and
 * passes it to showToast. stopTimer disposes the subscription and zeroes the count.
 */
package app.reminder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.user.core.R;

import app.util2.AppContextHolder;
import app.util2.StringUtils2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SittingReminder {
    public static SittingReminder INSTANCE = new SittingReminder();
    public Observable<Long> timer;
    public Consumer<Long> tickObserver;
    public io.reactivex.disposables.Disposable disposable;

    // number of 15-minute periods elapsed since the timer was started
    public int continuousPeriods;

    public SittingReminder() {
        initObservables();
    }

    public static SittingReminder getInstance() {
        return INSTANCE;
    }

    public void stopTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        continuousPeriods = 0;
    }

    public final void initObservables() {
        // Created once. Interval is cold, so each subscribe in startTimer starts its own
        // countdown, and the first tick comes 15 minutes after subscribing. Ticks are observed on
        // the main thread, where the toast is built.
        if (timer == null) {
            // ticks every 15 minutes
            timer = Observable.interval(15L, 15L, TimeUnit.MINUTES)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        if (tickObserver == null) {
            tickObserver = new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // The count advances on every tick, even when no tip is shown.
                    continuousPeriods++;
                    showProgressTip();
                }
            };
        }
    }

    public final void showProgressTip() {
        String tip = null;
        // Periods 1 to 3 get fixed messages. After that, only multiples of 4 get a message, built
        // from 15 * periods (period 8 gives 120 minutes). Periods 5, 6 and 7 leave tip null and
        // return without a toast.
        if (continuousPeriods == 1) {
            tip = "你已连续学习15分钟，放松休息一下吧";
        } else if (continuousPeriods == 2) {
            tip = "你已连续学习30分钟，避免眼睛疲劳，休息一下吧";
        } else if (continuousPeriods == 3) {
            tip = "你已连续学习45分钟，请合理用眼，养成良好习惯";
        } else if (continuousPeriods % 4 == 0) {
            tip = "你已连续学习" + 15 * continuousPeriods + "分钟，请休息10分钟后继续学习";
        }

        if (StringUtils2.isEmpty(tip)) return;

        GlobalApplication application = GlobalApplication.getInstance();
        // The toast appears only while the app is in the foreground and a user is logged in.
        if (application.isForeground()) {
            if (UserInfoManager.getInstance().isLogin()) {
                showToast(tip);
            }
        }
    }

    public void startTimer() {
        // stopTimer disposes any running subscription and zeroes the count, so the check below
        // passes and counting restarts from period 0.
        stopTimer();
        if (disposable == null || disposable.isDisposed()) {
            disposable = timer.subscribe(tickObserver);
        }
    }

    public final void showToast(String tip) {
        Context context = AppContextHolder.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent. The layout root must be a LinearLayout containing tv_toast.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.user_layout_toast_sitting_behavior, null);
        TextView titleTV = layout.findViewById(R.id.tv_toast);
        titleTV.setText(tip);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
