package tutor.dubbing.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tutor.dubbing.LocalReplies;

@RunWith(RobolectricTestRunner.class)
public class SeldaDorRecordViewModelTest {

    private LocalReplies server;

    @Before
    public void startServer() throws Exception {
        server = new LocalReplies();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** TU-20: another student's dubbing is loaded and shown, and a like is confirmed by the server. */
    @Test
    public void recordIsShownAndLiked() throws Exception {
        server.replies.put("/student/spoken/record", "{\"status\":0,\"data\":{"
                + "\"stu\":{\"uid\":\"u9\",\"nicename\":\"Lin\",\"school_name\":\"No.1\"},"
                + "\"ans\":{\"id\":\"r1\",\"times\":\"1000\",\"nowTime\":\"1150\",\"topic_id\":\"3\",\"topic_name\":\"Animals\",\"isVip\":\"1\",\"supportNum\":\"4\","
                + "\"shareUrl\":\"\",\"unit_id\":\"u1\",\"article_id\":\"a1\",\"biz\":\"spoken\",\"book_id\":\"b1\",\"path\":\"p\"}}}");
        server.replies.put("/student/user/like", "{\"status\":0,\"data\":{\"intend\":\"Liked\"}}");
        SeldaDorRecordViewModel model = new SeldaDorRecordViewModel();

        model.loadRecord("r1", "s1");
        LocalReplies.waitFor(() -> model.getRecordResult().getValue() != null);
        assertTrue(model.getRecordResult().getValue().isSuccess());
        model.bindRecord(model.getRecordResult().getValue().getData());
        assertEquals("Lin", model.getNickname().get());
        assertEquals("Anim…", model.getTopicName().get());
        assertEquals("2分钟前", model.getTimeText().get());
        assertEquals("100", model.getDisplayTimes().get());
        assertEquals("4", model.getSupportNum().get());

        model.submitRecord();
        LocalReplies.waitFor(() -> model.getSubmitResult().getValue() != null);
        assertTrue(model.getSubmitResult().getValue().getData());
    }
}
