/*
 * When the speech engine reports ready, records the question whose JSON the permission listener
 * carried, through ExamAct.startRecordFromJson.
 */
package com.lanvifen.study.core.exam;

import app.engine2.ReadyCallback;

class EngineInitListener implements ReadyCallback {

    private final RecordPermissionListener permissionListener;

    EngineInitListener(RecordPermissionListener listener) {
        permissionListener = listener;
    }

    @Override
    public void onReady() {
        permissionListener.examAct.startRecordFromJson(permissionListener.json);
    }
}
