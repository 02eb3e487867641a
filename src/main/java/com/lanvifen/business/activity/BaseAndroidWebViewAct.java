/*
 * Web view screen registered under a router path; it inflates its own layout and closes itself
 * when the page sends the goback method.
 */
package com.lanvifen.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.R;

@Route(path = "/business/ui_privacyDefaultWeb")
public class BaseAndroidWebViewAct extends BaseLanvifenWebViewAct {


    @Override
    public void setContentXML() {
        setContentView(R.layout.common_activity_android_webview);
    }

    @Override
    public boolean customizedLocalEvent(String methodName, String callbackId) {
        // Defaults to true so goback counts as handled; any other method name returns whatever the
        // parent class decides.
        boolean stopHere = true;
        switch (methodName) {
            case "goback" :
                finish();
                break;
            default:
                stopHere = super.customizedLocalEvent(methodName,callbackId);
                break;
        }
        return stopHere;
    }

}
