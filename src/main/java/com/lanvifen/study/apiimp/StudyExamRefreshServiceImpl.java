/*
 * Holds a process-wide exam-refresh flag behind the routed StudyExamRefreshApi. Other code raises
 * the flag through the static setter, and callers of the service read it and clear it with
 * resetStatus.
 */
package com.lanvifen.study.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.study.api.interfaces.StudyExamRefreshApi;

@Route(path = "/studyCore/service_examRefresh")
public class StudyExamRefreshServiceImpl implements StudyExamRefreshApi {
    /**
     * Because the field is static, every instance and the static setter share this one value.
     */
    public static boolean refreshFlag;

    public static void setRefreshFlag(boolean isExamUpdate) {
        StudyExamRefreshServiceImpl.refreshFlag = isExamUpdate;
    }

    @Override
    public boolean refreshStatus() {
        return refreshFlag;
    }

    @Override
    public void resetStatus() {
        setRefreshFlag(false);
    }

    @Override
    public void init(Context context) {

    }
}
