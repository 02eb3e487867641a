package com.app.login.core.widget.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 在当前页面里扫码：扫到结果时不结束页面，而是把结果（与扫码页的 activity result 同样的形式）交给 ResultCallback。
 */
public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager {

    public interface ResultCallback {
        void onResult(int requestCode, int resultCode, Intent intent);
    }

    private ResultCallback resultCallback;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (resultCallback != null) {
            resultCallback.onResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, resultIntent(rawResult, null));
        }
    }

    /** 开始识别 */
    public void start() {
        decode();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void destroy() {
        onDestroy();
    }

    public void restoreState(Intent intent, Bundle savedInstanceState) {
        initializeFromIntent(intent, savedInstanceState);
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }
}
