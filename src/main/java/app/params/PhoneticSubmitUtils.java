/*
 * Prepares the speech records attached to a phonetic text's words and sentences for submission by
 * queueing each record's local recording and local result file for upload. Any path not queued is
 * normalised in place with UrlPathUtil.extractPath, and each audio path handled that way reports
 * SpeechStats.uploadOfflineLoss with the success value. Queued files go through uploadAudioFiles,
 * whose callback writes the returned URLs back into the matching records by comparing local paths,
 * and hands failures to UploadManager by index. The listener set in submitPhoneticRecords receives
 * the same text object, either at once when nothing is queued or from onFinish, which then clears
 * it.
 */
package app.params;

import com.lanvifen.data.utils.BaseSubmitUploadUtils;
import com.lanvifen.data.utils.SubmitOnUploadListener;
import com.lanvifen.db.manager.UploadManager;
import com.lanvifen.http.okgoclient.service.OSSUploadListService;
import com.lanvifen.http.okgoclient.service.UploadListTask;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;
import com.lanvifen.tutor.entity.TutorSpeechTempEntity;

import app.analytics.speech.SpeechStats;
import app.base.OssUploader;
import app.base.UrlPathUtil;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public final class PhoneticSubmitUtils<T> extends BaseSubmitUploadUtils<T> {
    /**
     * Rewrites phoneticCntText's speech entities in place and returns nothing; the caller sees the
     * outcome only through the listener, which receives that same object.
     */
    public final void submitPhoneticRecords(@NotNull String eventName, @NotNull TutorPhoneticCntEntity.Text phoneticCntText, @NotNull SubmitOnUploadListener<T> onUploadListener) {
        // Set before any work because both the immediate finish below and the upload callback's
        // onFinish read it back through getMUploadListener.
        setMUploadListener(onUploadListener);
        // localFiles holds local files and fileNames holds the upload names at the same index. onFailed
        // pairs them by that index, so both must always grow together.
        ArrayList<String> localFiles = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();
        List<TutorPhoneticCntEntity.ReadContents> words = phoneticCntText.getWords();
        try {
            int size = words.size();
            for (int index = 0; index < size; ++index) {
                TutorPhoneticCntEntity.ReadContents word = words.get(index);
                TutorSpeechTempEntity mTempSpeechEntity = word.getSpeechEntity();
                // Items without a speech entity are skipped and add nothing to either queue.
                if (mTempSpeechEntity != null) {
                    String offlinePath = mTempSpeechEntity.audioUrl;
                    String offlineResultPath = mTempSpeechEntity.offlineResultPath;
                    String localRecordPath = mTempSpeechEntity.record_path;
                    String from = mTempSpeechEntity._from;
                    // Audio is queued only when audioUrl is null or empty, _from is non-empty and
                    // record_path is non-empty; e.g. audioUrl "", _from "a", record_path "/r/x_90"
                    // queues "/r/x_90.mp3". Every other case falls to an in-place extractPath
                    // rewrite plus a success stat.
                    if (offlinePath == null || offlinePath.length() == 0) {
                        if (from.length() > 0) {
                            if (localRecordPath.length() > 0) {
                                // The ".mp3" suffix has to match the record_path + ".mp3"
                                // comparison in onSuccess, or the returned URL is never written
                                // back to this entity.
                                localFiles.add(localRecordPath + ".mp3");
                                String uid = this.getMUid();
                                String recordId = mTempSpeechEntity.record_id;
                                fileNames.add(this.getFileName(from, uid, recordId));
                            } else {
                                // extractPath receives the inverse of online_speech, so it gets
                                // true for records made by the offline engine.
                                mTempSpeechEntity.audioUrl = UrlPathUtil.extractPath(offlinePath, !mTempSpeechEntity.online_speech);
                                SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                            }
                        } else {
                            mTempSpeechEntity.audioUrl = UrlPathUtil.extractPath(offlinePath, !mTempSpeechEntity.online_speech);
                            SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                        }
                    } else {
                        mTempSpeechEntity.audioUrl = UrlPathUtil.extractPath(offlinePath, !mTempSpeechEntity.online_speech);
                        SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                    }

                    // A result path containing "http" (case-sensitive) counts as already remote
                    // and is not uploaded; a local one is queued only when _from is non-empty.
                    if (offlineResultPath.length() > 0 && !StringsKt.contains(offlineResultPath, "http", false)) {
                        if (from.length() > 0) {
                            localFiles.add(offlineResultPath);
                            String uid = this.getMUid();
                            String recordId = mTempSpeechEntity.record_id;
                            fileNames.add(this.getFileName(from, uid, recordId));
                            // continue skips the rewrite below so offlineResultPath keeps the
                            // local path; onSuccess finds the entity by comparing that path with
                            // the uploaded file.
                            continue;
                        }
                    }

                    // Reached for empty, remote or source-less result paths, which are normalised
                    // without any upload.
                    mTempSpeechEntity.offlineResultPath = UrlPathUtil.extractPath(offlineResultPath, !mTempSpeechEntity.online_speech);
                }
            }

            // Sentences get exactly the same treatment as words and feed the same two queues.
            List<TutorPhoneticCntEntity.ReadContents> sentences = phoneticCntText.getSentence();
            size = sentences.size();

            for (int index = 0; index < size; ++index) {
                TutorPhoneticCntEntity.ReadContents sentence = sentences.get(index);
                TutorSpeechTempEntity mTempSpeechEntity = sentence.getSpeechEntity();
                if (mTempSpeechEntity != null) {
                    String offlinePath = mTempSpeechEntity.audioUrl;
                    String offlineResultPath = mTempSpeechEntity.offlineResultPath;
                    String localRecordPath = mTempSpeechEntity.record_path;
                    String from = mTempSpeechEntity._from;
                    if (offlinePath == null || offlinePath.length() == 0) {
                        if (from.length() > 0) {
                            if (localRecordPath.length() > 0) {
                                localFiles.add(localRecordPath + ".mp3");
                                String uid = this.getMUid();
                                String recordId = mTempSpeechEntity.record_id;
                                fileNames.add(this.getFileName(from, uid, recordId));
                            } else {
                                mTempSpeechEntity.audioUrl = UrlPathUtil.extractPath(offlinePath, !mTempSpeechEntity.online_speech);
                                SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                            }
                        } else {
                            mTempSpeechEntity.audioUrl = UrlPathUtil.extractPath(offlinePath, !mTempSpeechEntity.online_speech);
                            SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                        }
                    } else {
                        mTempSpeechEntity.audioUrl = UrlPathUtil.extractPath(offlinePath, !mTempSpeechEntity.online_speech);
                        SpeechStats.uploadOfflineLoss(from, eventName, getSUCCESS(), "");
                    }

                    if (offlineResultPath.length() > 0 && !StringsKt.contains(offlineResultPath, "http", false)) {
                        if (from.length() > 0) {
                            localFiles.add(offlineResultPath);
                            String uid = this.getMUid();
                            String recordId = mTempSpeechEntity.record_id;
                            fileNames.add(this.getFileName(from, uid, recordId));
                            continue;
                        }
                    }

                    mTempSpeechEntity.offlineResultPath = UrlPathUtil.extractPath(offlineResultPath, !mTempSpeechEntity.online_speech);
                }
            }
        } catch (Exception e) {
            // 这里没有调用声明抛出 JSONException，只处理 JSONException，其余异常继续抛出
            if (!(e instanceof JSONException)) {
                throw e;
            }
            e.printStackTrace();
        }

        // An empty queue means every path was already rewritten above, so the listener is told at
        // once; unlike onFinish, it is not cleared here.
        if (localFiles.isEmpty()) {
            getMUploadListener().onUploadFinished(phoneticCntText);
        } else {
            uploadAudioFiles(eventName, localFiles, fileNames, phoneticCntText);
        }
    }

    /**
     * urlList holds local paths and fileName the upload names, index-aligned; text is the object
     * whose entities the callbacks update.
     */
    public final void uploadAudioFiles(String eventName, List<String> urlList, List<String> fileName, TutorPhoneticCntEntity.Text text) {
        // Clearing first makes the check below always pass, so each call builds a callback bound
        // to its own lists and text instead of reusing an earlier call's.
        this.setMUploadCallback(null);
        if (this.getMUploadCallback() == null) {
            this.setMUploadCallback(new OSSUploadListService.Callback() {
                @Override
                public void onSuccess(int index, @NotNull String file, @NotNull String url) {
                    List<TutorPhoneticCntEntity.ReadContents> words = text.getWords();
                    int size = words.size();
                    for (int wordIndex = 0; wordIndex < size; ++wordIndex) {
                        TutorPhoneticCntEntity.ReadContents mTempWord = words.get(wordIndex);
                        TutorSpeechTempEntity tSpeechEntity = mTempWord.getSpeechEntity();
                        if (tSpeechEntity != null) {
                            // Result files are recognised by a case-sensitive "json" ending, so
                            // the file must both equal offlineResultPath and end that way.
                            if (Objects.equals(tSpeechEntity.offlineResultPath, file) && StringsKt.endsWith(file, "json", false)) {
                                tSpeechEntity.offlineResultPath = UrlPathUtil.extractPath(url, !tSpeechEntity.online_speech);
                            }

                            if (Objects.equals(tSpeechEntity.record_path + ".mp3", file) && StringsKt.endsWith(file, ".mp3", false)) {
                                tSpeechEntity.audioUrl = UrlPathUtil.extractPath(url, !tSpeechEntity.online_speech);
                                // Only audio uploads report a stat; result-file uploads update the
                                // entity without one.
                                SpeechStats.uploadOfflineLoss(tSpeechEntity._from, eventName, getSUCCESS(), "");
                            }
                        }
                    }

                    List<TutorPhoneticCntEntity.ReadContents> sentences = text.getSentence();
                    int sentenceSize = sentences.size();
                    for (int sentenceIndex = 0; sentenceIndex < sentenceSize; ++sentenceIndex) {
                        TutorPhoneticCntEntity.ReadContents mTempSentence = sentences.get(sentenceIndex);
                        TutorSpeechTempEntity sentenceEntity = mTempSentence.getSpeechEntity();
                        if (sentenceEntity != null) {
                            if (Objects.equals(sentenceEntity.offlineResultPath, file) && StringsKt.endsWith(file, "json", false)) {
                                sentenceEntity.offlineResultPath = UrlPathUtil.extractPath(url, !sentenceEntity.online_speech);
                            }

                            if (Objects.equals(sentenceEntity.record_path + ".mp3", file) && StringsKt.endsWith(file, ".mp3", false)) {
                                sentenceEntity.audioUrl = UrlPathUtil.extractPath(url, !sentenceEntity.online_speech);
                                SpeechStats.uploadOfflineLoss(sentenceEntity._from, eventName, getSUCCESS(), "");
                            }
                        }
                    }

                }

                @Override
                public void onFailed(int index, @NotNull String file, int code, @NotNull String errorMessage) {
                    // Stores the upload name and local path found at the failing index in
                    // UploadManager; only non-json failures are reported, with getEngineFrom(file)
                    // as source and a message such as "Code:403-msg:denied".
                    UploadManager.getInstance().add(fileName.get(index), urlList.get(index));
                    if (!StringsKt.endsWith(file, "json", false)) {
                        SpeechStats.uploadOfflineLoss(PhoneticSubmitUtils.this.getEngineFrom(file), eventName, PhoneticSubmitUtils.this.getFAILURE(), "Code:" + code + "-msg:" + errorMessage);
                    }

                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(int index, int total) {
                    // Clearing the listener after the first notification makes later onFinish
                    // calls do nothing.
                    if (PhoneticSubmitUtils.this.getMUploadListener() != null) {
                        PhoneticSubmitUtils.this.getMUploadListener().onUploadFinished(text);
                        PhoneticSubmitUtils.this.setMUploadListener(null);
                    }

                }

                @Override
                public void onTotalSuccess(@NotNull List<UploadListTask> list) {
                }

                @Override
                public void onTotalFailed(@NotNull List<UploadListTask> list) {
                }
            });
        }

        // Created lazily on the first upload and reused by later calls on this instance.
        if (this.getMUploader() == null) {
            this.setMUploader(new OssUploader());
        }

        // The endpoint string, local paths, upload names and the fresh callback go to the uploader
        // together; results come back only through the callback.
        this.getMUploader().uploadFiles("https://common.vendor.example/getPass?", urlList, fileName, getMUploadCallback());
    }
}
