// Stand-in for the 7moor customer-service SDK's KfStartHelper (com.m7.imkfsdk), a chat service that is
// not rebuilt here: starting a chat tells the user the service is not available.
package com.m7.imkfsdk;

import android.app.Activity;
import android.widget.Toast;

public class KfStartHelper {
    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void closeLog() {
    }

    public void setOpenBrowser(boolean openBrowser) {
    }

    public void setIsShowAddMore(boolean showAddMore) {
    }

    public void setUserIcon(String userIcon) {
    }

    public void initSdkChat(String appKey, String userName, String userId) {
        Toast.makeText(activity, "Customer service chat is not available", Toast.LENGTH_SHORT).show();
    }
}
