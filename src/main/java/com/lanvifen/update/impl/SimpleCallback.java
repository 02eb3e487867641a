/*
 * Base listener for the update check, download and install steps. Three members are abstract and
 * must be written by a subclass: getVersionName, getDownloadUrl and shouldUpdate. Every other hook
 * is an empty method, except onFilter, which returns true. A subclass overrides only the hooks it
 * needs. The Context given at construction is kept in a public field.
 */
package com.lanvifen.update.impl;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.lanvifen.http.okgoclient.exception.ResultException;

public abstract class SimpleCallback {

    @NonNull
    public Context context;

    public SimpleCallback(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public void onCheckStart() {
    }

    public void onCheckEnd() {

    }

    public abstract String getVersionName();

    public void onCheckError(ResultException throwable) {

    }

    /**
     * IntRange documents a 0 to 100 percentage for lint checks only; values outside that range are
     * not rejected here.
     */
    public void onDownloadProgress(@IntRange(from = 0, to = 100) int progress) {

    }

    public void onDownloadEnd() {

    }

    public void onUpdateInfo(String latestVersionName, String updateDetail, String downloadUrl) {

    }

    public void onDownloadInfo(String downloadUrl, String savePath, String fileName) {


    }

    public void onInstallStart() {

    }

    public void onInstallEnd() {

    }

    /**
     * The default ignores all three arguments and always returns true.
     */
    public boolean onFilter(boolean success, int versionCode, String url) {
        return true;
    }


    public void onRetry() {


    }

    public void onPause() {

    }

    public void onMessage(String msg) {

    }

    public void onWarning(String msg) {

    }


    public void onCancel() {

    }

    public void onDownloadError(ResultException throwable) {

    }

    public void onResume() {

    }


    public void onFinish() {

    }


    public void onStart() {

    }

    public void onComplete() {

    }


    public abstract String getDownloadUrl();

    public void onDownloadStart() {

    }

    public void onDownloadCancel() {

    }

    public abstract boolean shouldUpdate();

}
