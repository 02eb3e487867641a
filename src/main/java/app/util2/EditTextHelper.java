/*
 * Helpers around EditText: reading its trimmed text, a clear button that shows only while the
 * field is focused and holds text, and a password-visibility toggle driven by a CheckBox.
 * bindInputControls combines the last two, setting the field's visibility from the box's current
 * state before listening to it.
 */
package app.util2;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 输入框辅助：去空格取值、清除按钮、密码显示开关
 */
public class EditTextHelper {

    public static String getTrimmedText(EditText editText) {
        // A null Editable gives an empty string; leading and trailing white space is dropped.
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * Shows or hides the password, keeping the cursor at the end.
     */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        EditTextUtil.moveCursorToEnd(editText);
    }

    /**
     * The clear button shows while the field has focus and text, and empties the field.
     */
    public static void bindClearButton(final EditText editText, final View clearButton) {
        // The button stays hidden until the first text or focus change runs updateClearButton.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, which hides the button again.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton(editText, clearButton);
            }
        });
        // A view holds one focus listener, so this replaces any listener set earlier on the field,
        // and a later one replaces this.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton(editText, clearButton);
            }
        });
    }

    private static void updateClearButton(EditText editText, View clearButton) {
        boolean show = editText.hasFocus() && editText.getText() != null && editText.getText().length() > 0;
        clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A clear button, and a check box (may be null) that shows the password while checked.
     */
    public static void bindInputControls(final EditText editText, View clearButton, CheckBox visibleCheck) {
        bindClearButton(editText, clearButton);
        if (visibleCheck != null) {
            // Applies the box's current state now, since the listener only runs on later toggles.
            setPasswordVisible(editText, visibleCheck.isChecked());
            visibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setPasswordVisible(editText, isChecked);
                }
            });
        }
    }
}
