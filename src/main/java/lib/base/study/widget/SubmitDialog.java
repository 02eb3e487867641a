package lib.base.study.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The hand-in dialog of the older spoken-answer homework screen, which makes it with its "do again"
 * listener and only ever dismisses it (the controller's finish dialog does the asking).
 */
public class SubmitDialog extends Dialog {

    public SubmitDialog(Context context, View.OnClickListener againListener) {
        super(context);
    }
}
