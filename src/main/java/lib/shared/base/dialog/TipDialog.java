package lib.shared.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * The tip the older read-and-remember-sentences homework shows once every sentence of a stem has
 * been read after the original: the user now reads them alone; its button tells the screen's
 * handler to start that (message 20018).
 */
public class TipDialog extends AlertDialog {

    public TipDialog(final Handler handler, Context context) {
        super(context);
        setMessage("跟读完成，下面请自己读一遍");
        setButton(BUTTON_POSITIVE, "开始", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(20018);
            }
        });
    }

    public void setCancelOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        setCancelable(cancel);
    }
}
