package com.lanvifen.students.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.students.db.AppDaoDataBase;
import com.lanvifen.students.entity.FootprintBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRun;
import server.StandInServer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FootprintManagerTest {

    @After
    public void stopServer() {
        ServerRun.stop();
    }

    /** A session's footprint is uploaded (encrypted), kept by the server for the account, and the uploaded rows are deleted. */
    @Test
    public void recordedFootprintsAreUploadedAndThenDeleted() throws Exception {
        StandInServer server = ServerRun.start();
        // a new process would build the manager afresh; the static one may belong to an earlier test
        FootprintManager footprints = new FootprintManager();
        JsonObject account = ServerRun.loginAs(server, "100001");
        AppDaoDataBase db = AppDaoDataBase.getInstance(RuntimeEnvironment.getApplication());
        // the database outlives a test: earlier tests' logins left rows, which an upload sends 200 at a time
        for (List<FootprintBean> left; !(left = db.getFootprintDao().queryByUid("100001")).isEmpty(); ) {
            db.getFootprintDao().delete(left);
        }
        assertTrue(footprints.recordFootprint("in"));
        footprints.uploadFootprints();
        ServerRun.waitFor(() -> db.getFootprintDao().queryByUid("100001").isEmpty());
        assertTrue(db.getFootprintDao().queryByUid("100001").isEmpty());
        JsonArray kept = account.getAsJsonArray("footprints");
        JsonObject login = kept.get(kept.size() - 1).getAsJsonObject();
        assertEquals("100001", login.get("student_id").getAsString());
        assertEquals("in", login.get("type").getAsString());
        assertTrue(login.get("start_id").getAsString().contains("_100001_"));
    }
}
