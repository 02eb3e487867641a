/*
 * Shows one dialog listing every certificate in the page's JSON message, labelled with the
 * signed-in user's nickname and avatar. All of this runs on the UI thread, and nothing is sent
 * back to the page.
 */
package app.jsbridge.action;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.entity.CertificateListBean;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.certificate.CertificateListDialog;
import app.jsbridge.api.JsHandler;
import app.json.JsonUtils;

/**
 * 显示证书弹窗
 */
public class CertificateDialogHandler implements JsHandler {

    @Override
    public boolean handle(String protocol, BaseLanvifenWebViewAct activity, EkwWebViewBase webBase, EkwJsBridge jsBridge, String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty message, or one JsonUtils cannot parse into the bean, is dropped
                // without any reply, yet handle has already returned true.
                if (msg == null || "".equals(msg)) {
                    return;
                }
                CertificateListBean certificateBean = JsonUtils.parseJson(msg, CertificateListBean.class);
                if (certificateBean == null) {
                    return;
                }
                // The user comes from the current value of UserInfoManager's LiveData. The dialog
                // also receives the message's cer_select_type.
                UserInfoEntity entity = UserInfoManager.getInstance().getLiveData().getValue();
                String nick = entity.getNicename();
                String url = entity.getAvatar();
                CertificateListDialog dialog = new CertificateListDialog(activity, nick, url, certificateBean.getInfo(), certificateBean.getCer_select_type());
                dialog.show();
            }
        });
        return true;
    }
}
