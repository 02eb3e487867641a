/*
 * Adds network calls to BaseFragment. Each request method builds a RequestCallback and hands it,
 * with this fragment as the second argument, to a lazily created NetworkRequestWrapper. The
 * callback runs onRequestStart, shows and hides the shared loading dialog when asked, unwraps the
 * response through EkwCommonJsonParser and sends results or failures to the caller's
 * RequestListener, with a separate re-login path. onDestroy passes the same fragment to
 * HttpProxy.cancelTag and force-dismisses the dialog.
 */
package app.ui.fragment;

import android.os.Bundle;

import com.lanvifen.business.R;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.login.api.imp.LoginApiImp;

import app.speech.download.NetworkProbe;
import app.common.request.listener.RequestListener;
import app.common.request.listener.ResultListener;
import app.util2.AppContextHolder;
import app.util2.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseNetworkFragment extends BaseFragment {
    public NetworkRequestWrapper requestWrapper;

  /**
   * Nothing is sent for a null listener. The request goes through postWithAuth; showLoadingDialog decides whether
   * the loading dialog shows.
   */
  public void requestGet(String url, Map<String, String> map, int requestCode, RequestListener listener, boolean showLoadingDialog) {
    if (listener == null) {
        return;
    }

    ensureRequestWrapper();
    RequestCallback requestCallback = new RequestCallback(listener, true, showLoadingDialog);
    requestWrapper.postWithAuth(url, this, map, requestCode, requestCallback);
    }

  public void requestGetParams(String url, String[] keys, String[] values, int requestCode, RequestListener listener, boolean showLoadingDialog) {
    // keys and values are parallel arrays: values needs at least keys.length entries or the loop
    // throws ArrayIndexOutOfBoundsException, a repeated key keeps its last value, and null or
    // empty keys send an empty map. For example keys {a,b} with values {1,2} give {a=1, b=2}.
    Map<String, String> params = new HashMap<>();
    if (keys != null && keys.length > 0) {
      int len = keys.length;
      for (int i = 0; i < len; i++) {
        params.put(keys[i], values[i]);
        }
      }
    requestGet(url, params, requestCode, listener, showLoadingDialog);
    }

  public void requestPost(String url, Map<String, String> map, int requestCode, RequestListener listener, boolean showLoadingDialog) {
    // Same null-listener rule as requestGet; this one goes out through postWithParams.
    if (listener == null) {
        return;
    }

    ensureRequestWrapper();
    RequestCallback requestCallback = new RequestCallback(listener, true, showLoadingDialog);
    requestWrapper.postWithParams(url, this, map, requestCode, requestCallback);
    }

  public void requestPostParams(String url, String[] keys, String[] values, int requestCode, RequestListener listener, boolean showLoadingDialog) {
    Map<String, String> params = new HashMap<>();
    if (keys != null && keys.length > 0) {
      int len = keys.length;
      for (int i = 0; i < len; i++) {
        params.put(keys[i], values[i]);
        }
      }
    requestPost(url, params, requestCode, listener, showLoadingDialog);
    }

  public void requestJson(String url, Map<String, String> map, int requestCode, RequestListener listener, boolean showLoadingDialog) {
    // Sends through getWithParams; a null listener again sends nothing.
    if (listener == null) {
        return;
    }

    ensureRequestWrapper();
    RequestCallback requestCallback = new RequestCallback(listener, true, showLoadingDialog);
    requestWrapper.getWithParams(url, this, map, requestCode, requestCallback);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created once the host exists, so getActivity is non-null for the wrapper; the request
    // methods call ensureRequestWrapper again in case the field is still null.
    ensureRequestWrapper();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    HttpProxy.getInstance().cancelTag(this);

    if (progressDialogHolder != null) {
      progressDialogHolder.forceDismiss();
    }
  }

  /**
   * Synchronized on the fragment so concurrent callers create at most one wrapper.
   */
  public final synchronized void ensureRequestWrapper() {
    if (requestWrapper == null) {
      requestWrapper = new NetworkRequestWrapper(getActivity());
    }
  }

  public void showLoading() {
    // Exceptions from the holder are printed and swallowed so dialog trouble never aborts request
    // handling; a null holder is skipped.
    try {
      if (progressDialogHolder != null) {
        progressDialogHolder.acquire();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void hideLoading() {
    try {
      if (progressDialogHolder != null) {
        progressDialogHolder.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onRequestStart(int requestCode) {
  }


  public final void processFailure(RequestListener listener, String reason, int requestCode, int intent) {
    // 10000 表示需要重新登录
    if (intent == 10000) {
      // For the re-login code the listener is not told anything; the toast and login reset happen
      // only if the fragment had a host at onCreate and a user is logged in. Any other code
      // reaches the listener with intent passed as the error code.
      if (hostActivity != null) {
        if (UserInfoManager.getInstance().isLogin()) {
          ToastUtils.showBottomToast(reason);
          new LoginApiImp().resetLogin();
        }
      }
    } else {
      listener.onReqFailure(intent, reason, requestCode);
    }
  }

  /**
   * Non-static inner class so it can reach the fragment's loading and failure helpers; every
   * request method creates it with parseJson true.
   */
  public class RequestCallback implements ResultListener {
    public RequestListener callback;
    public boolean parseJson;
    public boolean showLoadingDialog;

    public RequestCallback(RequestListener callback, boolean parseJson, boolean loading) {
      this.showLoadingDialog = loading;
      this.parseJson = parseJson;
      this.callback = callback;
    }

    @Override
    public void onStart(int requestCode) {
      onRequestStart(requestCode);
      long currentTime = System.currentTimeMillis();
        if (showLoadingDialog) {
        showLoading();
      }
    }

    @Override
    public void onSuccess(String tag, String data, int requestCode, long cost) {
      // Any successful response turns network probing back on before the result is handled.
      NetworkProbe.setProbingEnabled(AppContextHolder.getContext(), true);
      // The dialog is hidden before the listener runs, whatever the parse outcome.
      if (showLoadingDialog) {
        hideLoading();
      }
      if (!parseJson) {
        callback.onReqSuccess(data, requestCode);
        return;
      }
      try {
        // The parser returns the unwrapped data on success; a StatusOneException carries the
        // server's reason and intent to processFailure, and malformed JSON is reported as code
        // 1011 with a localized message.
        data = EkwCommonJsonParser.parse(data);
        callback.onReqSuccess(data, requestCode);
      } catch (EkwCommonJsonParser.StatusOneException e) {
        data = e.reason;
        processFailure(callback, data, requestCode, e.intent);
      } catch (JSONException e) {
        data = AppContextHolder.getContext().getResources().getString(R.string.common_result_json_failure);
        callback.onReqFailure(1011, data, requestCode);
      }
    }

    @Override
    public void onFailure(String tag, int code, String error, int requestCode, long cost) {
      if (showLoadingDialog) {
        hideLoading();
      }
      // Transport failures skip JSON parsing and pass the wrapper's code straight through.
      callback.onReqFailure(code, error, requestCode);
    }
  }

}
