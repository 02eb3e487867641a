/*
 * Shows the page's certificates one dialog at a time, then calls the page function named in the
 * message's callback field once the last dialog is closed. handle parses the message on the UI
 * thread and fills a queue. showCertificateDialog pops one entry, and its dismiss listener calls
 * showCertificateDialog again, so the chain moves on only when the user closes the current dialog.
 * The queue, activity and web view are fields shared by the whole chain.
 */
package app.jsbridge.action;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.entity.CertificateBean;
import com.lanvifen.business.entity.CertificateListBean;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import java.util.Arrays;
import java.util.LinkedList;

import app.certificate.CertificateListDialog;
import app.jsbridge.api.JsHandler;
import app.json.JsonUtils;

/**
 * 依次显示证书弹窗，全部关闭后回调
 */
public class CertificateListHandler implements JsHandler {
    private AppCompatActivity activity;
    /**
     * Certificates not yet shown, consumed front to back by pop and replaced on every call.
     */
    private LinkedList<CertificateBean> certificates;
    private EkwWebViewBase webBase;

    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity, EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        this.activity = activity;
        this.webBase = webBase;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CertificateListBean certificateBean = JsonUtils.parseJson(msg, CertificateListBean.class);
                if (certificateBean == null) {
                    return;
                }
                UserInfoEntity entity = UserInfoManager.getInstance().getLiveData().getValue();
                String nick = entity.getNicename();
                String url = entity.getAvatar();
                // LinkedList copies the parsed list, so pop consumes only this queue.
                certificates = new LinkedList<>(certificateBean.getInfo());
                showCertificateDialog(nick, url, certificateBean.getCallback());
            }
        });
        return true;
    }

    private void showCertificateDialog(String nick, String url, String callback) {
        // The empty check also ends the chain. With info [] the callback fires before any dialog
        // appears; with three entries, three dialogs are shown in order, then the callback fires.
        if (certificates == null || certificates.isEmpty()) {
            webBase.send(callback);
            return;
        }
        CertificateBean bean = certificates.pop();
        CertificateListDialog dialog = new CertificateListDialog(
                activity,
                nick,
                url,
                Arrays.asList(bean),
                null,
                true
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showCertificateDialog(nick, url, callback);
            }
        });
        dialog.show();
    }
}
