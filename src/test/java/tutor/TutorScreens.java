package tutor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.VendorResults;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.result.normal.TutorSubmitResultNormalNewActivity;
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorSubmitResultBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.engine2.EngineController;
import app.params.TutorSpManager;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.study.UnitInfoManager;
import com.lanvifen.data.user.UserInfoManager;
import server.ServerRun;
import server.StandInServer;
import app.engine2.SpeechEngineManager2;
import speech.engine.SpeechEngine;

/** What the tutor tests do as a user: tap a row's view of a list, dub a video's sentences, and take the screen a tap started. */
public final class TutorScreens {
    private TutorScreens() {
    }

    /**
     * The tutor tests' start: the server stand-in (fresh data) and the student 13800000001 logged in (ServerRun), as
     * on a fresh install on Wi-Fi, with the speech engine the app config sets up.
     */
    public static StandInServer start() throws Exception {
        // the tutor's stores that outlive a test in this JVM start empty
        TutorSpManager.instance = null;
        UnitInfoManager.getInstance().logout();
        // the tutor home's header re-lays itself out on every frame: frames run only when a test moves the clock
        ShadowChoreographer.setPaused(true);
        // the media player plays whatever file it is given (a second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the student is on Wi-Fi (downloads start without the mobile-data question)
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StandInServer server = ServerRun.start();
        ServerRun.loginAs(server, "100001");
        ConfigManager.getInstance().update();
        ServerRun.waitUntil(() -> UserInfoManager.getInstance().getLiveData().getValue().getSchool_period() != null
                && EngineController.getInstance().getEngine() != null);
        return server;
    }

    /**
     * Stops the server and puts back what outlives a test: the frame clock the start paused, and the tutor's store
     * (which keeps this test's application's preferences, e.g. the mode guide seen).
     */
    public static void stop() {
        ServerRun.settle();
        StandInServer.stop();
        ShadowChoreographer.setPaused(false);
        TutorSpManager.instance = null;
    }

    /** Lays the list out on a phone-sized screen and taps the view with this id in the row at this position. */
    public static void tapInRow(RecyclerView list, int position, int viewId) {
        row(list, position).findViewById(viewId).performClick();
    }

    /** The row at this position, the list laid out on a phone-sized screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Dubs each sentence as the student does: taps the sentence, then its record button; the recording ends on the
     * scoring service's licence refusal, which the screen shows; then the sentence's result in the vendor's form
     * reaches the engine, whose parser gives the screen the score.
     */
    public static void dubSentences(SeldaDorDoAct dubbing, int... scores) throws Exception {
        // the student allowed the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechEngine engine = singSound();
        for (int i = 0; i < scores.length; i++) {
            ListView list = dubbing.listView;
            list.performItemClick(listRow(list, i), i, i);
            ShadowToast.reset();
            listRow(list, i).findViewById(R.id.hw_record).performClick();
            ServerRun.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("41030"));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("41030-warrant refused"));
            VendorResults.deliver(engine, "{\"eof\":1,\"refText\":\"" + dubbing.sentences.get(i).getReal_txt()
                    + "\",\"result\":{\"overall\":" + scores[i] + ",\"fluency\":" + scores[i] + ",\"integrity\":100,"
                    + "\"pronunciation\":" + scores[i] + ",\"details\":[]}}");
            String score = String.valueOf(scores[i]);
            int index = i;
            ServerRun.waitUntil(() -> score.equals(dubbing.sentences.get(index).getScore()));
        }
    }

    /** The row at this position of a ListView, laid out on a phone-sized screen. */
    private static View listRow(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The app's SingSound engine (the one the server's config picks), once it is ready to record. */
    public static SpeechEngine singSound() throws InterruptedException {
        ServerRun.waitUntil(() -> engine() != null && engine().isReady());
        return engine();
    }

    private static SpeechEngine engine() {
        SpeechEngineManager2 engines = EngineController.getInstance().getEngine();
        return engines == null ? null : engines.engines[RecordEngineFactory.RecordEngineType.kSingSound.ordinal()];
    }

    /** The screen this activity started, once it starts one (the main looper running meanwhile). */
    public static Intent started(Activity activity) throws InterruptedException {
        ServerRun.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The result page of the chapter this intent opened, with this score: the chapter its 下一篇 starts. */
    public static String nextOnResult(Activity from, Intent opened, String score) throws InterruptedException {
        TutorSubmitResultBean submit = new TutorSubmitResultBean();
        submit.setScore(score);
        TutorSubmitResultNormalNewActivity result = Robolectric.buildActivity(TutorSubmitResultNormalNewActivity.class,
                new Intent(from, TutorSubmitResultNormalNewActivity.class).putExtras(opened).putExtra("submit", submit))
                .setup().get();
        result.findViewById(R.id.tutor_submit_next_tv).performClick();
        return ((ChapterEntity) started(result).getSerializableExtra("chapter")).getChapter_id();
    }
}
