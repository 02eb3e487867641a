/*
 * Hosts an H5 web page and acts on the events it raises. A tapped course item or a confirmed
 * challenge becomes a count request chosen by course type, and a record view becomes a record
 * request. Each successful reply is parsed into fields and its audio is queued on DownloadHelper.
 * DownloadResultCallback then uses isWaitingCompose to decide whether the finished download opens
 * a practice screen or mixes the recorded sentences into one track. Mixing runs composeRunnable on
 * a new thread, and ComposeHandler takes the result and opens the history screen through startAct.
 * TutorState.paused is shared across these steps as a busy flag, and isPaused, set in onStop and
 * onResume, holds back delayed navigation while the screen is hidden.
 */
package com.lanvifen.tutor.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.audiocompose.utils.ComposeUtil;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.dialog.OrdinaryDialogTwo;
import com.lanvifen.dialog.interfacee.OnDialogClickListener;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;
import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity;
import com.lanvifen.tutor.core.seldador.other.SeldaDorOtherHistoryActivity;
import com.lanvifen.tutor.core.seldador.self.SeldaDorSelfHistoryActivity;
import com.lanvifen.tutor.core.phonetic.TutorStudyPhoneticAct;
import com.lanvifen.tutor.core.readword.TutorReadWordActivity;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity;
import com.lanvifen.tutor.entity.SeldaDorRecordEntity;
import com.lanvifen.tutor.entity.SeldaDorTextEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;
import com.lanvifen.tutor.entity.TutourH5Entity;
import com.lanvifen.tutor.entity.VideoVoiceSentenceEntity;
import com.lanvifen.user.api.imp.UserApiImp;

import app.analytics.speech.ZhugeEventTracker;
import app.main.common.config.StoragePaths;
import app.speech.download.DownloadHelper;
import app.speech.download.NetworkProbe;
import app.base.ChannelChecks;
import app.base.UrlUtils;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.RequestHelper;
import app.json.JsonUtils;
import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import app.tutor.dialog.SharePicDialog;
import tutor.state.TutorState;
import app.params.DubbingSupportDialogs;
import app.params.TutorFileUtils;
import app.params.TutorUtils;
import app.common.util.CDataUtils;
import app.util2.FileUtil2;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.StringUtils2;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route annotation lets the router open this screen by the path "/tutorCore/ui_tutorCommon".
 * As RequestListener2 it receives onReqSuccess and onReqFailure for every request sent with this
 * as the listener, told apart by request code.
 */
@SuppressWarnings("unused")
@Route(path = "/tutorCore/ui_tutorCommon")
public class TutorCommonH5Act extends BaseLanvifenWebViewAct implements RequestListener2 {

    /**
     * Built in initViews and passed to every download and cancel call, so downloads and their
     * cancellation in onStop go through the same wrapper.
     */
    public NetworkRequestWrapper requestWrapper2;
    public LoadingPopupHelper bridgeHelper;
    /**
     * Null until initViews. Every download call checks it, and while it is null nothing is fetched
     * and no screen is launched.
     */
    public DownloadHelper downloadManager;
    /**
     * Receives the compose result as what 1001 and also schedules the one-second delayed close of
     * the progress dialog.
     */
    public Handler composeHandler;

    public int dubbingType; //从js获取的文章、跟读、配音UI,用于页面间跳转数据
    /**
     * Reply JSON that becomes the json extra for the read screens. For course type 128 it holds
     * only the reply's text member.
     */
    public String jsonData = "";
    /**
     * Set true in onStop and false in onResume. The delayed runnables in ComposeHandler check it
     * so that no dialog is closed and no screen is opened while the activity is stopped.
     */
    public boolean isPaused = false;
    /**
     * Set true only by the challenge event and false by doItAgain. It is copied to the launched
     * screens as the pk extra.
     */
    public boolean isPk = false;
    /**
     * Chosen by the event type: true for oral_dubbing_history and dubbing_details, false for
     * dubbing_rank. It decides whether score fields are read and which history screen startAct
     * opens.
     */
    public boolean isSelfDubbing = false;
    /**
     * True when the record's nowTime is more than 86400 past its times value; it is sent only to
     * the self history screen.
     */
    public boolean isNoVipShowScore = false;
    public String localAudioPath; //配音原音下载本地路径，用于移动音
    public String localVideoAudioPath; //视频配乐下载本地路径，用于移动音
    public String audioUrl;
    public String videoAudioUrl;
    public String score;
    public String topicName;
    public String displayTimes;
    public String recordName;
    public String shareUrl;
    public String shareId;
    public int isVip;
    /**
     * Set only by handleRecordResponse before its download. While it is true, a finished download
     * leads to audio mixing instead of a practice screen. It is cleared in startAct, on compose
     * failure, on download failure or cancel, and in onStop.
     */
    public boolean isWaitingCompose = false;
    public String unitId;
    public String articleId;
    public String biz;
    public String bookId;
    public String chapterPath;
    /**
     * Label sent with the challenge dialog analytics. It keeps its previous value when the course
     * type has no label.
     */
    public String pkIconType = "";

    public SeldaDorTextEntity textEntity;
    public SeldaDorRecordEntity recordEntity;

    /**
     * Remote files from the last record reply that are not yet on disk. onStop cancels these when
     * a compose dialog is showing.
     */
    public ArrayList<String> audioUrls;
    /**
     * One entry per sentence, in list order, each with a local path, a start and a duration; these
     * are the inputs to ComposeUtil.
     */
    public ArrayList<AudioFragment> audioFragments;
    /**
     * The matching start and end ranges, passed on as the times of the video entity in startAct.
     */
    public ArrayList<TimeFragment> timeFragments;
    /**
     * Parsed from the doItAgain or challenge event JSON. It supplies the book, chapter, unit, path
     * and PK values for the count request and for the launched screens.
     */
    public TutourH5Entity tutorEntity;
    /**
     * Progress dialog shown while mixing. It is null whenever no mix is on screen, and onStop and
     * the delayed handlers rely on that.
     */
    public LoadingDialog composeTask;

    /**
     * The last challenge confirmation dialog. It is dismissed before each new request or download
     * starts.
     */
    public OrdinaryDialogTwo dialog;
    /**
     * Taken from the type and path extras of the launch intent. When type is spokentop, pagePath
     * replaces the entity path in launchReadActivity.
     */
    public String pageType;
    public String pagePath;

    /**
     * Posts the sid to the record endpoint with code 481, so the reply reaches onReqSuccess and
     * then handleRecordResponse.
     */
    public final void requestSpokenRecord(String sid) {
        reqPostParams("https://api.learning.example/student/spoken/record", new String[]{"sid"},
                new String[]{sid}, 481, this, true);
    }

    /**
     * 根据h5传来的biz区分请求接口
     */
    @SuppressWarnings("SpellCheckingInspection")
    public final void requestCountByBiz() {
        // Without launch data there is nothing to request, so the busy flag set by beginRequest is
        // released here.
        if (tutorEntity == null) {
            TutorState.paused = false;
            return;
        }
        String biz1 = tutorEntity.getBiz();
        String book_id = tutorEntity.getBookId();
        String chapter_id = tutorEntity.getChapterId();
        String unit_id = tutorEntity.getUnitId();
        String path = tutorEntity.getPath();
        // All five values are sent as POST fields exactly as the entity holds them.
        HashMap<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        map.put("chapter_id", chapter_id);
        map.put("biz", biz1);
        map.put("unit_id", unit_id);
        map.put("path", path);

        // Worked path: a biz that maps to 127 is sent with code 408, and onReqSuccess turns 408
        // back into dubbingType 127. Each course type has its own code so that its reply can be
        // told apart.
        int courseType = TutorUtils.mapCourseCodeToType(biz1);
        switch (courseType) {
            case 112:
                requestCount(map, 406);
                break;
            case 115:
                requestCount(map, 407);
                break;
            case 127:
                requestCount(map, 408);
                break;
            case 128:
                requestCount(map, 409);
                break;
            case 125:
                requestCount(map, 411);
                break;
            // A course type with no endpoint sends nothing, so the busy flag is cleared here;
            // otherwise taps would be ignored until onResume.
            default:
                TutorState.paused = false;
                break;
        }
    }

    /**
     * All course types share one endpoint. Only the request code differs, and so the onReqSuccess
     * branch that handles the reply.
     */
    public final void requestCount(Map<String, String> map, int requestCode) {
        reqPostParams("https://api.learning.example/student/spoken/getcnt", map, requestCode, this, false);
    }

    /**
     * Fills the fields that startAct needs from a record reply, builds the sentence fragments for
     * mixing and downloads every file not yet on disk before the mix.
     */
    public final void handleRecordResponse(String result) {
        recordEntity = JsonUtils.fromJson(result, SeldaDorRecordEntity.class);
        if (recordEntity == null) return;
        // Score, topic and display times are read only for the user's own record.
        if (isSelfDubbing) {
            score = recordEntity.getAns().getScore();
            topicName = recordEntity.getAns().getTopic_name();
            displayTimes = recordEntity.getAns().getDisplaytimes();
            isNoVipShowScore = Long.valueOf(recordEntity.getAns().getNowTime()) - Long.valueOf(recordEntity.getAns().getTimes()) > 86400L;
        }
        // 0 is the fallback passed to toInt when the VIP value is read.
        isVip = CDataUtils.toInt(recordEntity.getAns().getIsVip(), 0);
        SeldaDorRecordEntity.Text text = recordEntity.getInfo().getText();
        // Without info.text, the audio and video-audio URLs and paths keep whatever an earlier
        // record set.
        if (text != null) {
            audioUrl = text.getAudio();
            localAudioPath = TutorFileUtils.getLocalFilePath(audioUrl);
            videoAudioUrl = text.getVideo_audio();
            localVideoAudioPath = TutorFileUtils.getLocalFilePath(videoAudioUrl);
        }
        recordName = recordEntity.getAns().getName();

        //分享链接
        shareUrl = recordEntity.getAns().getShareUrl();
        shareId = recordEntity.getAns().getId();
        unitId = recordEntity.getAns().getUnit_id();
        articleId = recordEntity.getAns().getArticle_id();
        biz = recordEntity.getAns().getBiz();
        bookId = recordEntity.getAns().getBook_id();
        chapterPath = recordEntity.getAns().getPath();

        // A new list is made for each reply. URLs are queued only when their file is not on disk:
        // the main audio first, then the video audio, then each sentence audio in list order.
        audioUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(audioUrl) && !TutorFileUtils.isFileExists(audioUrl)) {
            audioUrls.add(audioUrl);
        }
        if (!TextUtils.isEmpty(videoAudioUrl) && !TutorFileUtils.isFileExists(videoAudioUrl)) {
            audioUrls.add(videoAudioUrl);
        }
        List<VideoVoiceSentenceEntity> list = recordEntity.getAns().getList();
        // Timing comes from info.text.sentence, while audio comes from ans.list, paired by index.
        // An entry with no matching sentence gets the same zero timing as a missing value.
        List<VideoVoiceSentenceEntity> sentences = text != null ? text.getSentence() : null;
        audioFragments.clear();
        timeFragments.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                VideoVoiceSentenceEntity sentence = list.get(i);
                String audio = sentence.getAudio();
                String path = TutorFileUtils.getLocalFilePath(audio);
                VideoVoiceSentenceEntity timing = sentences != null && i < sentences.size() ? sentences.get(i) : null;
                int start = timing != null ? CDataUtils.toInt(timing.getStart(), 0) : 0;
                int duration = timing != null ? CDataUtils.toInt(timing.getDuration(), 0) : 0;
                AudioFragment f = new AudioFragment(path, start, duration);
                // Fragments go into the lists that onResume recreates and that are emptied above
                // for each record response.
                audioFragments.add(f);
                // TimeFragment takes an end rather than a length, so a start of 1200 with a
                // duration of 800 gives the range 1200 to 2000.
                TimeFragment fragment = new TimeFragment(start, start + duration);
                timeFragments.add(fragment);
                if (!TextUtils.isEmpty(audio) && !TutorFileUtils.isFileExists(audio)) {
                    audioUrls.add(audio);
                }
            }
        }
        // The flag is raised before the download so that the shared callback takes the compose
        // branch.
        if (downloadManager != null) {
            isWaitingCompose = true;
            downloadManager.downloadFiles(audioUrls, requestWrapper2);
        }
    }

    public Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads recordEntity on the worker thread. It was set by the record reply before the
            // download that led here.
            String uid = recordEntity.getStu().getUid();
            String score = recordEntity.getAns().getScore();
            // Built the same way as in afterDownSuccess, so both code paths agree on the output
            // file name.
            composedAudioPath = StoragePaths.getInstance().getSoundDir() + uid + score + TutorFileUtils.processFileName(videoAudioUrl);
            if (!composedAudioPath.endsWith(".mp3")) {
                composedAudioPath += ".mp3";
            }
            Logger2.error(simpleClassName, "ComposeRunnable——>handler=" + composeHandler.toString());
            // This runs on a worker thread. The result comes back on composeHandler as what 1001 with a
            // Boolean obj.
            ComposeUtil.getInstance().ComposeAudio(TutorCommonH5Act.this, audioFragments, localVideoAudioPath, composedAudioPath, 0L, isPaused, composeHandler);
        }
    };

    /**
     * Used for course types 112 and 115. It takes one audio URL out of the stored reply and
     * downloads it; an empty URL ends the flow here with no download.
     */
    public final void downloadMainAudio() {
        if (dialog != null)
            dialog.dismiss();
        String url = TutorUtils.parseAudioUrl(jsonData);
        if (TextUtils.isEmpty(url)) return;
        if (downloadManager != null) {
            downloadManager.downloadFile(url, requestWrapper2);
        }
    }

    /**
     * Used for dubbing replies. It queues the audio and video audio of textEntity that are not yet
     * on disk; with no textEntity nothing is downloaded.
     */
    public final void downloadTextEntityAudio() {
        if (dialog != null)
            dialog.dismiss();
        ArrayList<String> urls = new ArrayList<>();
        if (textEntity != null) {
            String audio = textEntity.getAudio();
            String videoAudio = textEntity.getVideo_audio();
            if (!TextUtils.isEmpty(audio) && !TutorFileUtils.isFileExists(audio)) {
                urls.add(audio);
            }
            if (!TextUtils.isEmpty(videoAudio) && !TutorFileUtils.isFileExists(videoAudio)) {
                urls.add(videoAudio);
            }
            if (downloadManager != null) {
                downloadManager.downloadFiles(urls, requestWrapper2);
            }
        }
    }

    /**
     * Keeps only the text member of the reply as jsonData, then parses that string again for its
     * inner text. It queues the video, the audio, each sentence audio and each word audio, in that
     * order.
     */
    public final void handlePhoneticResponse(String result) {
        String text = CDataUtils.getJsonString(result, "text");
        jsonData = text;
        TutorPhoneticCntEntity entity = JsonUtils.fromJson(text, TutorPhoneticCntEntity.class);
        TutorPhoneticCntEntity.Text data = entity.getText();
        ArrayList<String> list = new ArrayList<>();
        if (data != null) {
            list.add(data.getVideo());
            list.add(data.getAudio());
            List<TutorPhoneticCntEntity.ReadContents> sentence = data.getSentence();
            List<TutorPhoneticCntEntity.ReadContents> words = data.getWords();
            if (!StringUtils2.isEmpty(sentence)) {
                for (int i = 0; i < sentence.size(); i++) {
                    list.add(sentence.get(i).getAudio());
                }
            }
            if (!StringUtils2.isEmpty(words)) {
                for (int i = 0; i < words.size(); i++) {
                    list.add(words.get(i).getAudio());
                }
            }
            if (downloadManager != null) {
                downloadManager.downloadFiles(list, requestWrapper2);
            }
        }
    }

    /**
     * Called with each event type and JSON raised by the web page. Every path, including the early
     * returns, ends by passing the event to the base class.
     */
    @Override
    public boolean customizedLocalEvent(String type, String json) {
        Logger3.error(simpleClassName, "customizedLocalEvent: type:" + type + "  json----->" + json);
        switch (type) {
            case "oral_dubbing_history":
            case "dubbing_rank":
            case "dubbing_details":
                // When ChannelChecks.isDubbingEnabled() returns true, the unsupported dialog is
                // shown and no record request is sent.
                if (ChannelChecks.isDubbingEnabled()) {
                    DubbingSupportDialogs.showUnsupportedDialog(this);
                    return super.customizedLocalEvent(type, json);
                }
                if (!TextUtils.isEmpty(json)) {
                    isSelfDubbing = type.equals("oral_dubbing_history") || type.equals("dubbing_details");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing sid or malformed JSON is caught and logged, so no request is
                        // sent.
                        requestSpokenRecord(jsonObject.getString("sid"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "classtrends_refreshTime":
                //设置班级通知刷新时间
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // nowTime arrives as a string and is divided by 1000 before it is stored,
                        // so 5000 becomes 5.
                        long nowTime = Long.parseLong(jsonObject.getString("nowTime"));
                        new UserApiImp().setClassDynamicTime(String.valueOf(nowTime / 1000L));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "sharePic":
                if (json == null || "".equals(json)) {
                    ToastUtils.showToastById(R.string.tutor_star_share_pic_no_data);
                } else {
                    showSharePicDialog(json);
                }
                break;
            case "oral_go_dubbing":
                if (ChannelChecks.isDubbingEnabled()) {
                    DubbingSupportDialogs.showUnsupportedDialog(this);
                    return super.customizedLocalEvent(type, json);
                }
                Intent intent = new Intent(TutorCommonH5Act.this, SeldaDorSelectListActivity.class);
                startActivity(intent);
                break;
            case "oral_go_exercise":
                // oral_go_exercise simply closes this screen.
                finish();
                break;
            // doItAgain starts the count request at once with isPk false, while challenge first
            // asks for confirmation with isPk true.
            case "doItAgain":
                if (!TextUtils.isEmpty(json)) {
                    tutorEntity = JsonUtils.fromJson(json, TutourH5Entity.class);
                    isPk = false;
                    beginRequest();
                }
                break;
            case "challenge":
                if (!TextUtils.isEmpty(json)) {
                    tutorEntity = JsonUtils.fromJson(json, TutourH5Entity.class);
                    isPk = true;
                    showChallengeDialog();
                }
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    /**
     * 处理口语作业的数据
     *
     * @param result 需要处理的接口数据
     */
    public final void handleOralResponse(String result) {
        // TutorUtils filters the entries for type 127, while jsonData keeps the whole reply for
        // the read screen. The download is started even when no entries were found.
        List<TutorCommonOralEntity> oralEntities = TutorUtils.getOralEntitiesByType(result, 127);
        jsonData = result;
        ArrayList<String> list = new ArrayList<>();

        if (oralEntities != null && oralEntities.size() > 0) {
            for (TutorCommonOralEntity item : oralEntities) {
                list.add(item.getAudio());
            }
        }

        if (downloadManager != null) {
            downloadManager.downloadFiles(list, requestWrapper2);
        }
    }

    /**
     * 跟读界面跳转
     *
     * @param dubbingType 跳转的页面类型
     */
    public final void launchReadActivity(String json, int dubbingType) {
        if (tutorEntity != null) {
            Intent intent = new Intent();
            /*
            127   口语/口语复习
            128   英语音标/复习
            其他状态都认为是 文章/文章复习
             */
            if (dubbingType == 127) {
                intent.setClass(TutorCommonH5Act.this, TutorReadWordActivity.class);
            } else if (dubbingType == 128) {
                intent.setClass(TutorCommonH5Act.this, TutorStudyPhoneticAct.class);
            } else {
                intent.setClass(TutorCommonH5Act.this, TutorReadCommonStartNewActivity.class);
            }
            ChapterEntity entity = new ChapterEntity();
            entity.setBiz(tutorEntity.getBiz());
            if (pageType != null && pageType.equals("spokentop")) {
                entity.setPath(pagePath);
            } else {
                entity.setPath(tutorEntity.getPath());
            }
            entity.setChapter_id(tutorEntity.getChapterId());
            intent.putExtra("json", json);
            intent.putExtra("type", dubbingType);
            intent.putExtra("chapter", entity);
            intent.putExtra("book_id", tutorEntity.getBookId());
            intent.putExtra("target_id", tutorEntity.getTargetId());
            intent.putExtra("msg_id", tutorEntity.getMsgId());
            intent.putExtra("pkname", tutorEntity.getName());
            intent.putExtra("pkscore", tutorEntity.getPkScore());
            intent.putExtra("isShowNext", tutorEntity.isShowNext());
            intent.putExtra("pk", isPk);
            startActivity(intent);
        } else {
            ToastUtils.showBottomToast("获取数据失败");
            TutorState.paused = false;
        }
    }

    /**
     * Needs both the launch entity and the parsed dubbing text. The audio of textEntity is passed
     * as the video URL and its video_audio as the MP3, each with its local path; if either entity
     * is missing, it shows a toast and releases the busy flag.
     */
    public final void launchDubbingDoActivity() {
        if (tutorEntity != null && textEntity != null) {
            SeldaDorPassParametersEntity videoEntity = new SeldaDorPassParametersEntity();
            videoEntity.setVideoMP3(textEntity.getVideo_audio());
            videoEntity.setVideoUrl(textEntity.getAudio());
            videoEntity.setVideoMP3Local(TutorFileUtils.getLocalFilePath(textEntity.getVideo_audio()));
            videoEntity.setVideoUrlLocal(TutorFileUtils.getLocalFilePath(textEntity.getAudio()));
            ChapterEntity entity = new ChapterEntity();
            entity.setBiz(tutorEntity.getBiz());
            entity.setPath(tutorEntity.getPath());
            entity.setChapter_id(tutorEntity.getChapterId());
            Intent intent = new Intent(TutorCommonH5Act.this, SeldaDorDoAct.class);
            intent.putExtra("DUBBING_FROM", 3003);
            intent.putExtra("textEntity", textEntity);
            intent.putExtra("videoEntity", videoEntity);
            intent.putExtra("type", dubbingType);
            intent.putExtra("chapter", entity);
            intent.putExtra("book_id", tutorEntity.getBookId());
            intent.putExtra("target_id", tutorEntity.getTargetId());
            intent.putExtra("msg_id", tutorEntity.getMsgId());
            intent.putExtra("pkname", tutorEntity.getName());
            intent.putExtra("pkscore", tutorEntity.getPkScore());
            intent.putExtra("pk", isPk);
            Logger2.error(simpleClassName, "jt— -2 —>PK=" + isPk);
            startActivity(intent);
        } else {
            ToastUtils.showBottomToast("获取数据失败");
            TutorState.paused = false;
        }
    }

    /**
     * tutorEntity must be set before this call; the challenge event sets it just before. Confirm
     * runs beginRequest, which dismisses the dialog, while cancel dismisses the dialog itself,
     * drops tutorEntity and clears the busy flag.
     */
    public final void showChallengeDialog() {
        int courseType = TutorUtils.mapCourseCodeToType(tutorEntity.getBiz());
        switch (courseType) {
            case 112:
            case 115:
                pkIconType = "篇章去PK";
                break;
            case 127:
                pkIconType = "单词去PK";
                break;
            case 125:
                pkIconType = "配音去PK";
                break;
            default:
                break;
        }
        //显示PK弹窗
        dialog = new OrdinaryDialogTwo(TutorCommonH5Act.this, new OnDialogClickListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // The analytics page name comes from the main URL, and a URL that matches neither
                // pattern sends no event.
                if (mMainUrl.contains("pkmsglist")) {
                    ZhugeEventTracker.trackFilteredEvent("student_pkToStrickPopup_confirmBtn",
                            new String[]{"pageName","deviceType","iconType"}, new String[]{"pk消息", "app", pkIconType});
                } else if (mMainUrl.contains("message/getclassdynamic")) {
                    ZhugeEventTracker.trackFilteredEvent("student_pkToStrickPopup_confirmBtn",
                            new String[]{"pageName","deviceType","iconType"}, new String[]{"班级动态", "app", pkIconType});
                }
                beginRequest();
            }

            @Override
            public void onCancel(Dialog dialog) {
                if (TutorCommonH5Act.this.dialog != null && TutorCommonH5Act.this.dialog.isShowing()) {
                    TutorCommonH5Act.this.dialog.dismiss();
                }
                if (mMainUrl.contains("pkmsglist")) {
                    ZhugeEventTracker.trackFilteredEvent("student_pkToStrickPopup_cancelBtn",
                            new String[]{"pageName","deviceType","iconType"}, new String[]{"pk消息", "app", pkIconType});
                } else if (mMainUrl.contains("message/getclassdynamic")) {
                    ZhugeEventTracker.trackFilteredEvent("student_pkToStrickPopup_cancelBtn",
                            new String[]{"pageName","deviceType","iconType"}, new String[]{"班级动态", "app", pkIconType});
                }
                tutorEntity = null;
                TutorState.paused = false;
            }
        });
        dialog.setTitle("即将挑战");
        dialog.setContent(tutorEntity.getMsg());
        dialog.setCancleText("取消");
        dialog.setSureText("确定");
        dialog.show();
    }

    /**
     * Builds and shows the dialog through runOnUiThread, so this method can be called from any
     * thread.
     */
    public final void showSharePicDialog(final String sharePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharePicDialog sharePicDialog = new SharePicDialog(TutorCommonH5Act.this);
                sharePicDialog.bindShareData(sharePath);
                sharePicDialog.show();
            }
        });
    }

    public final void beginRequest() {
        // TutorState.paused is a busy flag, so repeated taps cannot start overlapping count
        // requests. It is cleared in onResume, onReqFailure, after a failed or cancelled download,
        // when a challenge is cancelled, and when launch data is missing or maps to no request.
        if (TutorState.paused)
            return;
        TutorState.paused = true;

        // Dismisses the challenge dialog, so a confirm tap closes it as the request starts.
        if (dialog != null)
            dialog.dismiss();

        requestCountByBiz();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandImmersion();
        } else {
            applyImmersion();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        String url = getIntent().getStringExtra("url");
        pageType = getIntent().getStringExtra("type");
        pagePath = getIntent().getStringExtra("path");
        mMainUrl = UrlUtils.buildRequestUrl(url, null, null);
        requestWrapper2 = new NetworkRequestWrapper(this);
        bridgeHelper = new LoadingPopupHelper(this);
        // Download callbacks use the base class handler, while compose results arrive on composeHandler.
        downloadManager = new DownloadHelper(bridgeHelper, handler, this, new DownloadResultCallback());
        composeHandler = new ComposeHandler();
    }

    @SuppressLint("HandlerLeak")
    public class ComposeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger2.error(simpleClassName, "initHandler——>msg.what=" + msg.what);
            switch (msg.what) {
                case 1001: // 音频合成结束
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        if (composeTask != null) {
                            // On success it shows state 3, and one second later it closes the
                            // dialog and runs startAct. Neither happens if onStop has run in
                            // between and set isPaused or cleared composeTask.
                            composeTask.showState(3);
                            composeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isPaused) {
                                        if (composeTask != null) {
                                            composeTask.dismiss();
                                            composeTask = null;
                                            startAct();
                                        }
                                    }
                                }
                            }, 1000L);
                        }
                    } else {
                        // On failure it shows state 5 and closes the dialog after one second; no
                        // screen is opened.
                        isWaitingCompose = false;
                        if (composeTask != null) {
                            composeTask.showState(5);
                            composeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isPaused) {
                                        if (composeTask != null) {
                                            composeTask.dismiss();
                                            composeTask = null;
                                        }
                                    }
                                }
                            }, 1000L);

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Output file of the mix. It is set in afterDownSuccess and composeRunnable and passed on as
     * the compose path in startAct.
     */
    public String composedAudioPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading popup that the download helper uses before the activity goes away.
        bridgeHelper.dismissPopup(this);
    }

    @Override
    public void onReqFailure(int what, String result, int state) {
        TutorState.paused = false;
        NetworkProbe.handleErrorResponse(what, result);
    }

    @Override
    public void onReqSuccess(String result, int what) {
        if (result == null) return;
        // Each count code sets dubbingType to the course type that chose it (for example, 409 sets
        // 128) before the reply's audio is downloaded. Code 481 is the record reply.
        switch (what) {
            case 406:
                dubbingType = 112;
                jsonData = result;
                downloadMainAudio();
                break;
            case 407:
                dubbingType = 115;
                jsonData = result;
                downloadMainAudio();
                break;
            case 408:
                dubbingType = 127;
                handleOralResponse(result);
                break;
            case 409:
                dubbingType = 128;
                handlePhoneticResponse(result);
                break;
            case 411://配音
                dubbingType = 125;
                textEntity = TutorUtils.parseSeldaDorText(result);
                downloadTextEntityAudio();
                break;
            case 481:
                if (!TextUtils.isEmpty(result)) {
                    handleRecordResponse(result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Returning to the screen clears both flags and gives the fragment lists new, empty
        // instances.
        super.onResume();
        isPaused = false;
        TutorState.paused = false;
        audioFragments = new ArrayList<>();
        timeFragments = new ArrayList<>();
    }

    @Override
    public void onStop() {
        // isPaused is set in every case. Pending downloads are cancelled and the compose state
        // reset only while a compose dialog is showing.
        super.onStop();
        isPaused = true;
        if (composeTask != null) {
            RequestHelper.getInstance().cancelRequests(audioUrls, requestWrapper2);
            composeTask.dismiss();
            composeTask = null;
            isWaitingCompose = false;
        }
    }

    /**
     * Shared by all downloads started here; isWaitingCompose tells a record download apart from a
     * course download.
     */
    public class DownloadResultCallback implements DownloadHelper.DownloadCallback {
        @Override
        public void afterDownSuccess() {
            if (isWaitingCompose) {
                String uid = recordEntity.getStu().getUid();
                String score = recordEntity.getAns().getScore();
                // If uid is u7, score is 85 and processFileName returns bgm, the path is the sound
                // directory plus u785bgm, and then .mp3 is appended. A name that already ends in
                // .mp3 is kept as is.
                composedAudioPath = StoragePaths.getInstance().getSoundDir() + uid + score + TutorFileUtils.processFileName(videoAudioUrl);
                if (!composedAudioPath.endsWith(".mp3")) {
                    composedAudioPath += ".mp3";
                }
                if (FileUtil2.fileExists(composedAudioPath)) {
                    // 合成文件已存在时直接跳转
                    startAct();
                } else {
                    // An existing dialog is reused. State 4 is shown while the new thread does the
                    // mixing.
                    if (composeTask == null) {
                        composeTask = new LoadingDialog(TutorCommonH5Act.this);
                    }
                    composeTask.show();
                    composeTask.showState(4);
                    new Thread(composeRunnable).start();
                }
            } else {//主要接收文章跟读，快速跟读数据
                // Dubbing (125) goes to the recording screen unless
                // ChannelChecks.isDubbingEnabled() returns true; every other course type opens a
                // read screen with the stored jsonData.
                if (dubbingType == 125) {
                    if (ChannelChecks.isDubbingEnabled()) {
                        DubbingSupportDialogs.showUnsupportedDialog(TutorCommonH5Act.this);
                    } else {
                        launchDubbingDoActivity();
                    }
                } else {
                    launchReadActivity(jsonData, dubbingType);
                }
            }
        }

        @Override
        public void afterDownFailureOrCancel(boolean isCancel) {
            // Releases both flags so a new request can start; nothing is launched.
            isWaitingCompose = false;
            TutorState.paused = false;
        }
    }

    /**
     * Last step of the record path. It packs the URLs, local paths, mixed file and timeFragments
     * into a parameter entity and opens the self or other history screen.
     */
    public final void startAct() {
        isWaitingCompose = false;
        SeldaDorPassParametersEntity seldaDorPassParametersEntity = new SeldaDorPassParametersEntity();
        seldaDorPassParametersEntity.setName(recordName);
        seldaDorPassParametersEntity.setVideoUrl(audioUrl);
        seldaDorPassParametersEntity.setVideoMP3(videoAudioUrl);
        seldaDorPassParametersEntity.setVideoUrlLocal(localAudioPath);
        seldaDorPassParametersEntity.setVideoMP3Local(localVideoAudioPath);
        seldaDorPassParametersEntity.setVideoMP3Compose(composedAudioPath);
        seldaDorPassParametersEntity.setTimes(timeFragments);
        Intent intent;
        // Self records add score, display times and the score flag with source 3006. Other records
        // add type, pk and the record id with source 3003.
        if (isSelfDubbing) {
            intent = new Intent(TutorCommonH5Act.this, SeldaDorSelfHistoryActivity.class);
            intent.putExtra("score", score);
            intent.putExtra("displaytimes", displayTimes);
            intent.putExtra("isNoVipShowScore", isNoVipShowScore);
            intent.putExtra("DUBBING_FROM", 3006);
        } else {
            intent = new Intent(TutorCommonH5Act.this, SeldaDorOtherHistoryActivity.class);
            intent.putExtra("DUBBING_FROM", 3003);
            intent.putExtra("type", dubbingType);
            intent.putExtra("pk", isPk);
            intent.putExtra("idBtnPk", recordEntity.getAns().getId());
        }
        intent.putExtra("share_id", shareId);
        intent.putExtra("recordEntity", recordEntity);
        intent.putExtra("videoEntity", seldaDorPassParametersEntity);
        // Book, unit, article, biz, path and topic are added only when non-empty, so the target
        // finds them absent rather than empty.
        if (!TextUtils.isEmpty(bookId)) {
            intent.putExtra("book_id", bookId);
        }
        if (!TextUtils.isEmpty(unitId)) {
            intent.putExtra("unit_id", unitId);
        }
        if (!TextUtils.isEmpty(articleId)) {
            intent.putExtra("article_id", articleId);
        }
        if (!TextUtils.isEmpty(biz)) {
            intent.putExtra("biz", biz);
        }
        if (!TextUtils.isEmpty(chapterPath)) {
            intent.putExtra("path", chapterPath);
        }
        if (!TextUtils.isEmpty(topicName)) {
            intent.putExtra("labelTopicName", topicName);
        }
        if (!TextUtils.isEmpty(String.valueOf(isVip))) {
            intent.putExtra("labelIsVip", isVip);
        }
        if (!TextUtils.isEmpty(String.valueOf(shareUrl))) {
            intent.putExtra("shareUrl", shareUrl);
        }
        startActivity(intent);
    }
}
