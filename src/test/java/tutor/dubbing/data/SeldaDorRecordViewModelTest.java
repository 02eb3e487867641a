package tutor.dubbing.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.ServerRun;
import tutor.TutorScreens;


@RunWith(RobolectricTestRunner.class)
public class SeldaDorRecordViewModelTest {

    /**
     * Start runs before each test and stop after it, so the paused frame clock and the reset tutor
     * store do not carry over into the next test.
     */
    @Before
    public void logIn() throws Exception {
        TutorScreens.start();
    }

    @After
    public void stopServer() {
        TutorScreens.stop();
    }

    /** Another student's dubbing is loaded and shown; a like counts, a second tap takes it back. */
    @Test
    public void recordIsShownLikedAndUnliked() throws Exception {
        SeldaDorRecordViewModel model = new SeldaDorRecordViewModel();

        model.loadRecord("r1", "v1");
        // bindRecord needs the loaded data, so calling it before this wait would hand it a null
        // value.
        ServerRun.waitUntil(() -> model.getRecordResult().getValue() != null);
        assertTrue(model.getRecordResult().getValue().isSuccess());
        model.bindRecord(model.getRecordResult().getValue().getData());
        assertEquals("王芳", model.getNickname().get());
        assertEquals("Scho…", model.getTopicName().get());
        // The count is 4 before the like; the second model below reads 5, so the like was stored
        // on the server and not just in this model.
        assertEquals("4", model.getSupportNum().get());

        model.submitRecord();
        ServerRun.waitUntil(() -> model.getSubmitResult().getValue() != null);
        assertTrue(model.getSubmitResult().getValue().getData());

        // A fresh model reloads the same record, so its count reflects what the server kept rather
        // than local state.
        SeldaDorRecordViewModel again = new SeldaDorRecordViewModel();
        again.loadRecord("r1", "v1");
        ServerRun.waitUntil(() -> again.getRecordResult().getValue() != null);
        again.bindRecord(again.getRecordResult().getValue().getData());
        assertEquals("5", again.getSupportNum().get());
        again.submitRecord();
        ServerRun.waitUntil(() -> again.getSubmitResult().getValue() != null);
        // A second submit on a record that is already liked comes back false, which is the unlike.
        assertFalse(again.getSubmitResult().getValue().getData());
    }

    /** The dubbing's text, asked for before its record is bound, fails; asked again once it is bound, it comes. */
    @Test
    public void textThatFailedIsAskedForAgain() throws Exception {
        SeldaDorRecordViewModel model = new SeldaDorRecordViewModel();
        model.loadText();
        ServerRun.waitUntil(() -> model.getTextResult().getValue() != null);
        // Text asked for before any record is bound comes back as a result that is not successful,
        // rather than staying null.
        assertFalse(model.getTextResult().getValue().isSuccess());

        model.loadRecord("r1", "v1");
        ServerRun.waitUntil(() -> model.getRecordResult().getValue() != null);
        model.bindRecord(model.getRecordResult().getValue().getData());
        model.loadText();
        // This waits on isSuccess rather than on a non-null value, because the failed result from
        // the first load is still set and a null check would pass at once.
        ServerRun.waitUntil(() -> model.getTextResult().getValue().isSuccess());
        assertEquals(2, model.getTextResult().getValue().getData().getSentence().size());
    }
}
