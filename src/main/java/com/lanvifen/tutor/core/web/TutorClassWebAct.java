package com.lanvifen.tutor.core.web;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.tutor.core.TutorCommonH5Act;

/**
 * Class rank web page; the url and the JS events are handled as in TutorCommonH5Act.
 */
@Route(path = "/tutorCore/ui_tutorRank")
public class TutorClassWebAct extends TutorCommonH5Act {
}
