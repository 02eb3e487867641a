/*
 * Maps the action names sent from web pages to JsHandler classes and builds a new handler for each
 * lookup. The static block fills handlerMap once, when the class loads. createHandler looks up the
 * name and creates the class by reflection, so every registered class needs an accessible
 * no-argument constructor. Unknown names and failed creation both return null, so callers must
 * check the result.
 */
package app.jsbridge.registry;

import app.jsbridge.action.AppInstalledHandler;
import app.jsbridge.action.AudioComposeHandler;
import app.jsbridge.action.CertificateDialogHandler;
import app.jsbridge.action.CertificateListHandler;
import app.jsbridge.action.DebugLogHandler;
import app.jsbridge.action.DownloadAction;
import app.jsbridge.action.DownloadAudioHandler;
import app.jsbridge.action.ExpReportHandler;
import app.jsbridge.action.ImagePreviewHandler;
import app.jsbridge.action.IntellShareAction;
import app.jsbridge.action.LaunchAppAliasHandler;
import app.jsbridge.action.LaunchAppHandler;
import app.jsbridge.action.LoginRefreshAction;
import app.jsbridge.action.MobPolicyAction;
import app.jsbridge.action.OpenAppAction;
import app.jsbridge.action.OpenSchemeAction;
import app.jsbridge.action.PrivacyRevokeAction;
import app.jsbridge.action.ReportAnswerRecordAction;
import app.jsbridge.action.SetIndexAction;
import app.jsbridge.action.ShowConfirmHandler;
import app.jsbridge.action.ShowDialogHandler;
import app.jsbridge.action.ShowMessageHandler;
import app.jsbridge.action.SharePlatformCheckAction;
import app.jsbridge.action.UploadAsyncFileHandler;
import app.jsbridge.action.UserInfoUpdateAction;
import app.jsbridge.action.VipPopupHandler;
import app.jsbridge.action.VisitorPopHandler;
import app.jsbridge.action.WifiStatusAction;
import app.jsbridge.api.JsHandler;
import app.util2.Logger3;

import java.util.HashMap;
import java.util.Map;

public class JsHandlerRegistry {
    /**
     * Keyed by action name; a second put for the same name replaces the earlier class. The map is
     * public and mutable, so entries can also be added at runtime.
     */
    public static Map<String, Class<? extends JsHandler>> handlerMap = new HashMap<>();
    public static final String TAG = JsHandlerRegistry.class.getSimpleName();
    static {
        handlerMap.put("ek_login_failed", LoginRefreshAction.class);
        handlerMap.put("removeHistory", SetIndexAction.class);
        // 诸葛统计——事件
        handlerMap.put("zhugeStatisticalEvent", ShowMessageHandler.class);
        // 诸葛统计——参数
        handlerMap.put("zhugeParameterEvent", DebugLogHandler.class);
        // vip弹窗
        handlerMap.put("vipPop", VipPopupHandler.class);
        // 游客弹窗
        handlerMap.put("visitor_pop", VisitorPopHandler.class);
        handlerMap.put("add_exp_bean", ExpReportHandler.class);
        handlerMap.put("postMsg", ImagePreviewHandler.class);
        //判断app是否安装
        handlerMap.put("is_app_installed", AppInstalledHandler.class);
        //打开第三方应用
        handlerMap.put("open_other_app", OpenSchemeAction.class);
        //系统浏览器打开
        handlerMap.put("open_system_web",DownloadAction.class);
        //打开其他应用或跳转应用市场下载
        handlerMap.put("open_or_down_app", OpenAppAction.class);
        // 打开其它应用或者跳转应用市场下载该应用
        handlerMap.put("flag_jump_download", LaunchAppHandler.class);
        // 打开其它应用或者跳转应用市场下载该应用(应用市场适配)
        handlerMap.put("jump_download", LaunchAppAliasHandler.class);
        // 公用弹框
        handlerMap.put("show_tip", ShowDialogHandler.class);

        // “我知道了”弹框
        handlerMap.put("show_iknow_tip", ShowConfirmHandler.class);
        // 智能化分享
        handlerMap.put("sharePage", IntellShareAction.class);

        // 判断分享到某个平台是否存在
        handlerMap.put("can_share", SharePlatformCheckAction.class);

        // "exchangeSuccess" routes to UserInfoUpdateAction.
        handlerMap.put("exchangeSuccess", UserInfoUpdateAction.class);

        // 获取第三方隐私政策
        handlerMap.put("getThirdPrivacyPolicy", MobPolicyAction.class);

        // 判断网络
        handlerMap.put("isWiFi", WifiStatusAction.class);

        // 展示环境证书
        handlerMap.put("show_environment_cer", CertificateDialogHandler.class);

        // 首页展示环境证书
        handlerMap.put("indexpage_show_environment_cer", CertificateListHandler.class);

        // 上报答题记录
        handlerMap.put("report_answer_record", ReportAnswerRecordAction.class);

        //获取本地音频地址
        handlerMap.put("fetchLocalAudioSrc", DownloadAudioHandler.class);

        //音频合成
        handlerMap.put("audioCompose", AudioComposeHandler.class);

        //隐私撤销
        handlerMap.put("ek_privacy_back", PrivacyRevokeAction.class);

        //JS异步上传本地文件地址,上传成功后返回线上地址
        handlerMap.put("uploadAsyncFile", UploadAsyncFileHandler.class);
    }

    /**
     * A new instance is created on every call, so no state carries over between calls. An instance
     * that UploadAsyncFileHandler creates stays reachable through its upload callback until the
     * upload reports back.
     */
    public static JsHandler createHandler(String name) {
        if (handlerMap.containsKey(name)) {
            Class<? extends JsHandler> handlerClass = handlerMap.get(name);
            JsHandler handler = null;
            try {
                // Class.newInstance can also pass on unchecked exceptions thrown by the
                // constructor. Only the two reflective failures are caught here, and both leave
                // handler null.
                handler = handlerClass.newInstance();
            } catch (IllegalAccessException e) {
                Logger3.error(TAG,e.toString());
            } catch (InstantiationException e) {
                Logger3.error(TAG,e.toString());
            }
            return handler;
        }
        return null;
    }
}
