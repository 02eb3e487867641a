/*
 * Exposes HomeworkJsonParser.mapHwTypeCode as the routed StudyHwQuestionTypeApi, passing the
 * answer string through and returning its type code unchanged, while init does nothing.
 */
package com.lanvifen.study.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.study.api.interfaces.StudyHwQuestionTypeApi;

import app.homework.parse.HomeworkJsonParser;

@Route(path = "/studyCore/service_sorthwType")
public class StudyQuestionTypeApiImpl implements StudyHwQuestionTypeApi {
    @Override
    public int sortHwType(String answer) {
        return HomeworkJsonParser.mapHwTypeCode(answer);
    }

    @Override
    public void init(Context context) {

    }
}
