/*
 * Bound Android service that runs one file download through the shared DownloadService and relays
 * its events to a ProgressCallBack supplied by the caller. A client calls bindService with a url,
 * a folder and a file name. onBind copies these into fields and fetches the DownloadService
 * singleton. The client then reaches the service through DownloadBinder, sets a callback and calls
 * startDownload. Events pass through progressCallback, which forwards each one only while callback
 * is non-null, so cancelDownload and unbindService silence the relay by clearing it. onBind must
 * run before startDownload, because downloadService is only assigned there.
 */
package com.lanvifen.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.service.DownloadService;

import com.lzy.okserver.OkDownload;

import java.util.HashMap;
import java.util.Map;

public class UpdateDownloadService extends Service {

    /**
     * Returns the service object itself, so a client bound in the same process calls its methods
     * directly.
     */
    public class DownloadBinder extends Binder {
        public UpdateDownloadService getService() {
            return UpdateDownloadService.this;
        }
    }

    /**
     * 绑定下载服务
     *
     * @param context    上下文
     * @param url        下载地址
     * @param dir        下载路径
     * @param fileName   下载文件名
     * @param connection 服务连接
     * @return 是否绑定成功
     */
    public static boolean bindService(Context context, String url, String dir, String fileName, ServiceConnection connection) {
        Intent intent = new Intent(context, UpdateDownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("dir", dir);
        intent.putExtra("fileName", fileName);
        intent.setAction(url);
        // BIND_AUTO_CREATE creates the service if it is not running; false means the system could
        // not make the binding.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public IBinder binder = new DownloadBinder();
    public String url;
    public String dir;
    public String fileName;
    public ServiceConnection connection;
    public ProgressCallBack callback;

    public void startDownload() {
        Map<String, String> params = new HashMap<>();
        params.put("Connection", "keep-alive");
        // The download is keyed by url, the same key cancelDownload uses to find the task in
        // OkDownload's task map. The keep-alive header asks the server to hold the connection
        // open. Events arrive at progressCallback, never at callback directly.
        downloadService.start(url, url, dir, fileName, null, params, false, progressCallback);
    }

    public void cancelDownload() {
        // The lookup yields null when no task exists for this url, for example if startDownload
        // was never called.
        com.lzy.okserver.download.DownloadTask task = OkDownload.getInstance().getTaskMap().get(url);
        if (task != null) {
            // Listeners are cleared before removal so that the relay receives no events from the
            // task while it is being removed.
            task.listeners.clear();
            task.remove(true);
        }
        // Dropping callback makes progressCallback discard anything that still arrives.
        callback = null;
    }

    public ServiceConnection getConnection() {
        return connection;
    }

    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    /**
     * Each override first runs the base behaviour and then forwards to callback if one is set.
     * Because callback can be replaced or cleared at any time, each event goes only to the
     * listener current when it fires.
     */
    public BaseProgressCallBack progressCallback = new BaseProgressCallBack() {
        @Override
        public void onError(int action, Throwable e) {
            super.onError(action, e);
            if (callback != null) {
                callback.onError(action, e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onProgress(float percent, long curLength, long totalLength) {
            super.onProgress(percent, curLength, totalLength);
            if (callback != null) {
                callback.onProgress(percent, curLength, totalLength);
            }
        }

        @Override
        public void onSuccess(String action) {
            super.onSuccess(action);
            if (callback != null) {
                callback.onSuccess(action);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (callback != null) {
                callback.onStart();
            }
        }
    };

    public DownloadService downloadService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onBind once per distinct intent while bound, and extras don't count toward
        // that. bindService sets the url as the action, so a second bind with a different url reaches here.
        url = intent.getStringExtra("url");
        dir = intent.getStringExtra("dir");
        fileName = intent.getStringExtra("fileName");
        // One shared DownloadService serves every binding of this service.
        downloadService = DownloadService.getInstance();
        return binder;
    }

    public void setCallback(ProgressCallBack callback) {
        this.callback = callback;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart a started service after it is killed; it has no
        // effect when the service is only bound.
        return START_STICKY;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        this.callback = null;
    }

}
