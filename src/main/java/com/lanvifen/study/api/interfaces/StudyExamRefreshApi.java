/*
 * Declares a routed service contract for reading and clearing an exam-refresh flag.
 */
package com.lanvifen.study.api.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface StudyExamRefreshApi extends IProvider {
    boolean refreshStatus();

    void resetStatus();
}
