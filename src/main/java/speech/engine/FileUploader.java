package speech.engine;

import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;

public class FileUploader {
    public OSSFileUploaderService uploader;
    public String filePath;
    public OSSFileUploadCallback callback;
    public FileUploader(String filePath, OSSFileUploadCallback callback){
        uploader = new OSSFileUploaderService(callback);
        this.filePath = filePath;
        this.callback = callback;
    }
    public void uploadFile(String awsPath, String md5, int timeoutCount){
        if(filePath != null && uploader != null) {
            // Nothing is uploaded when filePath is null. filePath holds the pass URL; the last
            // argument comes back to the callback as its index.
            uploader = new OSSFileUploaderService(callback, timeoutCount);
            uploader.upload(filePath, false, null, awsPath, 2, 0);
        }
    }
}
