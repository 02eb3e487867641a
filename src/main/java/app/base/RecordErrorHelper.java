/*
 * Turns recording and scoring error messages into user feedback, either a permission dialog or a
 * bottom toast with known error codes replaced by Chinese wording. showRecordError routes device
 * errors by code and sends the rest through translateErrorMessage.
 */
package app.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvifen.business.R;
import com.lanvifen.business.dialog.NoDataDialog;

import app.util2.Logger3;
import app.util2.ToastUtils;

public class RecordErrorHelper {
    /**
     * A null context returns early. Any exception, such as one from a null dialog, is logged and
     * ignored.
     */
    public static void showPermissionDialog(NoDataDialog mErorDialog, Context mContext) {
        if(mContext==null) return;
        try {
            //show permission
            mErorDialog.setSpannableContent("系统提醒",
                    new String[]{mContext.getString(R.string.common_is_open_permission_str),mContext.getString(R.string.common_call_phone)},
                    new String[]{"#333333","#ffaa00"}, "确定");
            mErorDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErorDialog.dismiss();
                }
            });
            mErorDialog.show();
        } catch (Exception e) {
            Logger3.error("TAG","========e:"+e.toString());
        }
    }


    /**
     * A null message does nothing. DEVICE ERR with code 0 opens the permission dialog; with any
     * other code the marker is replaced by a device-fault text and shown as a toast.
     */
    public static void showRecordError(Context mContext, String errMsg, int errCode,NoDataDialog mErorDialog) {
        if(mContext==null) return;
        // show toast result
        if (errMsg != null) {
            if (errMsg.contains("DEVICE ERR")) {
                if (errCode == 0) {
                    showPermissionDialog(mErorDialog,mContext);
                } else {
                    errMsg = errMsg.replace("DEVICE ERR", "设备故障，请检查录音设备是否允许开启");
                    ToastUtils.showBottomToast(errMsg);
                }
            } else {
                errMsg = translateErrorMessage(mContext, errMsg);
                ToastUtils.showBottomToast(errMsg);
            }
        }
    }

    /**
     * errMsg must not be null. Only the first matching code is replaced, in the order shown, and
     * an empty message gets the network-timeout text. Example: "TEXT EMPTY 42" becomes the
     * scoring-failed text followed by " 42".
     */
    public static String translateErrorMessage(Context mContext, String errMsg) {
        if (errMsg.isEmpty()) {
            errMsg = "评测网络超时(ENGINE ERR)";
        } else {
            if (errMsg.contains("TEXT VOC")) {
                errMsg = errMsg.replace("TEXT VOC", "评分失败，请联系客服处理");
            } else if (errMsg.contains("TEXT EMPTY")) {
                errMsg = errMsg.replace("TEXT EMPTY", "评分失败，请联系客服处理");
            } else if (errMsg.contains("TEXT TOO LONG")) {
                errMsg = errMsg.replace("TEXT TOO LONG", "评分失败，请联系客服处理");
            } else if (errMsg.contains("DEVICE ERR")) {
                errMsg = mContext.getString(R.string.common_is_open_permission_str);
            }
        }
        return errMsg;
    }

    public static boolean isKnownScoreError(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) return false;
        return errMsg.contains("TEXT VOC") || errMsg.contains("TEXT EMPTY") || errMsg.contains("TEXT TOO LONG");
    }
}
