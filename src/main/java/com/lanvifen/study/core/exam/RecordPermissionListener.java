/*
 * Carries the exam activity and question JSON through the microphone permission dialog. Already
 * granted starts engine init ending in EngineInitListener; newly granted calls requestPermission;
 * denial does nothing.
 */
package com.lanvifen.study.core.exam;

import android.Manifest;

import app.permission.PermissionDialogs;

class RecordPermissionListener implements PermissionDialogs.PermissionCallback {

    final ExamAct examAct;
    final String json;

    RecordPermissionListener(ExamAct act, String json) {
        examAct = act;
        this.json = json;
    }

    @Override
    public void onGranted() {
        examAct.requestPermission(json, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onAlreadyGranted() {
        examAct.initEngine(false, new EngineInitListener(this));
    }

    @Override
    public void onDenied() {}
}
