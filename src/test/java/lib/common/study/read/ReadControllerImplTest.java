/*
 * Drives ReadControllerImpl under Robolectric the way the read-aloud screens do. Each test builds
 * a plain Activity and gets the controller from ReadControllerFactory, with an AudioPlayer on the
 * main looper. It then checks the listener counts, popup and dialog state, or timing fields the
 * controller leaves. Work the controller posts to the main looper runs only when a test idles the
 * looper through its shadow, so each assert follows those idle calls.
 */
package lib.common.study.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.base.AudioPlayer;
import app.base.study.read.ReadControllerFactory;
import app.base.study.read.ReadEventListener;
import app.prefs2.AppPrefs;
import server.ServerRun;

/** The read-aloud homework controller as the Hw*Act screens drive it. */
@RunWith(RobolectricTestRunner.class)
public class ReadControllerImplTest {

    /**
     * Counts each ReadEventListener callback so a test can assert which ones the controller raised
     * and how often; the flag passed to the prompt callback is ignored.
     */
    static class Events implements ReadEventListener {
        int prompt, originalEnded, skip;

        public void onPromptPlayFinished(boolean flag) {
            prompt++;
        }

        public void onAudioPlayFinished() {
            originalEnded++;
        }

        public void onSkip() {
            skip++;
        }
    }

    /**
     * A prompt raises only its own end (HwFindReadTargetSentenceAct starts recording on each), and
     * a score moves on through onSkip too (HwReadWordOneTwoAct, HwDialogueFollowReadBetterAct).
     */
    @Test
    public void eachPlayRaisesItsOwnEventAndAScoreMovesOn() {
        // The oral mode is stored before the controller is built, so it starts in follow mode
        // whatever an earlier test in this JVM left.
        AppPrefs.setOralMode("HW_MODE_FOLLOW");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadControllerImpl c = (ReadControllerImpl) ReadControllerFactory.create(activity, 116,
                new AudioPlayer(new Handler(Looper.getMainLooper()), activity), false);
        Events l = new Events();
        c.playAudio(null, "/sdcard/prompt.mp3", 0, 1000, false, l);
        // Moving the looper clock past the play's 1000 ms lets the player's end reach the
        // listener; without it prompt would still be 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, l.prompt);
        assertEquals(0, l.originalEnded);

        // No recording path is given and its length is 0, yet the score still moves on exactly
        // once.
        c.handleScore(80, true, null, null, 0, l);
        assertEquals(1, l.skip);
    }

    /**
     * The mode button opens ModeChoicePopup; fast reading chosen there reaches the screen (20010)
     * and the controller, whose next score then moves on without playing the recording back. A
     * visitor is asked to log in instead.
     */
    @Test
    public void modePopupSwitchesTheModeAndAVisitorIsAskedToLogIn() {
        AppPrefs.setOralMode("HW_MODE_FOLLOW");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadControllerImpl c = (ReadControllerImpl) ReadControllerFactory.create(activity, 116,
                new AudioPlayer(new Handler(Looper.getMainLooper()), activity), false);
        // A one-element array lets the anonymous Handler store the last message code where the
        // test can read it.
        final int[] what = {0};
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        // The dim view plays the screen's shade: visible while the popup shows, gone once a mode
        // is picked.
        View dim = new View(activity);
        c.showModeSwitch(activity.findViewById(android.R.id.content), dim, false, screen);
        assertTrue(c.modePopup.isShowing());
        assertEquals(View.VISIBLE, dim.getVisibility());

        ViewGroup rows = (ViewGroup) c.modePopup.contentView;
        // Scans every popup row and clicks any that holds a visible view labelled 快速模式, as a user
        // picks it by its word.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ServerRun.find(rows.getChildAt(i), "快速模式") != null) {
                rows.getChildAt(i).performClick();
            }
        }
        // The choice reaches the screen handler as a posted message, so the looper must run before
        // what[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20010, what[0]);
        assertEquals(View.GONE, dim.getVisibility());
        Events l = new Events();
        // Here a recording path and a 3000 ms length are given; in fast mode onSkip still fires
        // once.
        c.handleScore(80, true, null, "/sdcard/record.wav", 3000, l);
        assertEquals(1, l.skip);

        // The visitor login is undone in finally, so later tests in this JVM start logged out even
        // if an assert here fails.
        UserInfoManager.getInstance().login("", "", UserInfoManager.TYPE_VISITOR);
        try {
            ReadControllerImpl visitor = (ReadControllerImpl) ReadControllerFactory.create(activity, 116,
                    new AudioPlayer(new Handler(Looper.getMainLooper()), activity), false);
            visitor.showModeSwitch(activity.findViewById(android.R.id.content), dim, false, screen);
            assertNull(visitor.modePopup);
            assertTrue(ShadowDialog.getLatestDialog() instanceof OrdinaryDialogOne);
        } finally {
            UserInfoManager.getInstance().logout();
        }
    }

    /** Leaving a read-aloud item asks first (exit()): 取消 keeps the student on it, 确定 leaves it. */
    @Test
    public void leavingAsksFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadControllerImpl c = (ReadControllerImpl) ReadControllerFactory.create(activity, 116,
                new AudioPlayer(new Handler(Looper.getMainLooper()), activity), false);
        // The latest dialog is looked up after each exit(), so each click goes to the dialog that
        // call opened.
        c.exit();
        ServerRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        c.exit();
        ServerRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Starting again while paused (onAgainStart after the record permission, paused kept) leaves
     * one pause dialog up and the minute already paused out of the answering time.
     */
    @Test
    public void startingAgainWhilePausedKeepsOnePauseDialogAndThePausedTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadControllerImpl c = (ReadControllerImpl) ReadControllerFactory.create(activity, 116,
                new AudioPlayer(new Handler(Looper.getMainLooper()), activity), false);
        c.pause(new Events());
        android.app.Dialog first = c.pauseDialog;
        // Moving startTime and pausedAt back together makes a minute pass wholly while paused; the
        // expected 0 seconds shows that minute is kept out of the answering time.
        c.startTime -= 60000;
        c.pausedAt -= 60000;

        // pauseDialog is replaced here, so first is kept to check that the old dialog was
        // dismissed rather than left stacked.
        c.onAgainStart(true, new Handler(Looper.getMainLooper()));
        assertFalse(first.isShowing());
        assertTrue(c.pauseDialog.isShowing());
        assertEquals(0, c.elapsedSeconds());
    }
}
