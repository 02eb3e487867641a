/*
 * Abstract base activity that sends GET and POST requests through a NetWorkRequest and shows one
 * shared progress dialog while they run. Each req* method wraps the caller's NWReqActCallBack in a
 * NetWorkPostOrGetCallback, adds default parameters through DataUtils, and hands both to
 * mNetWorkReq with a request id called where. The wrapper's onStart calls showProgressDialog, and
 * its onReqFinish and onFailure call dismissProgressDialog; these track open ids in mWhere so the
 * dialog closes only when no id remains. Responses are optionally parsed by EkwCommonJsonParser,
 * and server status failures and connection failures become onReqFailure calls. onCreate must run
 * first, since it builds the request object, the dialog and the id set.
 */
package com.lanvifen.lanvifen_race.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.lanvifen_race.DataManager;
import com.lanvifen.lanvifen_race.R;
import com.lanvifen.lanvifen_race.customview.SDKCustomProgressDialog;
import com.lanvifen.lanvifen_race.okhttp.NetWorkRequest;
import com.lanvifen.lanvifen_race.okhttp.NetWorkUtil;
import com.lanvifen.lanvifen_race.utils.DataUtils;
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.SwitchRaceDialog;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public abstract class NetWorkAct extends EkwWebBaseAct {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Built in init during onCreate; the req* methods dereference it, so they need onCreate to
     * have run.
     */
    public NetWorkRequest mNetWorkReq;
    public Activity mContext;
    public SDKCustomProgressDialog mNetProgressDialog;
    /**
     * Ids of requests that currently want the progress dialog. Because this is a Set, two
     * concurrent requests with the same id count once, so the first of them to finish closes the
     * dialog.
     */
    private Set<Integer> mWhere;

    private void init() {
        initDialog();
        mNetWorkReq = new NetWorkRequest(this);
    }

    /**
     * An exception here is printed and leaves mNetProgressDialog null, which the null checks
     * elsewhere tolerate; mWhere is assigned first, so it exists even then.
     */
    private void initDialog() {
        try {
            mWhere = new HashSet<>();
            mNetProgressDialog = new SDKCustomProgressDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog only once no other id is open. Example: with ids 1 and 2 shown, dismiss(1)
     * leaves {2} and the dialog stays; dismiss(2) empties the set and closes it. Removing an
     * absent id only re-checks the size.
     */
    public void dismissProgressDialog(int where) {
        try {
            mWhere.remove(where);
            if (mNetProgressDialog != null && mWhere.size() == 0) {
                mNetProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API levels below KitKat, hides the view with id top_bar if the layout has one; on later
     * levels it does nothing.
     */
    public void hideStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View title_status = findViewById(R.id.top_bar);
            if (title_status != null) {
                title_status.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfoUtil.setWindowWH(this);
        DeviceInfoUtil.setWindowActualWH(this);
        init();
    }

    /**
     * The id set is emptied and a still-showing dialog is dismissed before super.onDestroy, since
     * a dialog left showing on a destroyed activity leaks its window.
     */
    @Override
    public void onDestroy() {
        mWhere.clear();
        if (mNetProgressDialog != null && mNetProgressDialog.isShowing())
            mNetProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Empty hook that every wrapped request calls from onStart, before the dialog is shown.
     */
    public void onReqStart(int where) {
    }

    /**
     * A null callBack makes this and each sibling req* method return without sending anything.
     * Result treatment is on, so a success goes through EkwCommonJsonParser; defaults are added
     * with the activity itself as context.
     */
    public void reqGet(String url, String[] names, String[] values, int where, NWReqActCallBack callBack, boolean showDialog) {
        if (callBack == null) {
            return;
        }
        NetWorkPostOrGetCallback callback = new NetWorkPostOrGetCallback(callBack, true, showDialog);
        mNetWorkReq.reqGet(url, DataUtils.addDefaultParams(this, url, names, values), where, callback);
    }

    public void reqGetParams(String url, String[] names, String[] values, int where, NWReqActCallBack callBack, boolean showDialog) {
        if (callBack == null) {
            return;
        }
        NetWorkPostOrGetCallback callback = new NetWorkPostOrGetCallback(callBack, true, showDialog);
        mNetWorkReq.reqGetParams(url, DataUtils.addDefaultParams(mContext, url, names, values), where, callback);
    }

    public void reqPost(String url, String[] names, String[] values, int where, NWReqActCallBack callBack, boolean showDialog) {
        if (callBack == null) {
            return;
        }
        NetWorkPostOrGetCallback callback = new NetWorkPostOrGetCallback(callBack, true, showDialog);
        mNetWorkReq.reqPost(url, DataUtils.addDefaultParams(mContext, url, names, values), where, callback);
    }

    public void reqPostParams(String url, String[] names, String[] values, int where, NWReqActCallBack callBack, boolean showDialog) {
        if (callBack == null) {
            return;
        }
        NetWorkPostOrGetCallback callback = new NetWorkPostOrGetCallback(callBack, true, showDialog);
        mNetWorkReq.reqPostParams(url, DataUtils.addDefaultParams(mContext, url, names, values), where, callback);
    }

    /**
     * Result treatment is off, so onReqSuccess receives the raw response body and server status
     * codes are not turned into failures.
     */
    public void reqPostParamsUnTreatedResult(String url, String[] names, String[] values, int where, NWReqActCallBack callBack, boolean showDialog) {
        if (callBack == null) {
            return;
        }
        NetWorkPostOrGetCallback callback = new NetWorkPostOrGetCallback(callBack, false, showDialog);
        mNetWorkReq.reqPostParams(url, DataUtils.addDefaultParams(mContext, url, names, values), where, callback);
    }

    /**
     * Same untreated handling as reqPostParamsUnTreatedResult, but sent through
     * NetWorkRequest.reqPost.
     */
    public void reqPostUnTreatedResult(String url, String[] names, String[] values, int where, NWReqActCallBack callBack, boolean showDialog) {
        if (callBack == null) {
            return;
        }
        NetWorkPostOrGetCallback callback = new NetWorkPostOrGetCallback(callBack, false, showDialog);
        mNetWorkReq.reqPost(url, DataUtils.addDefaultParams(mContext, url, names, values), where, callback);
    }

    public void setCenterHWICHidden(boolean isShow) {
        // Clears any animation attached to the center icon so it stops, then hides it.
        ImageView title_iv_center = findViewById(R.id.title_iv_center);
        title_iv_center.setAnimation(null);
        title_iv_center.setVisibility(View.GONE);
    }

    /**
     * Requires the layout to contain title_iv_left, since the lookup is not null-checked. The
     * listener is set whether the icon is shown or hidden, and passing null clears it.
     */
    public void setLeftIC(boolean isShow, int resId, View.OnClickListener listener) {
        ImageView title_iv_left = findViewById(R.id.title_iv_left);
        if (isShow) {
            // 显示
            title_iv_left.setVisibility(View.VISIBLE);
            title_iv_left.setImageResource(resId);
        } else {
            // 隐藏
            title_iv_left.setVisibility(View.GONE);
        }
        title_iv_left.setOnClickListener(listener);
    }

    /**
     * This setter and setProgressDialogMessage do nothing if dialog creation failed in initDialog.
     */
    public void setProgressCancelable(boolean cancelable) {
        if (mNetProgressDialog != null)
            mNetProgressDialog.setCancelable(cancelable);
    }

    public void setProgressDialogMessage(String msg) {
        if (mNetProgressDialog != null)
            mNetProgressDialog.setMessage(msg);
    }

    /**
     * Requires title_tv_title in the layout; when hidden, the text is left unchanged.
     */
    public void setTextStr(boolean isShow, String titlestr) {
        TextView title_tv_title = findViewById(R.id.title_tv_title);
        if (isShow) {
            // 显示
            title_tv_title.setVisibility(View.VISIBLE);
            title_tv_title.setText(titlestr);
        } else {
            // 隐藏
            title_tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * The background view is optional, but hideStatusBar runs either way.
     */
    public void settitleBG(int color) {
        RelativeLayout title_bg = findViewById(R.id.title_bg);
        if (title_bg != null) {
            title_bg.setBackgroundColor(color);
        }
        hideStatusBar();
    }

    /**
     * Records the id and picks the message from it: ids 105 and 106 share one text, 144 has its
     * own, and any other id gets the default. It shows the dialog unless the activity is
     * finishing, because showing a dialog on a finishing activity can fail on its window token.
     * The message is reset on every call, so concurrent requests show the latest one's text.
     */
    public void showProgressDialog(int where) {
        try {
            mWhere.add(where);
            if (mNetProgressDialog != null) {
                switch (where) {
                    case 105:
                        mNetProgressDialog.setMessage("发送中...");
                        break;
                    case 106:
                        mNetProgressDialog.setMessage("发送中...");
                        break;
                    case 144:
                        mNetProgressDialog.setMessage("上传中...");
                        break;
                    default:
                        mNetProgressDialog.setMessage("载入中..");
                }
                if (!isFinishing())
                    mNetProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts NetWorkRequest callbacks to NWReqActCallBack, driving the progress dialog only when
     * showDialog is set and reporting each failure or success to the wrapped callBack.
     */
    public class NetWorkPostOrGetCallback implements NetWorkRequest.NetWorkCallBack {
        private NWReqActCallBack callBack;
        private String biz = "";
        private boolean showDialog;
        // 返回结果是否进行预处理
        private boolean respResultTreated;
        /**
         * Start time in milliseconds, set in onStart.
         */
        private long timeLength;

        public NetWorkPostOrGetCallback(NWReqActCallBack callBack, boolean respResultTreated, boolean showDialog) {
            this.showDialog = showDialog;
            this.respResultTreated = respResultTreated;
            this.callBack = callBack;
        }

        @Override
        public void onFailure(String url, String strMsg, int where) {
            // Connectivity decides first: with no connection a network message is used. When
            // connected, a strMsg containing any of four server error phrases selects the server
            // message, and anything else gets a generic network message. strMsg must be non-null
            // on the connected path. The code passed on is always 10.
            String err = "";
            if (!NetWorkUtil.isInternetConnected(getApplicationContext())) {
                err = "当前网络环境较差请重新加载";
            } else {
                if (strMsg.contains("Bad Gateway")
                        || strMsg.contains("Internal Server Error")
                        || strMsg.contains("NoHttpResponseException")
                        || strMsg.contains("Service Unavailable")) {
                    err = "服务器连接不稳定，请稍后再试";
                } else {
                    err = "当前网络环境较差，请重新加载～";
                }
            }
            NetWorkUtil.handleNetworkResult(getApplicationContext(), false);
            if (showDialog) {
                dismissProgressDialog(where);
            }
            callBack.onReqFailure(10, err, where);
        }

        @Override
        public void onReqFinish(int where) {
            // If onFailure already dismissed for this id, the second removal finds nothing to
            // remove.
            if (showDialog) {
                dismissProgressDialog(where);
            }
        }

        @Override
        public void onStart(int where) {
            // The subclass hook runs before the dialog shows.
            onReqStart(where);
            timeLength = System.currentTimeMillis();
            if (showDialog) {
                showProgressDialog(where);
            }
        }

        @Override
        public void onSuccess(String fullUrl, String response, int where) {
            // Logs the full URL and response body, then marks the network as working.
            Logger.e("NetWorkAct", "返回:url--->" + fullUrl + "------result------>" + response);
            NetWorkUtil.handleNetworkResult(getApplicationContext(), true);
            // Untreated callers get the raw body and return here.
            if (!respResultTreated) {
                callBack.onReqSuccess(response, where);
                return;
            }
            try {
                String result = EkwCommonJsonParser.parse(response);
                callBack.onReqSuccess(result, where);
            } catch (EkwCommonJsonParser.StatusOneException e) {
                int stautsCode = e.intent;
                String status_content = e.reason;
                if (stautsCode == 10000) {
                    if (mContext != null) {
                        SwitchRaceDialog toSwitchRaceDialog = new SwitchRaceDialog(mContext, "检测到你的账号在其他端登录，请确认是否为本人操作，并选择是否重新登录。",
                                "我知道了", new SwitchRaceDialog.SwitchOnclicker() {
                            @Override
                            public void onClick() {
                                if (DataManager.INSTANCE.getReturnListener() != null) {
                                    DataManager.INSTANCE.getReturnListener().onReturn();
                                }
                                ActManager.Companion.get().clearAllAct(mContext);
                            }
                        });
                        toSwitchRaceDialog.show();
                    }
                } else {
                    callBack.onReqFailure(stautsCode, status_content, where);
                }
            } catch (JSONException e) {
                String err = mContext.getResources().getString(R.string.result_failure);
                callBack.onReqFailure(10, err, where);
            }
        }
    }

    /**
     * errorCode is either 10 for local failures (network or unparsable body) or the server status
     * code from StatusOneException; where is the id given to the req* call.
     */
    public interface NWReqActCallBack {
        void onReqFailure(int errorCode, String errorMsg, int where);

        void onReqSuccess(String result, int where);
    }
}
