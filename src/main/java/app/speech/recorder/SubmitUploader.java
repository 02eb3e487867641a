/*
 * Collects local speech recordings and offline result files from three kinds of answer objects,
 * uploads them through an OssUploader, and writes the returned paths back into those objects. Each
 * public entry method stores the caller's listener and walks its entities to build two parallel
 * lists of local paths and upload names. If nothing needs uploading it reports completion at once;
 * otherwise it hands the lists to its matching upload...Files method. That method installs a fresh
 * callback: onSuccess matches each uploaded file back to its entity by path, onFailed queues the
 * file with UploadManager and logs a failure stat, and onFinish passes the updated object to the
 * listener once and then clears it. The listener, callback and uploader are held in the base class
 * and shared by every call on one instance; the uploader is created on first use and then reused.
 */
package app.speech.recorder;

import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.data.utils.BaseSubmitUploadUtils;
import com.lanvifen.data.utils.SubmitOnUploadListener;
import com.lanvifen.db.manager.UploadManager;
import com.lanvifen.http.okgoclient.service.OSSUploadListService;
import com.lanvifen.http.okgoclient.service.UploadListTask;
import com.lanvifen.study.entity.HwStudyPhoneticCntEntity.StudyPhoneticCntText;
import com.lanvifen.study.entity.HwStudyPhoneticCntEntity.StudyPhoneticReadContent;
import com.lanvifen.study.entity.ResultEntity;
import com.lanvifen.study.entity.SpeechTempEntity;
import com.lanvifen.draveto.model.BookReadingUserAnswer;
import com.lanvifen.draveto.model.RecordInfo;

import app.analytics.speech.SpeechStats;
import app.base.OssUploader;
import app.base.UrlPathUtil;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/**
 * T only types the SubmitOnUploadListener passed to the base class; no method here depends on it
 * otherwise.
 */
public final class SubmitUploader<T> extends BaseSubmitUploadUtils<T> {
    /**
     * Scans the word entries and then the sentence entries with the same rules, collecting both
     * into one upload batch for one listener notification.
     */
    public final void uploadPhoneticText(@NotNull String eventName, @NotNull StudyPhoneticCntText studyPhoneticCntText, @NotNull SubmitOnUploadListener<T> onUploadListener) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(studyPhoneticCntText, "studyPhoneticCntText");
        Intrinsics.checkNotNullParameter(onUploadListener, "onUploadListener");
        // The listener must be stored before the scan because both the empty-batch path below and
        // the upload callbacks read it back through getMUploadListener.
        setMUploadListener(onUploadListener);
        // filePaths and fileNames stay index-aligned: every add to one is paired with an add to
        // the other, because onFailed later reads both lists at the same index.
        final ArrayList filePaths = new ArrayList<>();
        final ArrayList<String> fileNames = new ArrayList<>();
        List<StudyPhoneticReadContent> studyPhoneticReadContentList = studyPhoneticCntText.getWords();
        List<StudyPhoneticReadContent> studyPhoneticReadContentSenList = studyPhoneticCntText.getSentence();
        try {
            // Never runs; keeps the JSONException handler below valid.
            if (false) {
                throw (JSONException) null;
            }
            // The words list must be non-null; this check throws otherwise, so nothing is uploaded
            // and the listener is never called.
            Intrinsics.checkNotNullExpressionValue(studyPhoneticReadContentList, "studyPhoneticReadContentList");
            int size = studyPhoneticReadContentList.size();
            for (int i = 0; i < size; i++) {
                StudyPhoneticReadContent word = studyPhoneticReadContentList.get(i);
                Intrinsics.checkNotNullExpressionValue(word, "word");
                SpeechTempEntity speechEntity = word.getSpeechEntity();
                // Entries without a speech entity are skipped entirely and contribute no files.
                if (speechEntity != null) {
                    String audio = speechEntity.audioUrl;
                    String from = speechEntity._from;
                    String result = speechEntity.offlineResultPath;
                    String localRecordPath = speechEntity.record_path;
                    // Audio is left out of the batch when audioUrl is already non-empty, when
                    // _from is empty or when there is no local record path; e.g. audioUrl null,
                    // _from "x" and record_path "/a/r1" takes the else branch and queues
                    // "/a/r1.mp3". Here _from and record_path must be non-null, since their
                    // lengths are read directly.
                    if ((audio != null && audio.length() != 0) || from.length() <= 0 || localRecordPath.length() <= 0) {
                        // The existing audio value is only rewritten through extractPath, using
                        // the entity's offline flag.
                        speechEntity.audioUrl = UrlPathUtil.extractPath(audio, speechEntity.offline);
                        SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                    } else {
                        // The ".mp3" suffix must match the one onSuccess appends to record_path
                        // when it looks for the uploaded file; otherwise the URL is never written
                        // back.
                        filePaths.add(localRecordPath + ".mp3");
                        String mUid = getMUid();
                        String recordId = speechEntity.record_id;
                        Intrinsics.checkNotNullExpressionValue(recordId, "speechEntity.record_id");
                        // The result file queued below gets its name from the same _from, uid and
                        // record_id, so an entity with both files queues two entries with equal
                        // names.
                        fileNames.add(getFileName(from, mUid, recordId));
                    }
                    // offlineResultPath must be non-null here; the check throws and ends the whole
                    // scan otherwise.
                    Intrinsics.checkNotNullExpressionValue(result, "result");
                    // A result is uploaded only when it is a non-empty path without "http" and
                    // _from is non-empty; any other value falls through to the extractPath
                    // rewrite.
                    if (result.length() > 0 && !StringsKt.contains(result, "http", false)) {
                        Intrinsics.checkNotNullExpressionValue(from, "from");
                        if (from.length() > 0) {
                            filePaths.add(result);
                            String mUid = getMUid();
                            String recordId = speechEntity.record_id;
                            Intrinsics.checkNotNullExpressionValue(recordId, "speechEntity.record_id");
                            fileNames.add(getFileName(from, mUid, recordId));
                            // Skipping the rewrite keeps the local path intact, since onSuccess
                            // finds this entity by comparing offlineResultPath with the uploaded
                            // file path.
                            continue;
                        }
                    }
                    speechEntity.offlineResultPath = UrlPathUtil.extractPath(result, speechEntity.offline);
                }
            }
            Intrinsics.checkNotNullExpressionValue(studyPhoneticReadContentSenList, "studyPhoneticReadContentSenList");
            int size2 = studyPhoneticReadContentSenList.size();
            // Sentence entries follow exactly the word rules above and feed the same two lists, so
            // one upload covers both.
            for (int i2 = 0; i2 < size2; i2++) {
                StudyPhoneticReadContent sentence = studyPhoneticReadContentSenList.get(i2);
                Intrinsics.checkNotNullExpressionValue(sentence, "sentence");
                SpeechTempEntity speechEntity = sentence.getSpeechEntity();
                if (speechEntity != null) {
                    String audio = speechEntity.audioUrl;
                    String from = speechEntity._from;
                    String result = speechEntity.offlineResultPath;
                    String localRecordPath = speechEntity.record_path;
                    if ((audio != null && audio.length() != 0) || from.length() <= 0 || localRecordPath.length() <= 0) {
                        speechEntity.audioUrl = UrlPathUtil.extractPath(audio, speechEntity.offline);
                        SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                    } else {
                        filePaths.add(localRecordPath + ".mp3");
                        String mUid = getMUid();
                        String recordId = speechEntity.record_id;
                        Intrinsics.checkNotNullExpressionValue(recordId, "speechEntity.record_id");
                        fileNames.add(getFileName(from, mUid, recordId));
                    }
                    Intrinsics.checkNotNullExpressionValue(result, "result");
                    if (result.length() > 0 && !StringsKt.contains(result, "http", false)) {
                        Intrinsics.checkNotNullExpressionValue(from, "from");
                        if (from.length() > 0) {
                            filePaths.add(result);
                            String mUid = getMUid();
                            String recordId = speechEntity.record_id;
                            Intrinsics.checkNotNullExpressionValue(recordId, "speechEntity.record_id");
                            fileNames.add(getFileName(from, mUid, recordId));
                            continue;
                        }
                    }
                    speechEntity.offlineResultPath = UrlPathUtil.extractPath(result, speechEntity.offline);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // With nothing to upload, no callback or uploader is set up and the listener gets the
        // object at once, already holding the rewritten paths from the scan.
        if (filePaths.isEmpty()) {
            SubmitOnUploadListener<T> mUploadListener = getMUploadListener();
            Intrinsics.checkNotNull(mUploadListener);
            mUploadListener.onUploadFinished(studyPhoneticCntText);
            return;
        }
        // From here completion is reported asynchronously by the callback's onFinish instead.
        uploadPhoneticFiles(eventName, filePaths, fileNames, studyPhoneticCntText);
    }

    /**
     * Applies the same audio and result rules to each speaking-practice record, reading _from
     * through get_form and the offline flag through getOffline.
     */
    public final void uploadReadingAnswers(@NotNull String eventName, @NotNull BookReadingUserAnswer userAnswer, @NotNull SubmitOnUploadListener<T> onUploadListener) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(userAnswer, "userAnswer");
        Intrinsics.checkNotNullParameter(onUploadListener, "onUploadListener");
        setMUploadListener(onUploadListener);
        final ArrayList filePaths = new ArrayList<>();
        final ArrayList<String> fileNames = new ArrayList<>();
        for (RecordInfo recordInfo : userAnswer.getSpeaking_practice()) {
            String audio = recordInfo.getAudio();
            String result = recordInfo.getOffline_result_path();
            String from = recordInfo.get_form();
            String record = recordInfo.getLocal_record_path();
            // Same skip test as the phonetic entries: a non-empty audio value, an empty get_form
            // or an empty local record path keeps the audio out of the batch.
            if ((audio != null && audio.length() != 0) || from.length() <= 0 || record.length() <= 0) {
                recordInfo.setAudio(UrlPathUtil.extractPath(audio, recordInfo.getOffline()));
                SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
            } else {
                filePaths.add(record + ".mp3");
                fileNames.add(getFileName(from, getMUid(), recordInfo.getRecord_id()));
            }
            // A null offline result path throws here, after the record's audio may already have
            // been queued.
            Intrinsics.checkNotNull(result);
            // The inverse of the upload test: empty, "http"-containing or _from-less results are
            // only rewritten, the rest are queued.
            if (result.length() <= 0 || StringsKt.contains(result, "http", false) || from.length() <= 0) {
                recordInfo.setOffline_result_path(UrlPathUtil.extractPath(result, recordInfo.getOffline()));
            } else {
                filePaths.add(result);
                fileNames.add(getFileName(from, getMUid(), recordInfo.getRecord_id()));
            }
        }
        if (filePaths.isEmpty()) {
            SubmitOnUploadListener<T> mUploadListener = getMUploadListener();
            Intrinsics.checkNotNull(mUploadListener);
            mUploadListener.onUploadFinished(userAnswer);
            return;
        }
        uploadReadingFiles(eventName, filePaths, fileNames, userAnswer);
    }

    /**
     * Walks every answer of every ResultEntity; answers whose _from is null are skipped without
     * touching their fields.
     */
    public final void uploadResults(@NotNull String eventName, @NotNull ArrayList<ResultEntity> data, @NotNull SubmitOnUploadListener<T> onUploadListener) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(onUploadListener, "onUploadListener");
        setMUploadListener(onUploadListener);
        final ArrayList filePaths = new ArrayList<>();
        final ArrayList<String> fileNames = new ArrayList<>();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ResultEntity entity = data.get(i);
            Intrinsics.checkNotNullExpressionValue(entity, "data[index]");
            ArrayList<HwFinishSubmitEntity> answers = entity.getAns();
            Intrinsics.checkNotNullExpressionValue(answers, "answers");
            int size2 = answers.size();
            for (int j = 0; j < size2; j++) {
                HwFinishSubmitEntity answer = answers.get(j);
                Intrinsics.checkNotNullExpressionValue(answer, "answer");
                String audio = answer.getAudio();
                String result = answer.getOffline_result_path();
                String localRecordPath = answer.getLocal_record_path();
                String from = answer._from;
                if (from != null) {
                    // The offline flag passed to extractPath is the negation of online_speech,
                    // unlike the other entry methods, which read an offline field.
                    if ((audio != null && audio.length() != 0) || from.length() <= 0 || localRecordPath.length() <= 0) {
                        answer.setAudio(UrlPathUtil.extractPath(audio, !answer.online_speech));
                        // Unlike the other entry methods, this branch also clears the local record
                        // path when the audio is not queued.
                        answer.setLocal_record_path("");
                        SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                    } else {
                        filePaths.add(localRecordPath + ".mp3");
                        String mUid = getMUid();
                        String recordId = answer.getRecord_id();
                        Intrinsics.checkNotNullExpressionValue(recordId, "answer.record_id");
                        fileNames.add(getFileName(from, mUid, recordId));
                    }
                    Intrinsics.checkNotNullExpressionValue(result, "result");
                    // Same rule as in uploadPhoneticText: only a non-empty local result without
                    // "http" and with a non-empty _from is queued, and continue then skips the
                    // rewrite.
                    if (result.length() > 0 && !StringsKt.contains(result, "http", false)) {
                        Intrinsics.checkNotNullExpressionValue(from, "from");
                        if (from.length() > 0) {
                            filePaths.add(result);
                            String mUid = getMUid();
                            String recordId = answer.getRecord_id();
                            Intrinsics.checkNotNullExpressionValue(recordId, "answer.record_id");
                            fileNames.add(getFileName(from, mUid, recordId));
                            continue;
                        }
                    }
                    // Results that are not queued are rewritten through extractPath with the same
                    // inverted online_speech flag.
                    answer.setOffline_result_path(UrlPathUtil.extractPath(result, !answer.online_speech));
                }
            }
        }
        // Nothing to upload: the listener receives the list directly and no upload call is made.
        if (filePaths.isEmpty()) {
            SubmitOnUploadListener<T> mUploadListener = getMUploadListener();
            Intrinsics.checkNotNull(mUploadListener);
            mUploadListener.onUploadFinished(data);
            return;
        }
        uploadResultFiles(eventName, filePaths, fileNames, data);
    }


    /**
     * Builds a callback bound to these arguments and starts the batch upload; filePaths and
     * fileNames must have equal length and order, since failures are looked up by index in both.
     */
    public final void uploadPhoneticFiles(final String eventName, final List<String> filePaths, final List<String> fileNames, final StudyPhoneticCntText studyPhoneticCntText) {
        setMUploadCallback(null);
        if (getMUploadCallback() == null) {
            // A new callback is built for every call, so it keeps the eventName, path lists and
            // studyPhoneticCntText captured by the call that built it.
            setMUploadCallback(new OSSUploadListService.Callback() {
                @Override
                public void onTotalSuccess(@NotNull List<UploadListTask> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                }

                @Override
                public void onTotalFailed(@NotNull List<UploadListTask> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(float progress) {
                }

                // onFinish reads the listener at finish time rather than capturing it, so it
                // notifies whichever listener is stored when the batch ends.
                @Override
                public void onFinish(int successCount, int failedCount) {
                    if (getMUploadListener() != null) {
                        SubmitOnUploadListener<T> mUploadListener = getMUploadListener();

                        Intrinsics.checkNotNull(mUploadListener);
                        mUploadListener.onUploadFinished(studyPhoneticCntText);
                        // Clearing the listener makes a second onFinish, or one from another
                        // callback on this instance, a no-op instead of a repeat notification.
                        setMUploadListener(null);
                    }
                }

                @Override
                public void onSuccess(int index, @NotNull String file, @NotNull String url) {
                    Intrinsics.checkNotNullParameter(file, "file");
                    Intrinsics.checkNotNullParameter(url, "url");
                    List<StudyPhoneticReadContent> studyPhoneticReadContentList = studyPhoneticCntText.getWords();
                    Intrinsics.checkNotNullExpressionValue(studyPhoneticReadContentList, "studyPhoneticReadContentList");
                    int size = studyPhoneticReadContentList.size();
                    for (int i = 0; i < size; i++) {
                        StudyPhoneticReadContent word = studyPhoneticReadContentList.get(i);
                        Intrinsics.checkNotNullExpressionValue(word, "word");
                        SpeechTempEntity speechEntity = word.getSpeechEntity();
                        if (speechEntity != null) {
                            String result = speechEntity.offlineResultPath;
                            String from = speechEntity._from;
                            // A result path is replaced only when the uploaded file ends in
                            // "json"; a queued result with another extension keeps its local path
                            // after upload.
                            if (Intrinsics.areEqual(result, file) && StringsKt.endsWith(file, "json", false)) {
                                speechEntity.offlineResultPath = UrlPathUtil.extractPath(url, speechEntity.offline);
                            }
                            if (Intrinsics.areEqual(speechEntity.record_path + ".mp3", file) && StringsKt.endsWith(file, ".mp3", false)) {
                                speechEntity.audioUrl = UrlPathUtil.extractPath(url, speechEntity.offline);
                                // Clearing record_path stops a later upload of the same file from
                                // matching this entity again, since "" + ".mp3" equals no real
                                // path.
                                speechEntity.record_path = "";
                                SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                            }
                        }
                    }
                    // Sentences are matched the same way; a file is looked up in both lists
                    // because one batch holds both.
                    List<StudyPhoneticReadContent> studyPhoneticReadContentSenList = studyPhoneticCntText.getSentence();
                    Intrinsics.checkNotNullExpressionValue(studyPhoneticReadContentSenList, "studyPhoneticReadContentSenList");
                    int size2 = studyPhoneticReadContentSenList.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        StudyPhoneticReadContent sentence = studyPhoneticReadContentSenList.get(i2);
                        Intrinsics.checkNotNullExpressionValue(sentence, "sentence");
                        SpeechTempEntity speechEntity = sentence.getSpeechEntity();
                        if (speechEntity != null) {
                            String result = speechEntity.offlineResultPath;
                            if (Intrinsics.areEqual(result, file) && StringsKt.endsWith(file, "json", false)) {
                                speechEntity.offlineResultPath = UrlPathUtil.extractPath(url, speechEntity.offline);
                            }
                            if (Intrinsics.areEqual(speechEntity.record_path + ".mp3", file) && StringsKt.endsWith(file, ".mp3", false)) {
                                speechEntity.audioUrl = UrlPathUtil.extractPath(url, speechEntity.offline);
                                speechEntity.record_path = "";
                                SpeechStats.uploadOfflineLoss(speechEntity._from, eventName, getSUCCESS(), "");
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int index, @NotNull String file, int code, @NotNull String errorMessage) {
                    Intrinsics.checkNotNullParameter(file, "file");
                    Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
                    UploadManager.getInstance().add(fileNames.get(index), filePaths.get(index));
                    // Only audio failures are logged; failed result files are queued but not
                    // reported to SpeechStats.
                    if (!StringsKt.endsWith(file, "json", false)) {
                        // The engine source is derived from the file path, and the message joins
                        // code and text, e.g. code 403 and "denied" give "Code:403-msg:denied".
                        SpeechStats.uploadOfflineLoss(getEngineFrom(file), eventName, getFAILURE(), "Code:" + code + "-msg:" + errorMessage);
                    }
                }
            });
        }
        // The uploader is created once per instance and reused by all three upload...Files
        // methods.
        if (getMUploader() == null) {
            setMUploader(new OssUploader());
        }

        OssUploader mUploader = getMUploader();
        Intrinsics.checkNotNull(mUploader);
        // The fixed endpoint, both lists and the freshly set callback go to uploadFiles, which
        // reports back through that callback.
        mUploader.uploadFiles("https://common.upload.example/getPass?", filePaths, fileNames, getMUploadCallback());
    }


    /**
     * Same flow as uploadPhoneticFiles, for the speaking-practice records of a
     * BookReadingUserAnswer.
     */
    public final void uploadReadingFiles(final String eventName, final List<String> filePaths, final List<String> fileNames, final BookReadingUserAnswer userAnswer) {
        // As in uploadPhoneticFiles, the reset makes the null test always pass, so a new callback
        // capturing these arguments replaces the old one.
        setMUploadCallback(null);
        if (getMUploadCallback() == null) {
            setMUploadCallback(new OSSUploadListService.Callback() {
                @Override
                public void onTotalSuccess(@NotNull List<UploadListTask> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                }

                @Override
                public void onTotalFailed(@NotNull List<UploadListTask> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(float progress) {
                }

                // Hands the same userAnswer, now carrying the uploaded paths, to the listener once
                // and then clears it.
                @Override
                public void onFinish(int successCount, int failedCount) {
                    if (getMUploadListener() != null) {
                        SubmitOnUploadListener<T> mUploadListener = getMUploadListener();
                        Intrinsics.checkNotNull(mUploadListener);
                        mUploadListener.onUploadFinished(userAnswer);
                        setMUploadListener(null);
                    }
                }

                @Override
                public void onSuccess(int index, @NotNull String file, @NotNull String url) {
                    Intrinsics.checkNotNullParameter(file, "file");
                    Intrinsics.checkNotNullParameter(url, "url");
                    for (RecordInfo recordInfo : userAnswer.getSpeaking_practice()) {
                        if (Intrinsics.areEqual(recordInfo.getOffline_result_path(), file) && StringsKt.endsWith(file, "json", false)) {
                            recordInfo.setOffline_result_path(UrlPathUtil.extractPath(url, recordInfo.getOffline()));
                        }
                        // The uploaded audio URL replaces the audio value and the local path is
                        // cleared so the record cannot match this file again.
                        if (Intrinsics.areEqual(recordInfo.getLocal_record_path() + ".mp3", file) && StringsKt.endsWith(file, ".mp3", false)) {
                            recordInfo.setAudio(UrlPathUtil.extractPath(url, recordInfo.getOffline()));
                            recordInfo.setLocal_record_path("");
                            SpeechStats.uploadOfflineLoss(recordInfo.get_form(), eventName, getSUCCESS(), "");
                        }
                    }
                }

                @Override
                public void onFailed(int index, @NotNull String file, int code, @NotNull String errorMessage) {
                    Intrinsics.checkNotNullParameter(file, "file");
                    Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
                    UploadManager.getInstance().add(fileNames.get(index), filePaths.get(index));
                    if (!StringsKt.endsWith(file, "json", false)) {
                        SpeechStats.uploadOfflineLoss(getEngineFrom(file), eventName, getFAILURE(), "Code:" + code + "-msg:" + errorMessage);
                    }
                }
            });
        }
        // Reuses the uploader already created by any earlier call on this instance.
        if (getMUploader() == null) {
            setMUploader(new OssUploader());
        }

        OssUploader mUploader = getMUploader();
        Intrinsics.checkNotNull(mUploader);
        mUploader.uploadFiles("https://common.upload.example/getPass?", filePaths, fileNames, getMUploadCallback());
    }

    /**
     * Same flow again for a list of ResultEntity answers; the whole list goes to the listener when
     * the batch ends.
     */
    public final void uploadResultFiles(final String eventName, final List<String> filePaths, final List<String> fileNames, final ArrayList<ResultEntity> data) {
        setMUploadCallback(null);
        if (getMUploadCallback() == null) {
            setMUploadCallback(new OSSUploadListService.Callback() {
                @Override
                public void onTotalSuccess(@NotNull List<UploadListTask> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                }

                @Override
                public void onTotalFailed(@NotNull List<UploadListTask> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onFinish(int successCount, int failedCount) {
                    if (getMUploadListener() != null) {
                        SubmitOnUploadListener<T> mUploadListener = getMUploadListener();
                        Intrinsics.checkNotNull(mUploadListener);
                        mUploadListener.onUploadFinished(data);
                        setMUploadListener(null);
                    }
                }

                @Override
                public void onSuccess(int index, @NotNull String file, @NotNull String url) {
                    Intrinsics.checkNotNullParameter(file, "file");
                    Intrinsics.checkNotNullParameter(url, "url");
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        ResultEntity entity = data.get(i);
                        Intrinsics.checkNotNullExpressionValue(entity, "data[index]");
                        ArrayList<HwFinishSubmitEntity> answers = entity.getAns();
                        Intrinsics.checkNotNullExpressionValue(answers, "answers");
                        int size2 = answers.size();
                        for (int j = 0; j < size2; j++) {
                            HwFinishSubmitEntity answer = answers.get(j);
                            String from = answer._from;
                            // Answers with a null _from were never queued by uploadResults, so
                            // they are skipped here too.
                            if (from != null) {
                                Intrinsics.checkNotNullExpressionValue(answer, "answer");
                                if (Intrinsics.areEqual(answer.getOffline_result_path(), file) && StringsKt.endsWith(file, "json", false)) {
                                    // The uploaded URL is rewritten with the inverted
                                    // online_speech flag, matching how uploadResults rewrote
                                    // unqueued values.
                                    answer.setOffline_result_path(UrlPathUtil.extractPath(url, !answer.online_speech));
                                }
                                if (Intrinsics.areEqual(answer.getLocal_record_path() + ".mp3", file) && StringsKt.endsWith(file, ".mp3", false)) {
                                    answer.setAudio(UrlPathUtil.extractPath(url, !answer.online_speech));
                                    answer.setLocal_record_path("");
                                    SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int index, @NotNull String file, int code, @NotNull String errorMessage) {
                    Intrinsics.checkNotNullParameter(file, "file");
                    Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
                    UploadManager.getInstance().add(fileNames.get(index), filePaths.get(index));
                    if (!StringsKt.endsWith(file, "json", false)) {
                        SpeechStats.uploadOfflineLoss(getEngineFrom(file), eventName, getFAILURE(), "Code:" + code + "-msg:" + errorMessage);
                    }
                }
            });
        }
        if (getMUploader() == null) {
            setMUploader(new OssUploader());
        }
        OssUploader mUploader = getMUploader();
        Intrinsics.checkNotNull(mUploader);
        // The upload starts with the callback just installed; its onFinish is what eventually
        // notifies the listener.
        mUploader.uploadFiles("https://common.upload.example/getPass?", filePaths, fileNames, getMUploadCallback());
    }
}
