/*
 * Opens another app from the web page. If the package named in the payload's pagename field is
 * installed, it is launched through the scheme URI with the user id appended. Otherwise the
 * downUrl link is opened, except in the one channel case handled in openOrDownload.
 */
package app.jsbridge.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

import app.base.ChannelChecks;
import app.jsbridge.api.JsHandler;
import app.util2.PackageUtil;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

public class OpenAppAction implements JsHandler {
    @Override
    public boolean handle(String action, BaseLanvifenWebViewAct context, EkwWebViewBase webView, EkwJsBridge bridge, String data) {
        String packageName = ValueUtil.getJsonString(data, "pagename");
        String uid = UserInfoManager.getInstance().getUid();
        String schemeUri = ValueUtil.getJsonString(data, "schemeUri") + "&uid=" + uid;
        String appUrl = ValueUtil.getJsonString(data, "downUrl");
        boolean installed = PackageUtil.isPackageInstalled(context, packageName);
        if (installed) {
            PackageUtil.openUrlOrApp(context, schemeUri, packageName);
        } else {
            openOrDownload(context, appUrl,packageName);

        }
        return true;
    }


    //特定渠道下打开指定应用时只提示未安装，否则跳转下载地址
    public final void openOrDownload(Context context, String appUrl,String packageName) {
        // Only the lanvifen_zsdz flavor combined with that exact package gets a toast. Every other
        // case sends an ACTION_VIEW intent for downUrl to whichever app handles it.
        if ("lanvifen_zsdz".equals(ChannelChecks.currentFlavor()) && "com.lanvifen.flyparents".equals(packageName)) {
            ToastUtils.showBottomToast("你未安装该应用");
        }else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUrl));
            context.startActivity(intent);
        }
    }

}
