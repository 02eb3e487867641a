/*
 * DecoratedBarcodeView from ZXing Android Embedded with no added behaviour. Its three constructors
 * only pass through to the parent, so it can be built in code or inflated from XML.
 */
package com.lanvifen.login.core.widget.scan;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码登录页的取景控件
 */
public class CustomDecoratedBarcodeView extends DecoratedBarcodeView {

    public CustomDecoratedBarcodeView(Context context) {
        super(context);
    }

    public CustomDecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
