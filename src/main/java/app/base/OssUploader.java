/*
 * Thin wrapper that hands an upload token, file names, local file paths and a result callback to
 * OSSUploadListService.
 */
package app.base;

import com.lanvifen.http.okgoclient.service.OSSUploadListService;

import java.util.List;

public class OssUploader {

    public OSSUploadListService ossUploadListService;

    public OssUploader() {
        ossUploadListService = new OSSUploadListService();
    }

    public void uploadFiles(String token,
                            List<String> names,
                            List<String> filePaths,
                            OSSUploadListService.Callback callback) {
        // With a null token nothing is uploaded and the callback is never called from here. The
        // token fills both of the first two arguments.
        if (token != null && ossUploadListService != null) {
            ossUploadListService.upload(token, token, null, names, filePaths, callback);
        }
    }
}
