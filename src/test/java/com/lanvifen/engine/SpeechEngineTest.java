package com.lanvifen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.engine.selrarel.SelrarelEngine;
import com.lanvifen.engine.singsound.SSoundEngine;

import app.engine2.EngineController;
import app.engine2.SpeechEngineManager2;
import app.util2.JsonUtil;
import app.speech.recorder.RecordController;
import server.ServerRun;
import server.StandInServer;
import speech.engine.SpeechEngine;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {
    private final List<Object[]> errors = new ArrayList<>();
    private final List<RecordResult> results = new ArrayList<>();
    private final List<String> evaluating = new ArrayList<>();

    @Rule
    public final SpeechServices services = new SpeechServices();

    /** A homework screen's recorder on the engine the server config names (sdk.json: SingSound online). */
    private RecordController screenRecorder() {
        return screenRecorder(new ConfigEntity());
    }

    private RecordController screenRecorder(ConfigEntity config) {
        EngineController.getInstance().createEngine(config, null);
        RecordController controller = new RecordController();
        controller.attachCallback(new RecordController.RecordCallback() {
            @Override
            public void onStartEvaluate(String sessionId, boolean fromUpload) {
                evaluating.add(sessionId);
            }

            @Override
            public void onResult2(RecordResult result, String ori, String sessionId, String engine, int mode) {
                results.add(result);
            }

            @Override
            public void onUploadResult(RecordResult result, String sessionId) {
            }

            @Override
            public void onError(String errMsg, int errType, RecordEngineFactory.RecordEngineType engineType, int elapsedTime) {
                errors.add(new Object[]{errType, engineType, errMsg});
            }

            @Override
            public void onProgress(float value, int vol) {
            }

            @Override
            public void onComplete() {
            }
        });
        return controller;
    }

    private static SpeechEngine singSound() {
        return EngineController.getInstance().getEngine().engines[RecordEngineFactory.RecordEngineType.kSingSound.ordinal()];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The config picks SingSound online; the engine gets ready, records, and the scoring service's
     * licence refusal (warrant error 41030) reaches the screen through the engine's error path. The
     * recording is written as a WAV file.
     */
    @Test
    public void aRecordingOnTheConfiguredEngineEndsOnTheLicenceRefusal() throws Exception {
        RecordController controller = screenRecorder();
        await(() -> singSound() != null && singSound().isReady());
        assertTrue(singSound() instanceof SSoundEngine);
        assertTrue(singSound().isReady());

        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.wav");
        controller.startTimedRecord(5000, "Good morning.", wav.getPath(), 20, 0);
        // the recorder is stopped on the error and hands the file on once it is written
        await(() -> !errors.isEmpty() && !evaluating.isEmpty());

        assertEquals(1, errors.size());
        assertEquals(41030, errors.get(0)[0]);
        assertEquals(RecordEngineFactory.RecordEngineType.kSingSound, errors.get(0)[1]);
        assertTrue(results.isEmpty());
        assertEquals(wav.getPath(), evaluating.get(0));
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            byte[] riff = new byte[4];
            f.readFully(riff);
            assertEquals("RIFF", new String(riff, "US-ASCII"));
            f.seek(40);
            long data = Integer.reverseBytes(f.readInt()) & 0xffffffffL;
            assertEquals(f.length() - 44, data);
        }
    }

    /**
     * A result in SingSound's form given to the engine's SDK reaches the screen parsed by the engine's
     * own parser: scores, and each word placed in the reference text (the low one marked).
     */
    @Test
    public void aVendorResultReachesTheScreenAsARecordResult() throws Exception {
        screenRecorder();
        await(() -> singSound() != null && singSound().isReady());

        VendorResults.deliver(singSound(), "{\"eof\":1,\"refText\":\"Good morning.\",\"result\":{\"overall\":86,"
                + "\"fluency\":80,\"integrity\":100,\"pronunciation\":84,\"details\":[{\"char\":\"Good\",\"score\":90},"
                + "{\"char\":\"morning\",\"score\":55}]}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertTrue(errors.isEmpty());
        RecordResult r = results.get(0);
        assertNotNull(r);
        assertEquals(RecordEngineFactory.RecordEngineType.kSingSound, r.from);
        assertEquals(86, r.score);
        assertEquals(84, r.pronunciation);
        assertEquals(2, r.words.size());
        assertEquals(5, r.words.get(1).fragment.start);
        assertEquals(12, r.words.get(1).fragment.end);
        assertEquals(1, r.errChars.size());
    }

    /**
     * A user who logs in (or switches account) after the engine is up: the new uid reaches the engine,
     * which sends it with each start.
     */
    @Test
    public void aNewUidReachesTheReadyEngine() throws Exception {
        screenRecorder();
        await(() -> singSound() != null && singSound().isReady());

        EngineController.getInstance().setUid("20001");

        assertEquals("20001", EngineController.getInstance().getEngine().uid);
        assertEquals("20001", singSound().mUid);
    }

    /** A screen that asks for the engine while it is still getting ready is handed it once it is ready. */
    @Test
    public void aScreenAskingWhileTheEngineGetsReadyIsHandedIt() throws Exception {
        screenRecorder();
        EngineController.getInstance().ready = false; // as at the app's start: no engine has got ready yet
        List<SpeechEngineManager2> handed = new ArrayList<>();
        EngineController.getInstance().whenInitialized(handed::add);
        await(() -> !handed.isEmpty());

        assertEquals(1, handed.size());
    }

    /** A screen that asks for the engine before the app has its config is handed it once the config comes. */
    @Test
    public void aScreenAskingBeforeTheConfigIsHandedTheEngineOnceItComes() throws Exception {
        EngineController.getInstance().engine = null; // the app's start: no config, so no engine yet
        ConfigManager.getInstance().getLiveData().setValue(null);
        List<SpeechEngineManager2> handed = new ArrayList<>();
        EngineController.getInstance().whenInitialized(handed::add);
        shadowOf(Looper.getMainLooper()).idle();
        ConfigManager.getInstance().getLiveData().setValue(new ConfigEntity());
        await(() -> !handed.isEmpty());

        assertEquals(1, handed.size());
    }

    /**
     * The engine the app's start makes (ServerRun.logIn: the served config) is told of an account that logs in
     * after it: the engine records with that account's uid.
     */
    @Test
    public void anAccountLoggedInAfterTheStartReachesTheEngine() throws Exception {
        try {
            StandInServer server = ServerRun.logIn("100001");
            await(() -> EngineController.getInstance().getEngine() != null);
            ServerRun.loginAs(server, "100002");
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("100002", EngineController.getInstance().getEngine().uid);
        } finally {
            ServerRun.stop();
        }
    }

    /**
     * A server config naming Selrarel online (40) gets a Selrarel engine. Its SDK's native library is
     * not on this machine, so the engine never gets ready and a start ends on "not ready" (1000008)
     * for that engine type.
     */
    @Test
    public void theServerConfigPicksTheEngine() throws Exception {
        String sdk;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sdk.json")) {
            sdk = new String(in.readAllBytes(), "UTF-8");
        }
        ConfigEntity config = new ConfigEntity();
        config.setWhichSDK(JsonUtil.fromJson(sdk.replace("\"speech_and_line\": 20", "\"speech_and_line\": 40"),
                ConfigEntity.WhichSDKBean.class));
        RecordController controller = screenRecorder(config);
        SpeechEngine engine = EngineController.getInstance().getEngine().engines[RecordEngineFactory.RecordEngineType.kSelrarelSound.ordinal()];
        assertTrue(engine instanceof SelrarelEngine);
        assertEquals(null, singSound());

        controller.startTimedRecord(5000, "Good morning.", "/tmp/record.wav", 20, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, errors.size());
        assertEquals(1000008, errors.get(0)[0]);
        assertEquals(RecordEngineFactory.RecordEngineType.kSelrarelSound, errors.get(0)[1]);
    }
}
