/*
 * Tests two paths of OSSFileUploaderService. fileUrl reads data.url from a status-0 reply and
 * throws UploadRefused for any other status. upload reports a missing local file through onFailure
 * with -2, without onStart or onSuccess.
 */
package com.lanvifen.http.okgoclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;

import org.junit.Test;

public class OSSFileUploaderServiceTest {

    /** The reply gives the file's address; a refusal carries the server's status and message. */
    @Test
    public void replyGivesTheFileUrl() throws Exception {
        assertEquals("https://files.example/a.mp3",
                OSSFileUploaderService.fileUrl("{\"status\":0,\"data\":{\"url\":\"https://files.example/a.mp3\"}}"));
        try {
            OSSFileUploaderService.fileUrl("{\"status\":1,\"data\":{\"error_msg\":\"too big\"}}");
            fail();
        } catch (OSSFileUploaderService.UploadRefused e) {
            // The exception keeps the reply's top-level status, here 1, and not anything inside
            // data.
            assertEquals(1, e.status);
        }
    }

    /** A file that is gone fails at once with -2, the code on which UploadManager drops its row. */
    @Test
    public void missingFileFailsWithMinusTwo() {
        // A one-element array lets the anonymous callback hand the code back. It starts at 0, so
        // if onFailure never runs, the assertion fails.
        final int[] code = {0};
        new OSSFileUploaderService(new OSSFileUploadCallback() {
            public void onStart(int index) {
                fail();
            }

            public void onLoading(float progress, int index) {
            }

            public void onOssOrder(String fileName, int index) {
            }

            public void onSuccess(String fileName, String url, int index, long time) {
                fail();
            }

            public void onFailure(String fileName, int errorCode, String msg, int index, long time) {
                code[0] = errorCode;
            }
        }).upload("https://upload.example/getPass?", true, null, "/nonexistent/a.mp3", 2, 0);
        // The check comes straight after upload with no waiting, so the failure must be reported
        // on the calling thread.
        assertEquals(-2, code[0]);
    }
}
