/*
 * Report page routed at /studyCore/ui_examReport; both overrides only call the base class, so all
 * behaviour comes from StudyBaseWebViewActivity.
 */
package com.lanvifen.study.core.exam;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.study.core.base.StudyBaseWebViewActivity;

@Route(path = "/studyCore/ui_examReport")
public class ExamAnswerReportAct extends StudyBaseWebViewActivity {
    @Override
    public boolean customizedLocalEvent(String type, String json) {
        return super.customizedLocalEvent(type, json);
    }

    @Override
    public void initViews() {
        super.initViews();
    }
}
