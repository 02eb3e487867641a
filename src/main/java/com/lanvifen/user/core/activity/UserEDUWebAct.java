/*
 * Opens the web page passed in the "link" extra, with the current user's id appended as a query
 * parameter.
 */
package com.lanvifen.user.core.activity;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.user.core.R;

public class UserEDUWebAct extends BaseLanvifenWebViewAct {

    @Override
    public void initViews() {
        super.initViews();
        String url = getIntent().getStringExtra("link");
        String userID = UserInfoManager.getInstance().getUid();
        // The link must already contain a query string: ".../page?a=1" becomes
        // ".../page?a=1&userId=42".
        String lastUrl = url + "&userId=" + userID;
        mWebView.loadURL(lastUrl);
        setLeftIC(R.drawable.selector_common_btn_back);
    }

    @Override
    public boolean customizedLocalEvent(String eventName, String action) {
        return super.customizedLocalEvent(eventName, action);
    }
}
