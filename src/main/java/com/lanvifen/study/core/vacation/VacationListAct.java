package com.lanvifen.study.core.vacation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.study.core.base.StudyBaseWebViewActivity;

import app.base.UrlUtils;

/**
 * Holiday practice list ("假期练习"), a study web page. The home screens open it with newJsType
 * true; a practice in the list starts through the page (/studyCore/ui_examStart).
 */
@Route(path = "/studyCore/ui_vacationList")
public class VacationListAct extends StudyBaseWebViewActivity {

    @Override
    public void initViews() {
        super.initViews();
        mMainUrl = UrlUtils.buildRequestUrl("https://mapi.study.example/student/holidayhw/list", new String[]{}, new String[]{});
    }
}
