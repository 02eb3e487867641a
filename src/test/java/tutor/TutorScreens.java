package tutor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.engine.RecordEngineFactory;

import app.engine2.EngineController;
import app.engine2.SpeechEngineManager2;
import speech.engine.SpeechEngine;

/** What the tutor tests do as a user: tap a row's view of a list, and take the screen a tap started. */
public final class TutorScreens {
    private TutorScreens() {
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

    /** The app's SingSound engine (the one the server's config picks), once it is ready to record. */
    public static SpeechEngine singSound() throws InterruptedException {
        TutorServer.waitFor(() -> engine() != null && engine().isReady());
        return engine();
    }

    private static SpeechEngine engine() {
        SpeechEngineManager2 engines = EngineController.getInstance().getEngine();
        return engines == null ? null : engines.engines[RecordEngineFactory.RecordEngineType.kSingSound.ordinal()];
    }

    /** The screen this activity started, once it starts one (the main looper running meanwhile). */
    public static Intent started(Activity activity) throws InterruptedException {
        TutorServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
