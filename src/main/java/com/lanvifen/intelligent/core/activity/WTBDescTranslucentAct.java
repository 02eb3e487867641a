/*
 * Translucent description screen that closes on a back press or on a touch-up it receives. Closing
 * clears the WtbPrefs first-state flag, so StudyCenterWebAnalysisAct does not open it again.
 */
package com.lanvifen.intelligent.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lanvifen.intelligent.core.R;

import intelligent.wtb.prefs.WtbPrefs;

public class WTBDescTranslucentAct extends Activity {

    /**
     * 关闭描述说明界面,设置状态,结束自身;
     */
    public final void closeDesc() {
        WtbPrefs.getInstance().setDescFirstState(false);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeDesc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_activity_wtb_desc_translucent);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            closeDesc();
        }
        return super.onTouchEvent(event);
    }
}
