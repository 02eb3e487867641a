/*
 * Routed service contract that maps an answer string to a homework type code.
 */
package com.lanvifen.study.api.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface StudyHwQuestionTypeApi extends IProvider {
    int sortHwType(String answer);
}
