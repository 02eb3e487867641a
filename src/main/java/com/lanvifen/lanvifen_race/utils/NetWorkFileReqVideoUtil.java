/*
 * Turns download callbacks into a progress dialog. onFileStart shows the dialog and onLoading
 * passes progress through. onSuccess or onFailure shows a finish or failure icon and dismisses the
 * dialog one second later. Only success then calls the abstract downSuccess, which subclasses
 * implement to carry on once the file is ready.
 */
package com.lanvifen.lanvifen_race.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.customview.SDKOraltrainingDownLoadDialog;
import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest;

import java.util.Timer;
import java.util.TimerTask;

public abstract class NetWorkFileReqVideoUtil implements NetWorkRequest.NetWorkFileCallBack {
    private static final String TAG = "NetWorkFileReqVideoUtil";
    private SDKOraltrainingDownLoadDialog downLoadDialog;
    private Activity mContext;
    private String url;//播放路径
    /**
     * Holds the most recently scheduled Timer; each success or failure callback replaces it.
     */
    private Timer timer;

    public NetWorkFileReqVideoUtil(Activity context, SDKOraltrainingDownLoadDialog extendDialog, String url) {
        this.url = url;
        this.downLoadDialog = extendDialog;
        mContext = context;
    }

    public NetWorkFileReqVideoUtil(Activity context, SDKOraltrainingDownLoadDialog extendDialog) {
        downLoadDialog = extendDialog;
        mContext = context;
    }


    @Override
    public void onFileStart() {
        // A dialog is created here when the constructor received none, so later callbacks have one
        // to update.
        if (downLoadDialog == null) {
            downLoadDialog = new SDKOraltrainingDownLoadDialog(mContext);
        }
        downLoadDialog.showOraltrainingDLWindow(mContext);
    }

    @Override
    public void onLoading(float per) {
        Logger.d(RaceSDK.getTAG(), "downdetail   " + "onLoading======1========="+per);
        if (downLoadDialog != null)
            downLoadDialog.setPopProgress(per);
    }

    @Override
    public void onSuccess(String filePath) {
        Logger.d("downdetails", "onSuccess======1=========");
        if (downLoadDialog != null)
            downLoadDialog.showOraltrainingDLFinishIcon();

        // The task runs on the Timer's own thread, not the UI thread, so dismissal and downSuccess
        // run there. Each callback creates a new Timer, which is cancelled once its task has run.
        final Timer successTimer = new Timer();
        timer = successTimer;
        successTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                successTimer.cancel();
                Logger.d("downdetails", "onSuccess===2============");
                // downSuccess runs only when a dialog exists. That holds after onFileStart, or
                // when a dialog was passed to the constructor.
                if (downLoadDialog != null) {
                    downLoadDialog.oraltrainingDLWindowDismiss(mContext);
                    downSuccess();
                }
            }
        }, 1000);
    }

    @Override
    public void onFailure(Bundle bundle, String msg) {
        Logger.d("downdetails", "onFailure===msg============"+msg);
        Logger.d("downdetails", "onFailure===3============");
        if (downLoadDialog != null)
            downLoadDialog.showOraltrainingDLFailedIcon();

        final Timer failureTimer = new Timer();
        timer = failureTimer;
        failureTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                failureTimer.cancel();
                Logger.e("downdetails", "onFailure===4============");
                // No downSuccess call here; a failed download only closes the dialog.
                if (downLoadDialog != null) {
                    downLoadDialog.oraltrainingDLWindowDismiss(mContext);
                }
            }
        }, 1000);
    }

    public abstract void downSuccess();
}
