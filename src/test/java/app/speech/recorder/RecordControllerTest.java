package app.speech.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.engine.SpeechServices;

import app.engine2.EngineController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordControllerTest {
    @Rule
    public final SpeechServices services = new SpeechServices();

    /**
     * A homework question records through RecordController. The scoring engine the config names
     * (assets/sdk.json: SingSound online) is still getting ready (it resolves its service address
     * first): the start is refused with 1000008, the failure is counted, and the error reaches the
     * screen's callback on the main thread.
     */
    @Test
    public void aStartWithoutAReadyEngineReportsTheErrorToTheScreen() {
        EngineController.getInstance().createEngine(new ConfigEntity(), null);
        RecordController controller = new RecordController();
        assertTrue(controller.isPrepared());

        final List<Object[]> errors = new ArrayList<>();
        controller.attachCallback(new RecordController.RecordCallback() {
            @Override
            public void onStartEvaluate(String sessionId, boolean fromUpload) {
            }

            @Override
            public void onResult2(RecordResult result, String ori, String sessionId, String engine, int mode) {
            }

            @Override
            public void onUploadResult(RecordResult result, String sessionId) {
            }

            @Override
            public void onError(String errMsg, int errType, RecordEngineFactory.RecordEngineType engineType, int elapsedTime) {
                errors.add(new Object[]{errType, engineType});
            }

            @Override
            public void onProgress(float value, int vol) {
            }

            @Override
            public void onComplete() {
            }
        });

        controller.startTimedRecord(5000, "Good morning.", "/tmp/record.wav", 20, 0);
        assertTrue(errors.isEmpty());
        // the refused start is counted at once, before the main looper runs what is queued on it
        assertEquals(1, controller.engine.getFailCount());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertEquals(1000008, errors.get(0)[0]);
        assertEquals(RecordEngineFactory.RecordEngineType.kSingSound, errors.get(0)[1]);
        assertFalse(controller.isRecording());
    }
}
