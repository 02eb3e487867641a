package com.lanvifen.tutor.core.web;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.tutor.core.TutorCommonH5Act;

/**
 * Achievements web page; the url and the JS events are handled as in TutorCommonH5Act.
 */
@Route(path = "/tutorCore/ui_tutorAchievements")
public class TutorAchievementsWebAct extends TutorCommonH5Act {
}
