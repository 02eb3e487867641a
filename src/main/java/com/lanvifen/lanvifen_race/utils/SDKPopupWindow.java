/*
 * A PopupWindow that, when built with a NetWorkRequest, cancels all of that request's downloads
 * before it closes.
 */
package com.lanvifen.lanvifen_race.utils;

import android.view.View;
import android.widget.PopupWindow;

import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest;

public class SDKPopupWindow extends PopupWindow {


    private NetWorkRequest mRequest;

    public SDKPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public SDKPopupWindow(View contentView, int width, int height, NetWorkRequest request) {
        super(contentView, width, height);
        mRequest = request;
    }

    @Override
    public void dismiss() {
        // With the three-argument constructor there is no request, so dismiss only closes the
        // window.
        if(mRequest != null){
            mRequest.cancelDownloadAll();
        }
        super.dismiss();
    }
}
