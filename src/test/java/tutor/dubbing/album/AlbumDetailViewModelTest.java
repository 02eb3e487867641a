package tutor.dubbing.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvifen.tutor.entity.FunnyAlbumDetailEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tutor.dubbing.LocalReplies;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailViewModelTest {

    private LocalReplies server;

    @Before
    public void startServer() throws Exception {
        server = new LocalReplies();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** TU-16: an album's details come from /student/spoken/albumdetail with its videos. */
    @Test
    public void albumDetailsArrive() throws Exception {
        server.replies.put("/student/spoken/albumdetail", "{\"status\":0,\"data\":{\"album\":{\"name\":\"Zoo\",\"total\":\"2\",\"finish\":\"1\"},"
                + "\"list\":[{\"article_id\":\"a1\",\"name\":\"Lion\",\"done\":\"1\"},{\"article_id\":\"a2\",\"name\":\"Bear\",\"done\":\"0\"}]}}");
        AlbumDetailViewModel model = new AlbumDetailViewModel();
        model.setAlbumId("9");

        model.loadAlbumDetail();
        LocalReplies.waitFor(() -> model.getResultLiveData().getValue() != null);
        assertTrue(model.getResultLiveData().getValue().isSuccess());
        FunnyAlbumDetailEntity album = model.getResultLiveData().getValue().getData();
        assertEquals("Zoo", album.getAlbum().getName());
        assertEquals(2, album.getList().size());
        assertEquals("Bear", album.getList().get(1).getName());
    }
}
