/*
 * Radio button whose state is not kept across save and restore. onSaveInstanceState still runs the
 * base logic but returns null, so nothing is stored for this view, and after recreation its
 * checked value is whatever the code sets.
 */
package com.lanvifen.students.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class NotSaveStateRadioButton extends AppCompatRadioButton {
    public NotSaveStateRadioButton(Context context) {
        super(context);
    }

    public NotSaveStateRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotSaveStateRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The base call is kept because the framework throws if a subclass skips it. Returning
        // null afterwards drops the saved state.
        super.onSaveInstanceState();
        return null;
    }

}
