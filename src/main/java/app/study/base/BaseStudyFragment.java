/*
 * Study screen base that adds a flag marking history-record viewing.
 */
package app.study.base;

import app.ui.fragment.BaseRecordActivity;

public abstract class BaseStudyFragment extends BaseRecordActivity {

    public boolean history = false;// 是否是历史记录

}
