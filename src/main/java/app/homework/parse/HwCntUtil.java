/*
 * Routes a homework item, chosen by its numeric type, either to its practice screen or to its
 * answer-analysis screen, after first collecting the audio URLs that screen needs.
 * prepareHomeworkAudio and prepareAnswerAudio clear the shared audioUrls list and fill it per
 * type. When allFilesReady finds every file, they call openHomework or openAnswerAnalysis
 * directly; otherwise they hand the list, or one URL kept in audioUrl, to the LoadingPopupHelper
 * with the caller's listeners. For dubbing types, handleDubbing fills instance fields, downloads
 * missing media through HwDubbingDownloadCallback, then mixes recordings on a background thread
 * via composeTask, whose composeHandler opens HwSeldaDorAnswerParseAct. These fields are shared,
 * so handleDubbing must run before composeTask or the callback, and a second flow on the same
 * instance overwrites the first.
 */
package app.homework.parse;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.audiocompose.decoder.TimeFragment;
import com.lanvifen.audiocompose.utils.ComposeUtil;
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.bookreading.BookReadingPreviewAct;
import com.lanvifen.study.core.bookreading.HwPicturebookSubmitAct;
import com.lanvifen.study.core.bookreadingnew.BookReadingAct;
import com.lanvifen.study.core.bookreadingnew.BookReadingResultActivity;
import com.lanvifen.study.core.conjunctions.HwConnectionSentenceSpeakResult;
import com.lanvifen.study.core.dorvetor.HwOralAnswerQuestionResultAct;
import com.lanvifen.study.core.readdubbing.HwSeldaDorAnswerParseAct;
import com.lanvifen.study.core.readdubbing.HwSeldaDorPreviewVideoAct;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.core.result.HwAnswerAnalysisNewAct;
import com.lanvifen.study.core.result.HwPhoneticAlphabetAct;
import com.lanvifen.study.core.result.HwPhoneticAnswerAnalyAct;
import com.lanvifen.study.core.studyweb.StudyCenterWebContentAct;
import com.lanvifen.study.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.study.entity.BookReadInfoEntity;
import com.lanvifen.study.entity.BookReadingAnswerAnalysis;
import com.lanvifen.study.entity.CommonHwEntity;
import com.lanvifen.study.entity.SeldaDorPassParametersEntity;
import com.lanvifen.study.entity.SeldaDorTextEntity;
import com.lanvifen.study.entity.HwConSubmitEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwFindListBean;
import com.lanvifen.study.entity.HwFindListListBean;
import com.lanvifen.study.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.study.entity.HwGrammarAskWord3ListBean;
import com.lanvifen.study.entity.HwGrammarAskWord3TextBean;
import com.lanvifen.study.entity.HwGrammarWordAnswerBean;
import com.lanvifen.study.entity.HwGrammarWordListBean;
import com.lanvifen.study.entity.HwHtmlBean;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwOralAnswerQuestionEntity;
import com.lanvifen.study.entity.HwReadEntity;
import com.lanvifen.study.entity.HwReadSentenceOneEntity;
import com.lanvifen.study.entity.HwReadSentenceTwoEntity;
import com.lanvifen.study.entity.HwSpeakTitleBean;
import com.lanvifen.study.entity.HwStudyPhoneticCntEntity;
import com.lanvifen.study.entity.MovieClipsEntity;
import com.lanvifen.study.entity.OuterAnalysisEntity;
import com.lanvifen.study.entity.ParagraphSentenceBean;
import com.lanvifen.study.entity.Paragraphs;
import com.lanvifen.study.entity.PhoneAlpAnswerEntity;
import com.lanvifen.study.entity.PictureBookEntity;
import com.lanvifen.study.entity.TargetSentenceBean;
import com.lanvifen.study.entity.VideoVoiceSentenceEntity;
import com.lanvifen.study.entity.VideoVoiceSubmitRespEntity;
import com.lanvifen.study.entity.VideoWords;
import com.lanvifen.study.entity.Words;
import com.lanvifen.study.oral.DialogueAct;
import com.lanvifen.study.oral.FindTargetAct;
import com.lanvifen.study.oral.DorveTorAct;
import com.lanvifen.study.oral.ParagraphAct;
import com.lanvifen.study.oral.PhoneticStudyAct;
import com.lanvifen.study.oral.ReadRememberAct;
import com.lanvifen.study.oral.ReadRememberWordAct;
import com.lanvifen.study.oral.ReadSentenceOneAct;
import com.lanvifen.study.oral.ReadSentenceTwoAct;
import com.lanvifen.study.oral.ReadTextAct;
import com.lanvifen.study.oral.ReadWordOneTwoAct;
import com.lanvifen.study.oral.ReadWordThreeAct;
import com.lanvifen.study.oral.RequestOrExampleAct;
import com.lanvifen.study.oral.SceneDialogueAct;

import app.analytics.speech.ZhugeEventTracker;
import app.main.common.config.StoragePaths;
import app.speech.download.FileDownloadListener;
import app.prefs2.AppPrefs;
import app.dialog3.LoadingPopupHelper;
import app.callback2.CancelListener;
import app.callback2.FileListener;
import app.callback2.ProgressListener;
import app.core.study.state.AnswerTimerState;
import app.json.JsonUtils;
import app.util2.FileUtil2;
import app.util2.Logger3;
import app.util2.StringUtils2;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作业详情点击题型，进入做题界面或答案解析界面
 */
public class HwCntUtil {

    /**
     * Log tag for every Logger3.error call in this class.
     */
    private static final String TAG="HwCntUtil";
    /**
     * Dubbing submission read by handleDubbing, either parsed whole for type 40 or rebuilt from
     * the nested ans object; its id and score prefix the composed file name.
     */
    public VideoVoiceSubmitRespEntity submitResp;
    //传给合成接口的开关
    public boolean composeEnabled = false;
    //合成的音频路径
    public String composedAudioPath;
    //视频配音题型合成的音频fragment
    public ArrayList<AudioFragment> audioFragments = new ArrayList<>();
    //视频配音题型时间表
    public ArrayList<TimeFragment> timeFragments = new ArrayList<>();

    /**
     * Set by handleDubbing: selfId and unitId become the hid and hwcid extras of the dubbing
     * answer screen, title its name, and submitId plus score the prefix of the composed audio
     * file.
     */
    public String submitId,score,selfId,unitId,title;
    /**
     * Dubbing answers, one per recorded sentence; each supplies a recording path, start,
     * start_time and duration, and the list is serialized back to JSON as the answer extra.
     */
    public List<HwFinishSubmitEntity> answers;
    /**
     * Remote and local forms of the dubbing video and its backing track; videoAudioLocal is the
     * track handed to ComposeAudio together with the recorded fragments.
     */
    public String videoUrl,videoUrlLocal,videoAudio,videoAudioLocal;
    /**
     * Created lazily by handleDubbing or HwDubbingDownloadCallback; composeHandler only updates
     * and dismisses it when it is non-null.
     */
    public LoadingPopupHelper loadingDialog;// 进度框
    /**
     * fromDetail is only overwritten by a non-null value in prepareAnswerAudio, so it persists
     * across calls; the value hw_history_unfinished makes the dubbing flow skip composing.
     */
    public String fromDetail,passedScore;
    /**
     * Homework type of the current dubbing flow, copied from hwType by handleDubbing and passed on
     * as the type extra.
     */
    public int type;

    /**
     * Activity of the current dubbing flow; composeHandler uses it for strings, popup dismissal
     * and starting the answer screen, so it must still be set when composing finishes.
     */
    public Activity activity;

    //指定下载的地址
    public String audioUrl;
    //下载的多个地址
    public ArrayList<String> audioUrls=new ArrayList<>();

    //---------------------------------------点击题型跳转做题界面
    /**
     * 打开作业
     */
    public void openHomework(final Activity activity, final int hwType, final String jsonStr
            , final HwDetailListEntity hw,final HwListEntity hw_list, final int UNFINISH_OR_HISTORY, final int HW_OR_XL) {
        // A null activity ends the call silently: no stat, no toast, no screen.
        if(activity == null) {
            return;
        }
        // Everything is posted to the UI thread, so a caller on any thread still shows toasts and
        // starts screens on the UI thread; the parameters are final so the Runnable can capture
        // them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger3.error(TAG, "doHomeWork——>hwType="+hwType);

                // The click stat is sent before any check, so it is recorded even for type -1 and
                // for types that open nothing.
                sendHwStat(activity, hwType, hw);

                // Type -1 opens nothing and only shows a toast: UNFINISH_OR_HISTORY 201 picks the
                // first hint, any other value the history hint.
                if (hwType == -1 ) {
                    if(UNFINISH_OR_HISTORY == 201){
                        ToastUtils.showToastById(R.string.study_hw_none_hint);
                    }else{
                        ToastUtils.showToastById(R.string.study_hw_none_hint_history);
                    }
                    return;
                }

                // Type 104 opens the web content screen only when the parsed bean reports
                // is_webview; if the flag is false nothing opens and the method still returns
                // here.
                if(hwType == 104) {
                    try{
                        // A parse failure or a null bean throws inside the try and is only logged,
                        // so the user sees nothing.
                        HwHtmlBean htmlBean= JsonUtils.fromJson(jsonStr, HwHtmlBean.class);
                        if(htmlBean.isIs_webview()) {
                            Intent intent = new Intent(activity, StudyCenterWebContentAct.class);
                            intent.putExtra("html", htmlBean);
                            intent.putExtra("hw", hw);
                            intent.putExtra("hw_list", hw_list);
                            intent.putExtra("type", 104);
                            intent.putExtra("UNFINISH_OR_HISTORY", UNFINISH_OR_HISTORY);
                            intent.putExtra("HW_OR_XL",HW_OR_XL);
                            intent.putExtra("newJsType", false);
                            activity.startActivity(intent);
                        }

                    } catch(Exception e) {
                        Logger3.error(TAG, "doHomeWork—TYPE_JS_HW—>e="+e.toString());
                    }
                    return;

                } else if(hwType == 31 || hwType == 42 || hwType == 2) {
                    try{
                        HwHtmlBean htmlBean= JsonUtils.fromJson(jsonStr, HwHtmlBean.class);
                        if(htmlBean.isIs_webview()) {
                            Intent intent = new Intent(activity, StudyCenterWebContentAct.class);
                            intent.putExtra("html", htmlBean);
                            intent.putExtra("hw", hw);
                            intent.putExtra("type", 121);
                            intent.putExtra("hw_list", hw_list);
                            intent.putExtra("UNFINISH_OR_HISTORY", UNFINISH_OR_HISTORY);
                            intent.putExtra("HW_OR_XL",HW_OR_XL);
                            intent.putExtra("newJsType", false);
                            activity.startActivity(intent);
                            // 打开答题界面后关闭本界面
                            finishIfSubmitted(activity);
                        }

                    } catch(Exception e) {
                        Logger3.error(TAG, "doHomeWork—TYPE_JS_XL—>e="+e.toString());
                    }
                    return;
                }


                // Every other type maps to one activity below; a type with no case leaves intent
                // null so nothing starts, although the stat was already sent.
                Intent intent=null;
                switch (hwType) {
                    case 129:
                        // Type 129 opens the reading screen when called from its result screen or
                        // when UNFINISH_OR_HISTORY is 201; otherwise it opens the result screen
                        // with isAnswer set.
                        if(activity instanceof BookReadingResultActivity){
                            intent = new Intent(activity, BookReadingAct.class);
                        }else if(UNFINISH_OR_HISTORY == 201){
                            intent = new Intent(activity, BookReadingAct.class);
                        }else{
                            intent = new Intent(activity, BookReadingResultActivity.class);
                            intent.putExtra("isAnswer",true);
                        }
                        break;
                    case 126:
                        // Type 126 from the picture-book submit screen opens the BookReadingAct of
                        // the bookreading package, not the one imported from bookreadingnew; from
                        // anywhere else it opens the submit screen with isAnswer.
                        if(activity instanceof HwPicturebookSubmitAct){
                            intent = new Intent(activity, com.lanvifen.study.core.bookreading.BookReadingAct.class);
                        }else{
                            intent = new Intent(activity, HwPicturebookSubmitAct.class);
                            intent.putExtra("isAnswer",true);
                        }
                        break;

                    case 1:
                    case 102:
                        // Types 1 and 102 register the same sourcePage event property as types 41
                        // and 103 before their screen opens.
                        ZhugeEventTracker.registerEventProps("student_syncReading_singleSentenceRead",new String[]{"sourcePage"},new String[]{"学习中心"});
                        intent = new Intent(activity, ReadTextAct.class);
                        break;
                    case 106:
                        intent = new Intent(activity, ParagraphAct.class);
                        break;
                    //趣配音视频播放
                    case 124:
                    case 40:
                        // Dubbing types record a video-play event property before opening the
                        // preview screen.
                        ZhugeEventTracker.registerEventProps("student_dubbingPreview_videoPlayTimes",new String[]{"sourcePage"},new String[]{"学习中心"});
                        intent = new Intent(activity, HwSeldaDorPreviewVideoAct.class);
                        break;
                    case 41:
                    case 103:
                        ZhugeEventTracker.registerEventProps("student_syncReading_singleSentenceRead",new String[]{"sourcePage"},new String[]{"学习中心"});
                        intent = new Intent(activity, DialogueAct.class);
                        break;
                    case 101:
                        intent = new Intent(activity, ReadRememberWordAct.class);
                        break;
                    case 107:
                    case 108:
                        intent = new Intent(activity, ReadWordOneTwoAct.class);
                        break;
                    case 109:
                        intent = new Intent(activity, ReadWordThreeAct.class);
                        break;
                    case 110:
                        intent = new Intent(activity, ReadSentenceOneAct.class);
                        break;
                    case 111:
                        intent = new Intent(activity, ReadSentenceTwoAct.class);
                        break;
                    case 116:
                        intent = new Intent(activity, FindTargetAct.class);
                        break;
                    case 117:
                        intent = new Intent(activity, RequestOrExampleAct.class);
                        break;
                    // 117 and 118 share RequestOrExampleAct; the type extra set below is what
                    // carries which of the two was clicked.
                    case 118:
                        intent = new Intent(activity, RequestOrExampleAct.class);
                        break;
                    case 119:
                        intent = new Intent(activity,ReadRememberAct.class);
                        break;
                    case 113:
                        intent = new Intent(activity, SceneDialogueAct.class);
                        break;
                    case 114:
                        intent = new Intent(activity, DorveTorAct.class);
                        break;
                    case 44:
                        intent = new Intent(activity, PhoneticStudyAct.class);
                        break;
                }

                if(intent!=null){

                    // For type 101 the JSON is saved in StudyCountPrefs under key_cnt_json and the
                    // json extra carries only that key name; each later type 101 open overwrites
                    // the saved value.
                    if(hwType==101){
                        // json存入本地,只传key
                        StudyCountPrefs.getInstance().putString2("key_cnt_json",jsonStr);
                        intent.putExtra("json","key_cnt_json");
                    }else{
                        intent.putExtra("json", jsonStr);
                    }
                    // Extras common to every mapped type: both homework entities, the type number
                    // and the two mode flags, besides json.
                    intent.putExtra("hw", hw);
                    intent.putExtra("hw_list", hw_list);
                    intent.putExtra("type", hwType);
                    intent.putExtra("HW_OR_XL",HW_OR_XL);
                    intent.putExtra("UNFINISH_OR_HISTORY",UNFINISH_OR_HISTORY);
                    activity.startActivity(intent);

                    // Called only after startActivity, so the new screen is already launched when
                    // a submit or result caller finishes.
                    finishIfSubmitted(activity);
                }
            } // end run
        } );// end runOnUiThread run
    }

//---------------------------------------解析界面下载音频-准备

    /**
     * 准备答案解析音频
     */
    public void prepareAnswerAudio(Activity activity, String jsonStr, int hwType, LoadingPopupHelper dialog,
                             NetworkRequestWrapper request, FileListener showInDialogListener, CancelListener notInDialogListener, boolean fromHint, String fromDetail, String passedScore) {
        // 趣配音
        if(null != fromDetail)
        {
            // A null fromDetail leaves the value set by an earlier call; handleDubbing and the
            // download callback read it.
            this.fromDetail = fromDetail;
        }

        // The shared list is emptied first so URLs from an earlier question never reach
        // allFilesReady or the downloader; it is emptied even for type -1, which then returns with
        // nothing opened.
        audioUrls.clear();

        if(hwType == -1) {
            return;
        }

        switch (hwType) {
            case 124:
            case 40:
                Logger3.error(TAG, "配音题型-作业-开始下载");
                // Dubbing types go through handleDubbing, which builds its own list of missing
                // files; only notInDialogListener is passed on, as its cancel listener, and
                // showInDialogListener is not used for them.
                handleDubbing(jsonStr,activity,dialog,request,hwType,passedScore,notInDialogListener);
                break;
            case 44:
                // Type 44 walks sentence answers and then word answers, adding per item the
                // original audio, even when null or empty, followed by the recording when it is
                // non-empty.
                PhoneAlpAnswerEntity alpAnswerEntity = HomeworkJsonParser.parsePhoneAlpAnswer(jsonStr);
                // A failed parse returns with nothing downloaded or opened and no message.
                if(alpAnswerEntity == null) return;
                ArrayList<PhoneAlpAnswerEntity.SentenceAnsBean> sentence_ans = alpAnswerEntity.getSentence_ans();
                ArrayList<PhoneAlpAnswerEntity.WordsAnsBean> words_ans = alpAnswerEntity.getWords_ans();
                if(sentence_ans != null && sentence_ans.size() > 0) {
                    for(int k = 0; k < sentence_ans.size(); k++) {
                        String original_audio_s = sentence_ans.get(k).getOriginal_audio();
                        audioUrls.add(original_audio_s);
                        String audio_s = sentence_ans.get(k).getAudio();
                        if(!"".equals(audio_s)&&audio_s!=null) {
                            audioUrls.add(audio_s);
                        }
                    }
                }
                if(words_ans != null && words_ans.size() > 0) {
                    for(int k = 0; k < words_ans.size(); k++) {
                        String original_audio_s = words_ans.get(k).getOriginal_audio();
                        audioUrls.add(original_audio_s);
                        String audio_s = words_ans.get(k).getAudio();
                        if(!"".equals(audio_s)&&audio_s!=null) {
                            audioUrls.add(audio_s);
                        }
                    }
                }
                // If both answer lists are empty the list stays empty, allFilesReady returns true
                // and the analysis opens at once. Example: one sentence (o1, r1) and one word (o2,
                // empty) gives [o1, r1, o2].
                if (allFilesReady(audioUrls)){
                    openAnswerAnalysis(activity, jsonStr, hwType,passedScore);
                } else{
                    // Otherwise the whole list, including files already present, goes to
                    // downloadBatchOne with the caller's listeners; opening the analysis then
                    // depends on those listeners.
                    dialog.downloadBatchOne(audioUrls, request, showInDialogListener, notInDialogListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 129:
                // Type 129 adds two URLs per paragraph, audio then play_audio, without filtering
                // null or empty values.
                BookReadingAnswerAnalysis listBeans= JsonUtils.fromJson(jsonStr, BookReadingAnswerAnalysis.class);
                if(listBeans.getParagraphs()!=null && listBeans.getParagraphs().size()>0){
                    for(int i=0;i<listBeans.getParagraphs().size();i++){
                        audioUrls.add(listBeans.getParagraphs().get(i).getAudio());
                        audioUrls.add(listBeans.getParagraphs().get(i).getPlay_audio());
                    }
                }
                // When everything is local the showInDialogListener is invoked directly as if the
                // download had finished, so for type 129 it must be a FileDownloadListener or the
                // cast throws ClassCastException.
                if (allFilesReady(audioUrls)){
                    ((FileDownloadListener) showInDialogListener).onDownloadSucceeded();
                } else{
                    dialog.downloadBatchOne(audioUrls, request, showInDialogListener, notInDialogListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 105:
                // Type 105 needs no download: a non-empty parsed list opens the
                // connection-sentence result screen with the list as the parse extra.
                ArrayList<HwConSubmitEntity>  conList = HomeworkJsonParser.parseConSubmitList(activity, jsonStr);
                if(conList==null || conList.size()==0){
                    // An empty or missing list clears AnswerTimerState.canPlay and opens nothing.
                    AnswerTimerState.canPlay = false;
                    return;
                }
                Intent rintent =new Intent(activity, HwConnectionSentenceSpeakResult.class);
                rintent.putExtra("parse",conList);
                activity.startActivity(rintent);
                break;
            case 114:
                // Type 114 downloads nothing and hands the raw JSON to the oral answer result
                // screen.
                Intent replyOrAskIntent = new Intent(activity, HwOralAnswerQuestionResultAct.class);
                replyOrAskIntent.putExtra("json", jsonStr);
                activity.startActivity(replyOrAskIntent);
                break;

            default:
                // Every remaining type is parsed by type; a null result returns without touching
                // canPlay, while an empty list clears canPlay.
                OuterAnalysisEntity outerAnalysisEntity = HomeworkJsonParser.parseAnalysisByType(jsonStr, hwType);
                if(outerAnalysisEntity == null) return;
                ArrayList<AnswerAnalysisAnsEnitity> listdata = outerAnalysisEntity.getLists();
                if(listdata == null || listdata.size() == 0) {
                    AnswerTimerState.canPlay = false;
                    return;
                }

                // For these types every item contributes both kinds of URL. Example: items (o1,
                // r1) and (o2, empty) give [r1, o1, o2].
                if(hwType == 101 ||
                        hwType == 107 ||
                        hwType == 108 ||
                        hwType == 109 ||
                        hwType == 116 ||
                        hwType == 114 ||
                        hwType == 110 ||
                        hwType == 111 ||
                        hwType == 126){
                    ArrayList<String> originalList = new ArrayList<>();
                    ArrayList<String> notOriginalList = new ArrayList<>();
                    for(int i = 0; i <listdata.size(); i++ ) {
                        //原音
                        String original_audio_n = listdata.get(i).getOriginal_audio();
                        String audio_n = listdata.get(i).getAudio();
                        originalList.add(original_audio_n);
                        if(!"".equals(audio_n)&&audio_n!=null) {
                            notOriginalList.add(audio_n);
                        }
                    }
                    // 数组填装: 录音在前, 原音在后
                    audioUrls.addAll(notOriginalList);
                    audioUrls.addAll(originalList);
                    if (allFilesReady(audioUrls)){
                        openAnswerAnalysis(activity, jsonStr, hwType,passedScore);
                    } else{
                        dialog.downloadBatchOne(audioUrls, request, showInDialogListener, notInDialogListener, AppPrefs.isNetRemindEnabled());
                    }
                } else{

                    //普通题型-只取第一个原音
                    String original_audio_s = listdata.get(0).getOriginal_audio();
                    // Only the first item contributes an original. Example: items (o1, r1) and
                    // (o2, r2) give [r1, r2, o1].
                    ArrayList<String> strings = new ArrayList<>();
                    for(int i = 0; i <listdata.size(); i++ ) {
                        String audio_n = listdata.get(i).getAudio();
                        if(!"".equals(audio_n)&&audio_n!=null) {
                            strings.add(audio_n);
                        }
                    }
                    // The first item's original is appended even when null or empty, unlike the
                    // recordings.
                    strings.add(original_audio_s);
                    audioUrls.addAll(strings);
                    if (allFilesReady(audioUrls)){
                        openAnswerAnalysis(activity, jsonStr, hwType,passedScore);
                    } else{
                        dialog.downloadBatchOne(audioUrls, request, showInDialogListener, notInDialogListener, AppPrefs.isNetRemindEnabled());
                    }
                }

        }
    }

//---------------------------------------作业界面下载音频-准备

    /**
     * 准备作业音频
     * @param jsonStr 点击的题型json
     */
    public void prepareHomeworkAudio(Activity activity, HwDetailListEntity hw, HwListEntity hw_list, int UNFINISH_OR_HISTORY, int HW_OR_XL,
                                        String jsonStr, int hwType,  LoadingPopupHelper dialog, NetworkRequestWrapper request,
                                        ProgressListener progressListener, FileListener fileListener, CancelListener cancelListener) {
        // Cleared first so only the current question's URLs are checked and downloaded.
        audioUrls.clear();
        if(hwType == -1) {
            // 201 picks the first hint and any other value the history hint; nothing opens for
            // type -1.
            if(UNFINISH_OR_HISTORY == 201){
                ToastUtils.showToastById(R.string.study_hw_none_hint);
            }else{
                ToastUtils.showToastById(R.string.study_hw_none_hint_history);
            }
            return;
        }
        // Cases fall into three groups: types that open at once, single-file types that keep one
        // URL in audioUrl and use downloadAudio with progressListener, and batch types that fill
        // audioUrls and use downloadBatchOne with fileListener. Cases that find no data break with
        // no screen and no message.
        switch (hwType) {
            case 31:
            case 42:
            case 43:
            case 104:
            case 105:
            case 2:
                //以上题型不需要下载音频--直接进入做题界面
                openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                break;
            case 106:
                // Type 106 checks only the first sentence's audio; the URL is kept in the audioUrl
                // field, which requestAudio later reads.
                ArrayList<ParagraphSentenceBean> paragraphSentence = HomeworkJsonParser.parseParagraphSentences(jsonStr);
                if(paragraphSentence !=null && paragraphSentence.size()>0) {
                    audioUrl = paragraphSentence.get(0).getAudio();
                    if (FileUtils2.hasLocalFile(audioUrl)) {
                        openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                    } else {
                        // If the file is missing, the single download reports through
                        // progressListener; this method does not open the screen itself in that
                        // case.
                        dialog.downloadAudio(audioUrl, request, progressListener, cancelListener, AppPrefs.isNetRemindEnabled());
                    }
                }
                break;
            case 107:
            case 108:
                // Types 107 and 108 gather every answer audio of every word, in list order,
                // without null filtering.
                List<HwGrammarWordListBean> hwGrammarWordListBean = HomeworkJsonParser.parseGrammarWordList(jsonStr);
                if(hwGrammarWordListBean == null || hwGrammarWordListBean.size() == 0) {
                    break;
                }
                for(int j = 0; j < hwGrammarWordListBean.size(); j++) {
                    List<HwGrammarWordAnswerBean> answer = hwGrammarWordListBean.get(j).getAnswer();
                    if(answer != null && answer.size() > 0) {
                        for(int k = 0; k < answer.size(); k++) {
                            audioUrls.add(answer.get(k).getAudio());
                        }
                    }
                }
                // allFilesReady stops at the first missing file, so one absent URL sends the
                // entire list to the downloader.
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 109:
                // Type 109 adds each item's own audio followed by the audio of each of its text
                // entries. Example: items A (texts t1, t2) and B (no texts) give [A, t1, t2, B].
                HwGrammarAskWord3DataBean dataBean = HomeworkJsonParser.parseGrammarAskWord(jsonStr);
                if(dataBean == null) break;
                List<HwGrammarAskWord3ListBean> listBeanList = dataBean.getList();
                if(listBeanList == null || listBeanList.size() == 0) {
                    break;
                }
                for(int i = 0; i < listBeanList.size(); i++) {
                    audioUrls.add(listBeanList.get(i).getAudio());
                    List<HwGrammarAskWord3TextBean> khlistBeans = listBeanList.get(i).getText();
                    if(khlistBeans != null && khlistBeans.size() > 0) {
                        for(int j = 0; j < khlistBeans.size(); j++) {
                            audioUrls.add(khlistBeans.get(j).getAudio());
                        }
                    }
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 117:
            case 118:
                try{
                    // Any null along this parse chain throws NullPointerException, which the catch
                    // below logs, leaving the question unopened.
                    ArrayList<HwSpeakTitleBean> titleList = HomeworkJsonParser.parseSpeakBean(jsonStr).getList().getTitle();

                    if(titleList == null || titleList.size() == 0) {
                        break;
                    }

                    // Only the first title's question audio is checked and, if absent, downloaded.
                    audioUrl = titleList.get(0).getQuestion_audio();
                    if(FileUtils2.hasLocalFile(audioUrl)) {
                        openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                    } else {
                        dialog.downloadAudio(audioUrl, request, progressListener, cancelListener, AppPrefs.isNetRemindEnabled());
                    }
                } catch(Exception e) {
                    Logger3.error(TAG, "downCntAudio——>e="+e.toString());
                }
                break;
            case 110:
                // Type 110 collects each sentence's question_audio.
                ArrayList<HwReadSentenceOneEntity> sentenceList = HomeworkJsonParser.parseReadSentenceOne(jsonStr);
                if(sentenceList == null || sentenceList.size() == 0) {
                    break;
                }
                for(int i = 0; i < sentenceList.size(); i++) {
                    audioUrls.add(sentenceList.get(i).getQuestion_audio());
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 111:
                // Type 111 collects each sentence's audio field.
                ArrayList<HwReadSentenceTwoEntity> sentenceTwoList = HomeworkJsonParser.parseReadSentenceTwo(jsonStr);
                if(sentenceTwoList == null || sentenceTwoList.size() == 0) {
                    break;
                }
                for(int i = 0; i < sentenceTwoList.size(); i++) {
                    audioUrls.add(sentenceTwoList.get(i).getAudio());
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 116:
                HwFindListBean findListBean = HomeworkJsonParser.parseFindList(jsonStr);
                // Type 116 adds each found item's audio when the parsed bean has a non-empty list.
                if(findListBean != null && findListBean.getList().size() != 0) {
                    ArrayList<HwFindListListBean> findList = findListBean.getList();
                    for(int i = 0; i < findList.size(); i++) {
                        audioUrls.add(findList.get(i).getAudio());
                    }
                    if (allFilesReady(audioUrls)){
                        openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                    } else{
                        dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                    }
                }
                break;
            case 114:
                // Type 114 adds each question's audio, in list order.
                List<HwOralAnswerQuestionEntity> oralList = HomeworkJsonParser.parseOralAnswerList(jsonStr);
                if(oralList == null || oralList.size() == 0) {
                    break;
                }
                for(int i = 0; i < oralList.size(); i++) {
                    audioUrls.add(oralList.get(i).getAudio());
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 44:
                // Type 44 reads the phonetic text: its own audio first, then every sentence audio,
                // then every word audio; a null text breaks without opening.
                HwStudyPhoneticCntEntity.StudyPhoneticCntText phoneticText = JsonUtils.parseJson(jsonStr, HwStudyPhoneticCntEntity.class).getText();
                if(phoneticText == null) {
                    break;
                }
                audioUrls.add(phoneticText.getAudio());
                List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> phoneticSentence = phoneticText.getSentence();
                List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> phoneticWords = phoneticText.getWords();
                if(!StringUtils2.isListEmpty(phoneticSentence)){
                    for(int i = 0; i < phoneticSentence.size(); i++) {
                        audioUrls.add(phoneticSentence.get(i).getAudio());
                    }
                }
                if(!StringUtils2.isListEmpty(phoneticWords)){
                    for(int i = 0; i < phoneticWords.size(); i++) {
                        audioUrls.add(phoneticWords.get(i).getAudio());
                    }
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 101:
                // Type 101 adds each word's audio; an empty or null parse opens nothing.
                List<CommonHwEntity> spellList1 = HomeworkJsonParser.parseWordsByType(jsonStr, hwType);
                if(spellList1 != null && spellList1.size()>0) {
                    for(int i = 0; i < spellList1.size(); i++) {
                        audioUrls.add(spellList1.get(i).getAudio());
                    }
                    if (allFilesReady(audioUrls)){
                        openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                    } else{
                        dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                    }
                }

                break;
            case 129:
                // Type 129 parses only the text field of the JSON; the book audio comes first,
                // then each word audio, then each paragraph audio.
                BookReadInfoEntity phoneticEntity = JsonUtils.fromJson(ExamH5Parser.optJsonString(jsonStr,"text"),BookReadInfoEntity.class);
                audioUrls.add(phoneticEntity.getAudio());
                List<Words> wordsList = phoneticEntity.getWords();
                if(wordsList!=null && wordsList.size()>0){
                    for(int i=0;i<wordsList.size();i++){
                        audioUrls.add(wordsList.get(i).getWord_audio());
                    }
                }
                List<Paragraphs> paragraphsList = phoneticEntity.getParagraphs();
                if(paragraphsList!=null && paragraphsList.size()>0){
                    for(int i=0;i<paragraphsList.size();i++){
                        audioUrls.add(paragraphsList.get(i).getAudio());
                    }
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }

                break;
            case 1:
            case 102:

                // Types 1 and 102 use the single-file path with the read entity's audio.
                HwReadEntity readEntity = HomeworkJsonParser.parseReadEntity(jsonStr);
                if(readEntity != null){
                    audioUrl = readEntity.getAudio();
                    if (FileUtils2.hasLocalFile(audioUrl)) {
                        openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                    } else {
                        dialog.downloadAudio(audioUrl, request, progressListener, cancelListener, AppPrefs.isNetRemindEnabled());
                    }
                }
                break;
            case 21:
            case 22:
                // Types 21 and 22 add the clip audio only when it is non-empty; with no audio the
                // list is empty, allFilesReady returns true and openHomework runs at once.
                MovieClipsEntity movieClipsEntity = HomeworkJsonParser.parseMovieClips(jsonStr);
                if(movieClipsEntity == null) {
                    break;
                }
                String clipAudio = movieClipsEntity.getAudio();
                if(!StringUtils2.isStringEmpty(clipAudio)) {
                    audioUrls.add(clipAudio);
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 119:
                // Type 119 checks the first list item's audio on the single-file path.
                TargetSentenceBean targetSentenceBean = HomeworkJsonParser.parseTargetSentenceBean(jsonStr);
                if(targetSentenceBean != null && targetSentenceBean.getList() != null && targetSentenceBean.getList().size() > 0) {
                    audioUrl = targetSentenceBean.getList().get(0).getAudio();
                    if(FileUtils2.hasLocalFile(audioUrl)){
                        openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                    } else {
                        dialog.downloadAudio(audioUrl, request, progressListener, cancelListener, AppPrefs.isNetRemindEnabled());
                    }
                }

                break;
            case 126:
                // Type 126 adds the text audio unconditionally, then each word audio.
                PictureBookEntity pictureBookEntity = JsonUtils.parseJson(jsonStr, PictureBookEntity.class);
                audioUrls.add(pictureBookEntity.getText().getAudio());
                List<PictureBookEntity.TextBean.WordsBean> wordBeans = pictureBookEntity.getText().getWords();
                if(wordBeans != null && wordBeans.size() > 0) {
                    for(int j = 0; j < wordBeans.size(); j++) {
                        audioUrls.add(wordBeans.get(j).getWord_audio());
                    }
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 124:
            case 40:  //趣配音-视频播放
                // Dubbing types need at least one sentence. URLs go in this order: word audios,
                // sentence audios, the audio field held in the local named title, then
                // video_audio, each skipped when null or empty.
                SeldaDorTextEntity dubbingTextEntity = HomeworkJsonParser.parseSeldaDorText(jsonStr);
                if(dubbingTextEntity == null || StringUtils2.isListEmpty(dubbingTextEntity.getSentence())) {
                    break;
                }
                List<VideoWords> keylist = dubbingTextEntity.getWords();
                String title = dubbingTextEntity.getAudio();
                String video_audio = dubbingTextEntity.getVideo_audio();
                List<VideoVoiceSentenceEntity> sentence = dubbingTextEntity.getSentence();
                //下载单词
                if(!StringUtils2.isListEmpty(keylist)){
                    for(VideoWords bean : keylist){
                        if(bean.getWord_audio()!=null&&!bean.getWord_audio().equals("")){
                            audioUrls.add(bean.getWord_audio());
                        }
                    }
                }
                //下载句子音频
                for(VideoVoiceSentenceEntity bean : sentence){
                    if(bean.getAudio()!=null&&!bean.getAudio().equals("")){
                        audioUrls.add(bean.getAudio());
                    }
                }
                if(!StringUtils2.isStringEmpty(title)) {
                    audioUrls.add(title);
                }
                if(!StringUtils2.isStringEmpty(video_audio)) {
                    audioUrls.add(video_audio);
                }
                if (allFilesReady(audioUrls)){
                    openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                } else{
                    dialog.downloadBatchOne(audioUrls, request, fileListener, cancelListener, AppPrefs.isNetRemindEnabled());
                }
                break;
            case 113:
            case 41:
            case 103:
                // Types 113, 41 and 103 check only the first item's audio on the single-file path.
                List<CommonHwEntity> spellList = HomeworkJsonParser.parseWordsByType(jsonStr, hwType);
                if(spellList!=null && spellList.size()>0){
                    audioUrl = spellList.get(0).getAudio();
                    if(FileUtils2.hasLocalFile(audioUrl)) {
                        openHomework(activity, hwType, jsonStr, hw, hw_list, UNFINISH_OR_HISTORY, HW_OR_XL);
                    } else {
                        dialog.downloadAudio(audioUrl, request, progressListener, cancelListener, AppPrefs.isNetRemindEnabled());
                    }
                }
                break;
            // Unlisted types do nothing, without a toast.
            default:
                break;
        }
    }





    /**
     * 批量下载
     * @param list
     */
    public void downloadAudioList(ArrayList<String> list, Activity activity, LoadingPopupHelper loadingDialog, NetworkRequestWrapper request,
                                  CancelListener cancelListener){
            // The activity is stored first because composeTask and composeHandler read the field
            // after the download; the loadingDialog parameter shadows the field and is not stored
            // in it.
            this.activity=activity;
            // Unlike in the prepare methods, this list holds only the files handleDubbing found
            // missing, and the same activity serves as both context and host of the callback.
            loadingDialog.downloadBatchOne(list, request, new HwDubbingDownloadCallback(this,activity,loadingDialog,activity),
                cancelListener,AppPrefs.isNetRemindEnabled());
    }



    /**
     * 打开答案解析
     * @param activity 界面
     * @param jsonStr  json
     * @param hwType   题型
     */
    public void openAnswerAnalysis(Activity activity, String jsonStr, int hwType,String passedScore) {
        //读音标解析--------------------
        if(hwType == 44){
            // Type 44 hands the same JSON to the phonetic analysis screen.
            openPhoneticAnalysis(activity, jsonStr, hwType, passedScore);
        }

        // The JSON is parsed by type; a null result opens nothing.
        OuterAnalysisEntity outerAnalysisEntity = HomeworkJsonParser.parseAnalysisByType(jsonStr, hwType);
        if(outerAnalysisEntity == null) return;
        // Type 126 reuses the parsed entity for the picture-book preview instead of the general
        // analysis screen.
        if(hwType == 126){
            openBookReadingPreview(activity, jsonStr, hwType, passedScore,outerAnalysisEntity);
            return;
        }

        ArrayList<AnswerAnalysisAnsEnitity> parseList = outerAnalysisEntity.getLists();
        // An empty list opens nothing and, unlike prepareAnswerAudio, leaves canPlay unchanged.
        if(parseList == null || parseList.size() == 0) {
            return;
        }
        Intent intent = new Intent(activity, HwAnswerAnalysisNewAct.class);
        intent.putExtra("parse", parseList);
        intent.putExtra("hid", outerAnalysisEntity.getHid());
        intent.putExtra("hwcid", outerAnalysisEntity.getHwcid());
        intent.putExtra("type", hwType);
        //分数
        if(passedScore != null){
            // The score extra is added only for a non-null passedScore, so the screen otherwise
            // receives no score extra at all.
            intent.putExtra("score", passedScore);
        }
        activity.startActivity(intent);
    }

    /***************************************************************************************************************
     * 音标解析-------------------------------------------------------------------------------------------------------
     ***************************************************************************************************************/



    public void openPhoneticAnalysis(Activity activity, String jsonStr, int hwType,String passedScore) {
        // The answers are parsed again from the JSON; sentence and word answers go as separate
        // extras.
        PhoneAlpAnswerEntity alpAnswerEntity = HomeworkJsonParser.parsePhoneAlpAnswer(jsonStr);
        if(alpAnswerEntity == null) return;
        ArrayList<PhoneAlpAnswerEntity.SentenceAnsBean> sentence_ans = alpAnswerEntity.getSentence_ans();
        ArrayList<PhoneAlpAnswerEntity.WordsAnsBean> words_ans = alpAnswerEntity.getWords_ans();

        // hwcid comes from the calling screen, so activity must be a HwPhoneticAlphabetAct or the
        // cast throws ClassCastException; hid comes from the answer's self_id.
        String hwcid = ((HwPhoneticAlphabetAct) activity).getHwcid();
        Intent intent = new Intent(activity, HwPhoneticAnswerAnalyAct.class);
        intent.putExtra("parseSentence", sentence_ans);
        intent.putExtra("parseWord", words_ans);
        intent.putExtra("type", hwType);
        intent.putExtra("hid", alpAnswerEntity.getSelf_id());
        intent.putExtra("hwcid", hwcid);
        //分数
        if(passedScore != null){
            intent.putExtra("score", passedScore);
        }
        activity.startActivity(intent);
    }


    // 绘本解析预览
    public void openBookReadingPreview(Activity activity, String jsonStr, int hwType,String passedScore,OuterAnalysisEntity outerAnalysisEntity){
        // Takes the entity already parsed by openAnswerAnalysis and sends the same extras as the
        // general analysis screen, but to BookReadingPreviewAct; an empty list opens nothing.
        ArrayList<AnswerAnalysisAnsEnitity> parseList = outerAnalysisEntity.getLists();
        if(parseList == null || parseList.size() == 0) {
            return;
        }
        Intent intent = new Intent(activity, BookReadingPreviewAct.class);
        intent.putExtra("parse", parseList);
        intent.putExtra("type", hwType);
        intent.putExtra("hid", outerAnalysisEntity.getHid());
        intent.putExtra("hwcid", outerAnalysisEntity.getHwcid());
        //分数
        if(passedScore != null){
            intent.putExtra("score", passedScore);
        }
        activity.startActivity(intent);
    }



    /**
     * Returns false at the first URL that hasLocalFile rejects and true when every URL passes; an
     * empty list gives true, so callers with nothing to fetch open at once, and a null list throws
     * NullPointerException.
     */
    public static boolean allFilesReady(List<String> list) {
        for(int i =0;i<list.size();i++){
            if(!FileUtils2.hasLocalFile(list.get(i))){
                return false;
            }
        }
        return true;
    }


    /*趣配音相关
 ******************************************************************************************************/
    public void handleDubbing(String jsonStr,Activity activity,LoadingPopupHelper dialog,NetworkRequestWrapper request, int hwType, String passedScore, CancelListener cancelListener){
        // activity, type and passedScore are kept on the instance because composeTask,
        // composeHandler and openSeldaDorParse read them later, possibly after a download or from
        // another thread.
        this.activity=activity;
        this.type=hwType;
        this.passedScore = passedScore;
        JSONObject json = null;
        try{
            json = new JSONObject(jsonStr);
            // Type 40 parses the whole JSON as the submit response and takes the ids from self_id
            // and unit_id.
            if (type==40){
                //提交音频解析
                submitResp = JsonUtils.fromJson(jsonStr, VideoVoiceSubmitRespEntity.class);
                selfId = submitResp.getSelf_id();
                unitId = submitResp.getUnit_id();
                answers = (ArrayList) submitResp.getContent();
            }else {
                // Other types need an ans key whose string value is itself a JSON object; without
                // it the method returns with nothing downloaded or opened. A missing answers,
                // title, video or video_audio throws JSONException and ends in the catch below.
                if (!json.has("ans")) return;
                String ansStr = json.getString("ans");
                JSONObject object = new JSONObject(ansStr);
                answers = JsonUtils.fromJsonList(object.getJSONArray("answers").toString(), HwFinishSubmitEntity.class);
                submitResp = new VideoVoiceSubmitRespEntity();
                submitResp.setTitle(object.getString("title"));
                submitResp.setVideo(object.getString("video"));
                submitResp.setVideo_audio(object.getString("video_audio"));
                // hw_id and hw_cnt_id are optional; when absent, selfId and unitId keep the values
                // from an earlier call.
                if (object.has("hw_id")){
                    selfId = object.getString("hw_id");
                }
                if (object.has("hw_cnt_id")){
                    unitId = object.getString("hw_cnt_id");
                }

            }

            // Only missing files go on this list: the video, the backing track, then each answer's
            // recording, each added when its URL is non-empty and isUserFileExists is false.
            ArrayList<String> audioNetList = new ArrayList<>();
            videoUrl = submitResp.getVideo();
            title = submitResp.getTitle();
            // The local video path is built under the sound directory whether or not the file
            // exists yet.
            videoUrlLocal = StoragePaths.getInstance().getSoundDir() + FileUtils2.resolvePath(videoUrl);
            if (!StringUtils2.isStringEmpty(videoUrl) && !FileUtils2.isUserFileExists(videoUrl)) {
                audioNetList.add(videoUrl);
            }
            videoAudio = submitResp.getVideo_audio();
            videoAudioLocal = FileUtils2.resolveUserPath(videoAudio);
            if (!StringUtils2.isStringEmpty(videoAudio) && !FileUtils2.isUserFileExists(videoAudio)) {
                audioNetList.add(videoAudio);
            }
            // Both lists are rebuilt from answers on each call, so fragment i and time range i
            // always belong to answer i.
            audioFragments.clear();
            timeFragments.clear();
            for (int i = 0; i < answers.size(); i++) {
                //录音音频
                String audioPath = answers.get(i).getAudio();
                String recordAudioLocalPath = FileUtils2.resolveUserPath(audioPath);
                // A fragment starts at the later of start and start_time. Example: start "1200",
                // start_time "1500" and duration "800" give start 1500 and end 2300. A null or
                // non-numeric value throws NumberFormatException and lands in the catch, opening
                // nothing.
                int start = Integer.valueOf(answers.get(i).getStart()) >= Integer.valueOf(answers.get(i).getStart_time())
                        ? Integer.valueOf(answers.get(i).getStart()) : Integer.valueOf(answers.get(i).getStart_time());
                int duration = Integer.valueOf(answers.get(i).getDuration());
                AudioFragment audioFragment = new AudioFragment(recordAudioLocalPath, start, duration);
                // Fragments are appended to the instance lists, which are cleared before the loop.
                audioFragments.add(audioFragment);
                //计算时间轴
                int end = start + duration;
                TimeFragment timeFragment = new TimeFragment(start,end);
                timeFragments.add(timeFragment);
                // The recording is queued only after its fragment is built, so the fragment points
                // at the local path whether or not the file is there yet.
                if (!StringUtils2.isStringEmpty(audioPath) && !FileUtils2.isUserFileExists(audioPath)) {
                    audioNetList.add(audioPath);
                }
            }//end for---------------------------下载列表------------------------------------
            // Any missing file sends the flow through downloadAudioList, and
            // HwDubbingDownloadCallback continues it after the download; with nothing missing it
            // continues here synchronously.
            if (audioNetList.size() > 0){
                //需要准备下载
                downloadAudioList(audioNetList,activity,dialog,request,cancelListener);
            }else {
                // The hw_history_unfinished source opens the answer screen without composing.
                if ("hw_history_unfinished".equals(fromDetail)){
                    openSeldaDorParse(this.activity);
                }else {
                    //合成音频
                    submitId = submitResp.getId();
                    // submitId and score come from the response and prefix the composed file name.
                    score = submitResp.getScore();
                    // The composed file sits in the sound directory, named submitId + score + the
                    // resolved backing-track path, with .mp3 appended unless it already ends that
                    // way; composeTask builds the same name, so a file composed earlier is found
                    // here and reused.
                    composedAudioPath = StoragePaths.getInstance().getSoundDir() + submitId + score + FileUtils2.resolvePath(videoAudio);
                    if (!composedAudioPath.endsWith(".mp3")) {
                        composedAudioPath += ".mp3";
                    }
                    //判断合成是否存在
                    if(FileUtil2.fileExists(composedAudioPath)){
                        openSeldaDorParse(activity);
                    }else {
                        // The popup is created lazily and shown before the compose thread starts,
                        // so composeHandler has a popup to update.
                        if (loadingDialog == null){
                            loadingDialog = new LoadingPopupHelper(activity);
                        }
                        loadingDialog.showWithMessage(activity,this.activity.getString(R.string.study_compose_audio));
                        // Composing runs on a plain thread; its result comes back through
                        // composeHandler.
                        new Thread(composeTask).start();
                    }
                }

            }

        }catch (Exception e){
            // Any JSON, number or other failure in the whole flow is only logged; no screen opens
            // and no popup is dismissed.
            Logger3.error(TAG, "handleDubbing——>e="+e.toString());
        }

    }

    /**
     * Skipped when the activity is null or finishing, since composeHandler can call this a second
     * after composing ends.
     */
    public final void openSeldaDorParse(Activity activity){
        //跳转
        if (activity != null && !activity.isFinishing()){
            Intent intent = new Intent(activity, HwSeldaDorAnswerParseAct.class);
            // answers travel as a JSON string, while the name, time ranges, local video and
            // composed path travel together in one SeldaDorPassParametersEntity.
            String itemStr = JsonUtils.toJson(answers);
            intent.putExtra("answer",itemStr);
            intent.putExtra("from_detail",fromDetail);
            //videoEntity
            SeldaDorPassParametersEntity videoEntity = new SeldaDorPassParametersEntity();
            videoEntity.setName(title);
            videoEntity.setVideoUrlLocal(videoUrlLocal);
            videoEntity.setVideoMP3Compose(composedAudioPath);
            videoEntity.setTimes(timeFragments);


            intent.putExtra("videoEntity",videoEntity);
            // hid and hwcid come from selfId and unitId as last set by handleDubbing.
            intent.putExtra("hid",selfId);
            intent.putExtra("hwcid",unitId);
            intent.putExtra("type",type);
            //分数
            intent.putExtra("score", passedScore);

            activity.startActivity(intent);

        }
    }





    //请求单个音频------------------------------------
    public void requestAudio(LoadingPopupHelper dialog, NetworkRequestWrapper request){
        // This cancels the pending single-file download tagged audioUrl, which the single-file
        // cases of prepareHomeworkAudio set. A null or empty audioUrl cancels the download list instead.
        if(audioUrl != null && !"".equals(audioUrl)) {
            // audioUrl is the field left by the last single-file case of prepareHomeworkAudio;
            // batch cases and the clear of audioUrls do not change it. A non-empty value goes to
            // updateWrapperMessage with the request, otherwise the request goes to cancelDownload.
            dialog.updateWrapperMessage(request, audioUrl);
        } else {
            dialog.cancelDownload(request);
        }
    }

    public final void sendHwStat(Activity activity, int hwType, HwDetailListEntity hw) {
        // Failures such as a null hw are caught and printed so the stat never stops navigation;
        // tk_biz is sent as both biz and biz_named.
        try{
            ZhugeEventTracker.trackClick(new String[]{"classname", "biz", "biz_named", "type"},
                    new String[]{activity.getClass().getSimpleName(), hw.getTk_biz(), hw.getTk_biz(), hwType+""});
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void finishIfSubmitted(Activity activity) {
        // Only these four screens are finished; both callers in openHomework call this right after
        // startActivity.
        if (activity instanceof HwPicturebookSubmitAct || activity instanceof BookReadingResultActivity || activity instanceof HwPhoneticAlphabetAct
                || activity instanceof HWSubmitResultActivity){
            activity.finish();
        }
    }

    //合成音频
    public Runnable composeTask = new Runnable() {
        @Override
        public void run() {
            // Rebuilds the output path by the rule in handleDubbing from the current submitId,
            // score and videoAudio fields, then passes the recorded fragments, the local backing
            // track, this path, 0L and composeEnabled to ComposeAudio, which reports through
            // composeHandler.
            composedAudioPath = StoragePaths.getInstance().getSoundDir() + submitId +score+ FileUtils2.resolvePath(videoAudio);
            if (!composedAudioPath.endsWith(".mp3")) {
                composedAudioPath += ".mp3";
            }
            ComposeUtil.getInstance().ComposeAudio(activity,audioFragments,videoAudioLocal,composedAudioPath,0L,composeEnabled,composeHandler);

        }
    };

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing HwCntUtil; that thread must have a Looper, and results are handled there.
     */
    public Handler composeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // Message 1001 carries the compose result as a Boolean in obj; any other code is
                // ignored.
                case 1001:
                    boolean success = (boolean) msg.obj;
                    // On failure the popup shows state 2 for one second and is then dismissed; the
                    // answer screen does not open.
                    if (!success) {
                        Logger3.error(TAG, "音频合成失败——>"+composedAudioPath);
                        if (loadingDialog != null) {
                            loadingDialog.showMergeStatus(2,activity.getString(R.string.study_compose_audio));
                            composeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissPopup(activity);
                                }
                            },1000L);
                        }
                    } else {
                        Logger3.error(TAG, "音频合成成功——>"+composedAudioPath);
                        if (loadingDialog != null) {
                            // On success the popup shows state 1, and after one second it is
                            // dismissed and the answer screen opens; with no popup the screen
                            // opens at once.
                            loadingDialog.showMergeStatus(1,activity.getString(R.string.study_compose_audio));
                            composeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissPopup(activity);
                                    openSeldaDorParse(activity);
                                }
                            },1000L);
                        }else {
                            openSeldaDorParse(activity);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };



}
