/*
 * Checks UploadManager.add against the Room upload table. A path with no file is refused and
 * leaves no row. An existing file gives one row with its name and path, and the DAO's delete
 * empties the table again.
 */
package com.lanvifen.db.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvifen.business.entity.UploadBean;
import com.lanvifen.db.UploadDaoDataBase;
import com.lanvifen.db.dao.UploadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import app.util2.AppContextHolder;

/**
 * A plain Application, so the app's own application class is not used in this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadManagerTest {

    /**
     * A failed upload is queued in Room's upload table for a later upLoadAll, but only while its
     * file exists; a row leaves the table when it is deleted.
     */
    @Test
    public void failedUploadsAreQueuedOnlyForExistingFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        File audio = new File(app.getFilesDir(), "a.mp3");
        assertTrue(audio.createNewFile());

        assertFalse(UploadManager.getInstance().add("gone.mp3", new File(app.getFilesDir(), "gone.mp3").getPath()));
        assertTrue(UploadManager.getInstance().add("a.mp3", audio.getPath()));

        // The DAO comes from the database for this application, which is where the row added above
        // is found.
        UploadDao dao = UploadDaoDataBase.getDatabase(app).uploadDao();
        List<UploadBean> rows = dao.queryList();
        assertEquals(1, rows.size());
        assertEquals("a.mp3", rows.get(0).getFileName());
        assertEquals(audio.getPath(), rows.get(0).getFilePath());

        dao.delete(rows.get(0));
        assertTrue(dao.queryList().isEmpty());
    }
}
