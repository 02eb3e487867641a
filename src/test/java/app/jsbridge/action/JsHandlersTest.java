package app.jsbridge.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.core.RouteTables;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.R;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.DataManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogTwo;
import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.http.okgoclient.OkGoWrapper;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import app.certificate.CertificateListDialog;
import app.main.common.config.StoragePaths;
import app.prefs3.SpHelper;
import server.ServerRun;

/** The web screen's JS handlers, each driven as a page calls it: window.jscomm.handleLocalEvent(event, json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsHandlersTest {

    private BaseLanvifenWebViewAct act;
    private ShadowWebView web;

    @Before
    public void openWebScreen() {
        app.util2.AppContextHolder.init(RuntimeEnvironment.getApplication());
        UserInfoManager.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseLanvifenWebViewAct.class)
                .putExtra(EkwWebBaseAct.KEY_URL, "https://mapi.school.example/page");
        act = Robolectric.buildActivity(BaseLanvifenWebViewAct.class, intent).setup().get();
        web = shadowOf((WebView) act.mWebView);
    }

    private void page(String event, String json) {
        ((EkwWebViewBase.JsInterface) web.getJavascriptInterface("jscomm")).handleLocalEvent(event, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the page's function to be called and gives the call. */
    private String call(String prefix) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) return js;
            Thread.sleep(25);
        }
        throw new AssertionError(prefix + " was not called");
    }

    /**
     * A share to a platform whose app is missing is refused with a toast, and can_share says so; once the app
     * is installed, the page's content is handed to it and the page hears the share went out.
     */
    @Test
    public void shareChecksThePlatform() throws Exception {
        String share = "{\"type\":\"share_wechat\",\"title\":\"T\",\"url\":\"https://x.example/p\",\"callBack\":\"shared\"}";
        page("sharePage", share);
        assertEquals(act.getString(R.string.common_platform_invalid), ShadowToast.getTextOfLatestToast());
        page("can_share", "{\"type\":\"share_qq\",\"callback\":\"can\"}");
        assertEquals("can(\"{\\\"status\\\":\\\"false\\\"}\")", call("can("));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(act.getPackageManager()).installPackage(weChat);
        page("can_share", "{\"type\":\"share_wechat\",\"callback\":\"can\"}");
        assertEquals("can(\"{\\\"status\\\":\\\"true\\\"}\")", call("can("));
        page("sharePage", share);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("T\nhttps://x.example/p", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("shared(\"{\\\"status\\\":\\\"success\\\"}\")", call("shared("));
    }

    /** An installed app is reported; a missing one is downloaded from the page's URL. */
    @Test
    public void otherAppsAreFoundOrDownloaded() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.reader";
        shadowOf(act.getPackageManager()).installPackage(info);
        page("is_app_installed", "{\"pagename\":\"com.example.reader\"}");
        assertEquals("appInstalled(\"true\")", call("appInstalled("));

        page("open_or_down_app", "{\"pagename\":\"com.example.missing\",\"schemeUri\":\"missing://open?a=1\","
                + "\"downUrl\":\"https://store.example/missing.apk\"}");
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://store.example/missing.apk"), started.getData());
    }

    /** show_tip shows the page's text in a native dialog; closing it calls the page back. */
    @Test
    public void tipDialogCallsThePageBackWhenClosed() throws Exception {
        page("show_tip", "{\"title\":\"Note\",\"content\":\"Read it\",\"callback\":\"closed\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertEquals("closed()", call("closed("));
    }

    /** vipPop: a member sees the VIP dialog; a visitor is asked to sign in instead. */
    @Test
    public void vipPopAsksVisitorsToSignIn() {
        UserInfoManager.getInstance().getUserTypeLiveData().setValue(UserInfoManager.TYPE_NORMAL);
        page("vipPop", "{}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof VIPDialog);

        UserInfoManager.getInstance().getUserTypeLiveData().setValue(UserInfoManager.TYPE_VISITOR);
        page("vipPop", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog instanceof VIPDialog);
        assertTrue(dialog.isShowing());
    }

    /** show_environment_cer opens the certificate dialog for the user; its share hands the page to WeChat. */
    @Test
    public void certificatesOpenInADialog() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.setNicename("Lin");
        UserInfoManager.getInstance().getLiveData().setValue(user);
        page("show_environment_cer", "{\"cer_select_type\":\"1\",\"info\":[{\"cer_type\":\"1\",\"cer_title\":\"Green\",\"lock_type\":\"1\"}]}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CertificateListDialog);
        assertTrue(dialog.isShowing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(act.getPackageManager()).installPackage(weChat);
        StoragePaths.instance = new StoragePaths(); // in this test's files, as the app's own start makes it
        ServerRun.find(dialog.getWindow().getDecorView(), "分享").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_wechat).performClick();
        for (int i = 0; i < 400 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("image/*", sent.getType());
    }

    /** A certificate still locked opens without the share button. */
    @Test
    public void lockedCertificateOffersNoShare() throws Exception {
        UserInfoManager.getInstance().getLiveData().setValue(new UserInfoEntity());
        page("show_environment_cer", "{\"cer_select_type\":\"1\",\"info\":[{\"cer_type\":\"1\",\"cer_title\":\"Green\",\"lock_type\":\"0\"}]}");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).getVisibility());
    }

    /** A report whose answer record is not in the local cache is answered with an error. */
    @Test
    public void answerRecordWithoutCacheIsRefused() throws Exception {
        page("report_answer_record", "{\"msg\":\"help\",\"cache_type\":\"answerCache\",\"cache_key\":\"none\","
                + "\"callback\":\"rep\",\"file_name\":\"r.json\"}");
        assertEquals("rep(\"{\\\"status\\\":\\\"1\\\",\\\"error\\\":\\\"getlocalcache failure\\\"}\")", call("rep("));
    }

    /** A report whose file name leaves the error folder is refused before anything is written. */
    @Test
    public void answerRecordOutsideTheErrorFolderIsRefused() throws Exception {
        page("report_answer_record", "{\"msg\":\"help\",\"cache_type\":\"answerCache\",\"cache_key\":\"q1\","
                + "\"callback\":\"rep\",\"file_name\":\"../../x.json\"}");
        assertEquals("rep(\"{\\\"status\\\":\\\"1\\\",\\\"error\\\":\\\"data json error\\\"}\")", call("rep("));
    }

    /** Uploading a local file that is not there answers endUploadAsyncUrl with the failure. */
    @Test
    public void uploadOfAMissingFileAnswersTheFailure() throws Exception {
        page("uploadAsyncFile", "{\"localUrl\":\"" + act.getFilesDir() + "/none.mp3\"}");
        String js = call("endUploadAsyncUrl(");
        assertTrue(js, js.contains("\\\"status\\\":\\\"1\\\""));
    }

    /**
     * Recordings already on the phone are mixed over the page's background track, also on the phone, and the
     * mix is uploaded; the page gets its address.
     */
    @Test
    public void audioComposeOfLocalFilesAnswersWithTheMix() throws Exception {
        StoragePaths.instance = new StoragePaths();
        wav(StoragePaths.getInstance().getSoundDir() + "bg.wav", 1000);
        wav(StoragePaths.getInstance().getRecordDir() + "nullr1.wav", 500);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"status\":0,\"data\":{\"url\":\"https://files.example/mix.mp3\"}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        new OkGoWrapper(RuntimeEnvironment.getApplication(),
                new com.lanvifen.http.common.Config.Builder().setParams(new HashMap<>()).build());
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1")
                        .port(server.getAddress().getPort()).build()).build())).build());
        try {
            String compose = "{\"backMp3\":\"https://res.example/bg.wav\",\"audioFragments\":[{\"mFile\":"
                    + "\"https://res.example/r1.wav\",\"mPosition\":200,\"mDuration\":-1}]}";
            page("audioCompose", new JSONObject().put("compose", compose).put("callback", "mixed").toString());
            String js = call("mixed(");
            assertTrue(js, js.contains("composeMp3") && js.contains("mix.mp3"));
        } finally {
            OkGo.getInstance().setOkHttpClient(client);
            server.stop(0);
        }
    }

    /** Writes a WAV file of this many milliseconds of 16 kHz mono 16-bit sound. */
    private static void wav(String path, int ms) throws IOException {
        byte[] pcm = new byte[ms * 32];
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i] = (byte) (i % 200);
        }
        ByteBuffer wav = ByteBuffer.allocate(20 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(12 + pcm.length).put("WAVEdata".getBytes()).putInt(pcm.length).put(pcm);
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), wav.array());
    }

    /**
     * Revoking consent asks first; on confirm the user's data is reset, the privacy dialog is due again and
     * the screens close; the Mob policy URL is given.
     */
    @Test
    public void privacyRevokeAsksThenResetsTheUser() throws Exception {
        RouteTables.load();
        ARouter.init(RuntimeEnvironment.getApplication());
        DataManager.init(RuntimeEnvironment.getApplication());
        UserInfoManager.getInstance().getUidLiveData().setValue("42");
        SpHelper.setShowPrivacy(false);
        page("ek_privacy_back", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OrdinaryDialogTwo);
        assertEquals("42", UserInfoManager.getInstance().getUid());
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserInfoManager.getInstance().getUid());
        assertFalse(dialog.isShowing());
        assertTrue(SpHelper.isShowPrivacy());
        assertTrue(act.isFinishing());

        page("getThirdPrivacyPolicy", "{\"callBack\":\"pol\"}");
        assertEquals("pol(\"{\\\"mobUrl\\\":\\\"https:\\/\\/www.mob.com\\/about\\/policy\\\"}\")", call("pol("));
    }

    /** isWiFi answers the page's callback; a failed login is shown to the user. */
    @Test
    public void accountAndStateEvents() throws Exception {
        page("isWiFi", "{\"callback\":\"net\"}");
        assertEquals("net(\"{\\\"isWifi\\\":\\\"false\\\"}\")", call("net("));
        page("ek_login_failed", "Please sign in again");
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
    }
}
