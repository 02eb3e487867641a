/*
 * Provider interface whose methods open tutor screens, passing a url, a Bundle or nothing as
 * input; TutorApiImp implements it.
 */
package com.lanvifen.tutor.api.interfaces;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TutorApi extends IProvider {

    // 为通用网络界面提供一个服务
    void intentToTutorCommonWeb(String url);

    void intentTutorUnitListActivity(Bundle bundle);

    void intentSeldaDorListActivity();

    void intentSeldaDorPreviewVideoActivity(Bundle bundle);
}
