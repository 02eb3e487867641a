package speech.engine;

import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;

public class FileUploader {
    public OSSFileUploaderService uploader;
    public String passUrl;
    public OSSFileUploadCallback callback;
    public FileUploader(String passUrl, OSSFileUploadCallback callback){
        uploader = new OSSFileUploaderService(callback);
        this.passUrl = passUrl;
        this.callback = callback;
    }
    public void uploadFile(String filePath, String fileName, int index){
        if(passUrl != null && uploader != null) {
            // Nothing is uploaded when passUrl is null. The last argument comes back to the
            // callback as its index.
            uploader = new OSSFileUploaderService(callback, index);
            uploader.upload(passUrl, false, null, filePath, 2, 0);
        }
    }
}
