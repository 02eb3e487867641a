/*
 * Moves an EditText cursor to the end of its text, and does nothing when the text is empty.
 */
package app.util2;

import android.text.TextUtils;
import android.widget.EditText;

public class EditTextUtil {
    /**
     * 光标移动到最后
     */
    public static  void moveCursorToEnd(EditText editText){
        if(!TextUtils.isEmpty(editText.getText())){
            editText.setSelection(editText.getText().length());
        }
    }
}
