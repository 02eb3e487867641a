/*
 * Builds a mixed audio track for the web page and returns the address it was uploaded to. handle
 * parses the JSON message on the UI thread, and prepareAudioFiles resolves the background music
 * and each recorded fragment to local files, downloading whatever is missing. composeAudio then
 * mixes them with ComposeUtil and passes the result to OSSFileUploaderService, whose
 * UploadCallback reports the URL. Every outcome goes to the page function named in the message's
 * "callback" key: status "0" with data.composeMp3 on success, status "1" with msg on failure.
 */
package app.jsbridge.action;

import android.app.Activity;

import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.audiocompose.utils.ComposeListener;
import com.lanvifen.audiocompose.utils.ComposeUtil;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.entity.AudioComposeBean;
import com.lanvifen.business.entity.JSAudioFragment;
import com.lanvifen.business.utils.DownloadControllerUtils;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.jsbridge.api.JsHandler;
import app.main.common.config.StoragePaths;
import app.json.JsonUtils;
import app.util2.FileUtil2;

/**
 * 合成音频并上传
 */
public class AudioComposeHandler implements JsHandler {

    /**
     * The raw "compose" JSON of the most recent request.
     */
    private String composeData;
    /**
     * Set on each call and read whenever a download, compose or upload listener fires, so those
     * replies go to whichever callback was stored last.
     */
    private String callback;
    /**
     * Kept so UploadCallback, which gets no web view from its own callbacks, can reply to the
     * page.
     */
    private EkwWebViewBase webBase;

    /**
     * Always returns true. All parsing and preparation happen in the posted runnable, so failures
     * there are reported only through the page callback.
     */
    @Override
    public boolean handle(String protocol, final BaseLanvifenWebViewAct activity, final EkwWebViewBase webBase, EkwJsBridge jsBridge, final String msg) {
        this.webBase = webBase;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String cb = null;
                try {
                    // A null or empty message is ignored and nothing is sent, since no callback
                    // name is known.
                    if (msg != null && !"".equals(msg)) {
                        JSONObject object = new JSONObject(msg);
                        composeData = object.getString("compose");
                        // getString throws if "callback" is missing; cb then stays null and the
                        // catch below sends nothing.
                        cb = object.getString("callback");
                        callback = cb;
                        AudioComposeBean audioComposeBean = JsonUtils.parseJson(composeData, AudioComposeBean.class);
                        prepareAudioFiles(activity, audioComposeBean, webBase);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cb != null) {
                        // Any failure before the download starts reaches the page as status "1"
                        // with the exception text, for example the "录音为空" error thrown by
                        // prepareAudioFiles.
                        webBase.send(cb, "{\"status\":\"1\",\"msg\":\"" + e.getMessage() + "\"}");
                    }
                }
            }
        });
        return true;
    }

    /**
     * Mixes the fragments over the music file into dstPath. composeFailure replies at once, while
     * composeFinish starts the upload, so on success the page hears back only after the upload
     * ends.
     */
    private void composeAudio(String mMusic, String transDir, List<AudioFragment> mAudioFragments, final EkwWebViewBase webBase) {
        List<AudioFragment> audioFragments = mAudioFragments;
        String musicPath = mMusic;
        String dstPath = transDir;
        ComposeUtil.getInstance().ComposeAudio(true, audioFragments, musicPath, dstPath, new ComposeListener() {
            @Override
            public void composeFailure() {
                webBase.send(callback, "{\"status\":\"1\",\"msg\":\"合成失败\"}");
            }

            @Override
            public void composeFinish(String path) {
                // The uploaded address reaches the page through UploadCallback.onSuccess, not from
                // here.
                new OSSFileUploaderService(new UploadCallback()).upload(
                        "https://common.service.example/getPass?",
                        true,
                        null,
                        path,
                        2,
                        0
                );
            }
        });
    }

    /**
     * 准备音频，如果本地没有则下载
     */
    private void prepareAudioFiles(final Activity activity,
                                   final AudioComposeBean audioComposeBean,
                                   final EkwWebViewBase webBase) {
        // Collects each remote file that has no local copy, keyed -1 for the background music and
        // by list index for fragments. For example, {-1: musicUrl, 2: fragmentUrl} means the music
        // and the third fragment are missing.
        final Map<Integer, String> toDownload = new HashMap<>();
        // target is given the request's fragment list and receives the background path either here
        // or after the download.
        final AudioComposeBean target = new AudioComposeBean();
        target.setAudioFragments(audioComposeBean.getAudioFragments());
        String name = FileUtil2.getUrlFileName(audioComposeBean.getBackMp3());
        // The music counts as present only if a file with its URL file name exists in the sound
        // directory.
        if (!FileUtil2.fileExists(StoragePaths.getInstance().getSoundDir() + name)) {
            toDownload.put(-1, audioComposeBean.getBackMp3());
        } else {
            target.setBackMp3(StoragePaths.getInstance().getSoundDir() + name);
        }
        if (audioComposeBean.getAudioFragments() != null && audioComposeBean.getAudioFragments().size() > 0) {
            List<JSAudioFragment> fragments = audioComposeBean.getAudioFragments();
            for (int i = 0; i < fragments.size(); i++) {
                String per = "null";
                // Looks for the recording at record directory + the literal "null" + URL file
                // name, and only that exact name counts as present.
                String recordPath = StoragePaths.getInstance().getRecordDir() + per + FileUtil2.getUrlFileName(fragments.get(i).mFile);
                if (!FileUtil2.fileExists(recordPath)) {
                    toDownload.put(i, fragments.get(i).mFile);
                } else {
                    // A found fragment is rewritten in place to its local path; a missing one
                    // keeps its URL until onFinished2 sets its path.
                    fragments.get(i).mFile = recordPath;
                }
            }
        } else {
            // With no fragments nothing is composed; handle's catch reports this message to the
            // page.
            throw new NullPointerException("录音为空");
        }
        if (toDownload.size() > 0) {
            List<String> urls = new ArrayList<>();
            // HashMap order is arbitrary, so this list need not follow fragment order; the keys,
            // not list positions, tie each file back to its slot.
            for (String url : toDownload.values()) {
                urls.add(url);
            }
            new DownloadControllerUtils(activity).download(
                    urls,
                    StoragePaths.getInstance().getSoundDir(),
                    false,
                    new DownloadControllerUtils.EmptyDownloadCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onProgress(float progress) {
                            super.onProgress(progress);
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            // A failed or cancelled download ends the request with status "1", and
                            // composition is never attempted.
                            webBase.send(callback, "{\"status\":\"1\",\"msg\":\"音频下载失败\"}");
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            webBase.send(callback, "{\"status\":\"1\",\"msg\":\"已取消\"}");
                        }

                        @Override
                        public void onFinished2(boolean mIsAbort) {
                            super.onFinished2(mIsAbort);
                            // key -1 is the background music, other keys are fragment indexes
                            for (Integer key : toDownload.keySet()) {
                                if (key == -1) {
                                    // Each downloaded file's local path is taken as sound
                                    // directory + URL file name, the same rule used when checking
                                    // the music.
                                    String soundPath = StoragePaths.getInstance().getSoundDir() + FileUtil2.getUrlFileName(audioComposeBean.getBackMp3());
                                    target.setBackMp3(soundPath);
                                } else {
                                    String soundPath = StoragePaths.getInstance().getSoundDir() + FileUtil2.getUrlFileName(audioComposeBean.getAudioFragments().get(key).mFile);
                                    target.getAudioFragments().get(key).mFile = soundPath;
                                }
                            }
                            // Converts the page's fragments into the composer's type, keeping
                            // file, position and duration.
                            List<AudioFragment> audioFragments = new ArrayList<>();
                            for (JSAudioFragment fragment : target.getAudioFragments()) {
                                audioFragments.add(
                                        new AudioFragment(
                                                fragment.mFile,
                                                fragment.mPosition,
                                                fragment.mDuration
                                        )
                                );
                            }
                            // Output goes to a new folder named by the current time in
                            // milliseconds, keeping the music file name. For example, soundDir +
                            // "12345/bg.mp3" for a music URL ending in bg.mp3.
                            String dstPath = StoragePaths.getInstance().getSoundDir() + System.currentTimeMillis() + "/" + FileUtil2.getUrlFileName(audioComposeBean.getBackMp3());
                            composeAudio(target.getBackMp3(), dstPath, audioFragments, webBase);
                        }
                    }
            );
        } else {
            // Nothing to download, so composition starts at once from the local paths already on
            // target.
            composeTarget(target, audioComposeBean.getBackMp3(), webBase);
        }
    }

    /**
     * Composes the prepared local files when nothing needs downloading.
     */
    private void composeTarget(AudioComposeBean target, String backMp3Url, EkwWebViewBase webBase) {
        List<AudioFragment> audioFragments = new ArrayList<>();
        for (JSAudioFragment fragment : target.getAudioFragments()) {
            audioFragments.add(new AudioFragment(fragment.mFile, fragment.mPosition, fragment.mDuration));
        }
        // Same output path rule as the download branch, so both routes produce the same folder
        // layout.
        String dstPath = StoragePaths.getInstance().getSoundDir() + System.currentTimeMillis() + "/" + FileUtil2.getUrlFileName(backMp3Url);
        composeAudio(target.getBackMp3(), dstPath, audioFragments, webBase);
    }

    /**
     * Only success and failure reply to the page; the start, progress and order events do nothing.
     */
    private class UploadCallback implements OSSFileUploadCallback {

        @Override
        public void onStart(int mUploadType) {

        }

        @Override
        public void onLoading(float progress, int mUploadType) {

        }

        @Override
        public void onSuccess(String path, String url, int mUploadType, long size) {
            try {
                // For example, {"status":"0","data":{"composeMp3":"<uploaded url>"}}.
                String result = "{\"status\":\"0\",\"data\":{\"composeMp3\":\"" + url + "\"}}";
                webBase.send(callback, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String path, int errorCode, String errorMsg, int mUploadType, long size) {
            // Sends a fixed message; errorCode and errorMsg are not forwarded to the page.
            webBase.send(callback, "{\"status\":\"1\",\"msg\":\"上传失败\"}");
        }

        @Override
        public void onOssOrder(String order, int mUploadType) {

        }
    }
}
