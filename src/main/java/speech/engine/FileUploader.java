package speech.engine;

import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;

public class FileUploader {
    public OSSFileUploaderService uploader;
    public String filePath;
    public FileUploader(String filePath, OSSFileUploadCallback callback){
        uploader = new OSSFileUploaderService(callback);
        this.filePath = filePath;
    }
    public void uploadFile(String awsPath, String md5, int timeoutCount){
        if(filePath != null && uploader != null) {
            // Nothing is uploaded when filePath is null. The same local path fills both of the
            // first two arguments.
            uploader.upload(filePath, filePath, false, null, awsPath, md5, 2, timeoutCount);
        }
    }
}
