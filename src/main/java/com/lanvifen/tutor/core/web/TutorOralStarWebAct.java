package com.lanvifen.tutor.core.web;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.tutor.core.TutorCommonH5Act;

/**
 * Oral star web page; the url and the JS events are handled as in TutorCommonH5Act.
 */
@Route(path = "/tutorCore/ui_tutorOralStar")
public class TutorOralStarWebAct extends TutorCommonH5Act {
}
