/*
 * Shows the chapters of the chosen textbook unit with an animated completion ring, and opens a
 * read or trial-read screen for a tapped chapter. On creation it loads the entity cached in
 * TutorPrefs, or requests the spoken index (request code 401) when nothing is cached. A successful
 * 401 response replaces and caches the entity, then rebinds the header, animates the ring and
 * refreshes the list. A chapter tap sets busy and sends a count request (406 or 407), passes the
 * JSON reply to DownloadHelper, and once the audio is downloaded starts the chosen screen. The
 * busy flag runs through all these steps so a second tap is ignored while one is still in
 * progress.
 */
package com.lanvifen.tutor.core.syncread.text;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.data.study.UnitInfoManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.TutorAuditionAct;
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.customview.CircleProgressBarClassSync;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorEntity;

import app.analytics.speech.ZhugeEventTracker;
import app.json.JsonUtils;
import app.speech.download.DownloadHelper;
import app.speech.download.NetworkProbe;
import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import tutor.store.TutorPrefs;
import app.params.TutorUtils;
import tutor.state.TutorState;
import app.tutor.chapter.read.ChapterReadAdapter;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives network results through RequestListener2 callbacks, using the request code to tell the
 * index request (401) apart from the count requests (406, 407).
 */
public class TutorSyncReadTextAct extends TutorModuleBaseActivity implements RequestListener2, View.OnClickListener {
    public ImageView leftIcon;
    public CircleProgressBarClassSync circleProgress;
    public TextView progressText;
    public TextView syncTitleView;
    public TextView bookTitleView;
    public TextView unitView;
    public TextView textNameView;
    public RecyclerView lessonList;
    public LoadingPopupHelper helper;

    public ChapterReadAdapter chapterAdapter;
    public TutorEntity tutorEntity;

    /**
     * Starts at 10 and is overwritten by bindBookInfo; it is the denominator of the progress text
     * and the ring percentage.
     */
    public int chapterTotal = 10;
    public int chapterProgress = 0;

    public boolean busy; //是否忙于返回，或正请求数据
    public DownloadHelper downloader;

    public String bookId = "";
    public String unitId = "";
    public int curPos;//点击的哪一项
    public int clickType; //1 是练张嘴  2是试读

    /**
     * Request code used when opening the read or trial-read screen.
     */
    public static final int TUTORACT_DO_REQUEST_CODE = 104;
    /**
     * The count response JSON and its course type, kept by downloadAudio so startReadActivity can
     * pass them on as extras after the download.
     */
    public String jsonText = "";
    public int type;
    /**
     * Course type (112 or 115) recorded by requestChapterCount, separate from the request code
     * passed to the network callbacks.
     */
    public int reqType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_activity_sync_read_text);
        helper = new LoadingPopupHelper(this);
        handler = new Handler();
        // The downloader gets the loading popup, the handler and this activity, and reports back
        // through AudioDownloadCallback.
        downloader = new DownloadHelper(helper, handler, this, new AudioDownloadCallback());

        // Order matters: setupData reads tutorEntity from initExtras and writes into the views
        // found by initView.
        initExtras();
        initView();
        setupData();
        bindListeners();
    }


    public final void initExtras() {

        tutorEntity = TutorPrefs.getTutorInfo();

        if (tutorEntity == null) {
            requestSpokenIndex(unitId, bookId);

        } else {
            // The ids are taken only when the chosen book has both a book id and a unit id;
            // otherwise both keep their empty defaults.
            if (tutorEntity != null && tutorEntity.getBook_chosen().getBook_id() != null && tutorEntity.getBook_chosen().getUnit_id() != null) {
                bookId = tutorEntity.getBook_chosen().getBook_id();
                unitId = tutorEntity.getBook_chosen().getUnit_id();
            }
        }
    }

    public final void initView() {
        //findViewid
        leftIcon = (ImageView) findViewById(R.id.iv_sync_text_left);
        circleProgress = (CircleProgressBarClassSync) findViewById(R.id.circle_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        syncTitleView = (TextView) findViewById(R.id.tv_sync_title);
        bookTitleView = (TextView) findViewById(R.id.tv_book_title);
        unitView = (TextView) findViewById(R.id.tv_book_unit);
        textNameView = (TextView) findViewById(R.id.tv_text_name);
        lessonList = (RecyclerView) findViewById(R.id.rv_lesson);
        LayoutInflater.from(this).inflate(R.layout.tutor_rv_empty_layout, null, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_sync_text_left) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestWrapper is the wrapper that was passed to downloadFile, so any download still
        // running is cancelled here.
        if (null != downloader) downloader.cancelDownload(requestWrapper);
        if (null != helper) helper.release();
    }

    @Override
    public void onReqFailure(int failureCode, String msg, int reqType) {
        // Any failed request re-enables the chapter buttons.
        busy = false;
        switch (reqType) {
            case 401:
                // After a failed index request, the book and unit of the cached entity are written
                // back to prefs as the current choice.
                if (tutorEntity != null && tutorEntity.getBook_chosen().getBook_id() != null && this.tutorEntity.getBook_chosen().getUnit_id() != null) {
                    bookId = tutorEntity.getBook_chosen().getBook_id();
                    unitId = tutorEntity.getBook_chosen().getUnit_id();
                    TutorPrefs.setTutorBookAndUnit(bookId, unitId);
                }
                ToastUtils.showBottomToast("该单元暂时没数据！");
                break;
            default:
                NetworkProbe.handleErrorResponse(failureCode, msg);
                break;
        }


    }

    @Override
    public void onReqSuccess(String data, int reqType) {
        // The reqType argument is the request code, not the course type field of the same name.
        switch (reqType) {
            case 401:
                try {
                    TutorEntity info = JsonUtils.fromJson(data, TutorEntity.class);
                    // A reply with no chapters, or an empty list, leaves the current entity and
                    // list untouched and only shows a toast.
                    if (null != info && null != info.getChapters() && info.getChapters().size() > 0) {
                        tutorEntity = info;
                        TutorPrefs.setTutorInfo(tutorEntity);
                        bindBookInfo();
                        animateProgress();
                        chapterAdapter.setNewData(tutorEntity.getChapters());
                    } else {
                        ToastUtils.showBottomToast("该单元暂时没数据！");
                    }
                } catch (Exception e) {
                    Logger3.info(TAG, e.toString());
                }

                break;
            case 406:
            case 407:
                // the download type is the one stored when the count request was sent
                downloadAudio(data, this.reqType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The index is fetched again each time the screen restarts, for example after returning
        // from the read screen, so the header, ring and list are rebuilt from the new reply.
        requestSpokenIndex(unitId, bookId);
    }

    @Override
    public void onResume() {
        super.onResume();
        busy = false;
    }

    public final void setupData() {
        syncTitleView.setText(R.string.tutor_read_text);
        if (null != tutorEntity) {
            bindBookInfo();
            animateProgress();
        }
        // With no cached entity the adapter starts with an empty list and is filled later by the
        // 401 reply.
        chapterAdapter = new ChapterReadAdapter(R.layout.tutor_item_sync_text_list, null != tutorEntity ? tutorEntity.getChapters() : new ArrayList<ChapterEntity>(), this);
        lessonList.setLayoutManager(new LinearLayoutManager(this));
        lessonList.setAdapter(chapterAdapter);
        chapterAdapter.bindToRecyclerView(lessonList);
        chapterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This click type is saved for every child click, even a click ignored because
                // busy is set.
                TutorPrefs.setClickType("TUTOR_CLICK_HW");
                if (view.getId() == R.id.tv_start_read) {
                    if (!busy) {
                        curPos = position;
                        clickType = 1;
                        // The tapped position indexes tutorEntity's chapter list, which is the
                        // same list the adapter was given through its constructor or setNewData.
                        ChapterEntity entity = tutorEntity.getChapters().get(curPos);
                        ZhugeEventTracker.registerEventProps("student_syncReading_singleSentenceRead", new String[]{"sourcePage"}, new String[]{"同步朗读-开始朗读"});
                        ZhugeEventTracker.trackFilteredEvent("student_spoken_startRead", new String[]{"textbookType", "unitNumber", "lessonNumber", "deviceType"}, new String[]{tutorEntity.getBook_chosen().getBook_name(), tutorEntity.getBook_chosen().getUnit_id(), entity.getLesson_name(), "app"});
                        // Set before the request is sent. It is cleared again by a request failure,
                        // a download failure or cancel, or onResume when the opened screen returns.
                        busy = true;
                        requestChapterCount(entity.getBiz(), tutorEntity.getBook_chosen().getBook_id(), entity.getChapter_id());
                    }
                } else if (view.getId() == R.id.tv_audition_point_read) {
                    if (!busy) {
                        curPos = position;
                        clickType = 2;
                        ChapterEntity entity = tutorEntity.getChapters().get(curPos);
                        ZhugeEventTracker.trackFilteredEvent("student_spoken_tryRead", new String[]{"textbookType", "unitNumber", "lessonNumber", "deviceType"}, new String[]{tutorEntity.getBook_chosen().getBook_name(), tutorEntity.getBook_chosen().getUnit_id(), entity.getLesson_name(), "app"});
                        busy = true;
                        requestChapterCount(entity.getBiz(), tutorEntity.getBook_chosen().getBook_id(), entity.getChapter_id());
                    }
                }
            }
        });
        // Runs on each global layout pass: when the unit topic wraps to two or more lines the book
        // title gets the dp_70 top margin, otherwise dp_81, with a fixed dp_155 left margin.
        textNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int line = textNameView.getLineCount();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookTitleView.getLayoutParams();
                if (line >= 2) {
                    layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp_155),
                            (int) getResources().getDimension(R.dimen.dp_70),
                            0, 0);
                } else {
                    layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp_155),
                            (int) getResources().getDimension(R.dimen.dp_81),
                            0, 0);
                }
                bookTitleView.setLayoutParams(layoutParams);
            }
        });
    }

    public final void bindBookInfo() {
        TutorEntity.BookChosenBean chosenBook = tutorEntity.getBook_chosen();
        // Name and subname are joined with no separator.
        bookTitleView.setText(chosenBook.getBook_name() + chosenBook.getBook_subname());
        unitView.setText(chosenBook.getUnit_title());
        textNameView.setText(chosenBook.getUnit_topic());
        chapterProgress = ValueUtil.toInt(tutorEntity.getChapter_progress(), 1);
        chapterTotal = ValueUtil.toInt(tutorEntity.getChapter_total(), 1);
    }

    public final void animateProgress() {
        // Counts from 0 up to chapterProgress in a linear 1 second run. For example, progress 3 of
        // total 8 ends showing "3/8", and the ring is set to 3*100/8 = 37, because integer
        // division drops the fraction.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, chapterProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int totalProgress = (int) animation.getAnimatedValue();
                String progress = String.format("%d/%d", totalProgress, chapterTotal);
                progressText.setText(String.valueOf(progress));
                circleProgress.setProgress(totalProgress * 100 / chapterTotal);
            }
        });
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    /**
     * The course type comes from TutorUtils.mapCourseCodeToType(biz). Type 112 sends request 406
     * and type 115 sends request 407. Any other type sends nothing and clears busy so the buttons
     * respond again.
     */
    public final void requestChapterCount(String biz, String bookId, String chapterId) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        params.put("biz", biz);
        switch (TutorUtils.mapCourseCodeToType(biz)) {
            case 112:
                postCountRequest(params, 406, true);
                reqType = 112;
                break;
            case 115:
                postCountRequest(params, 407, true);
                reqType = 115;
                break;
            default:
                busy = false;
                break;

        }
    }

    public final void postCountRequest(Map<String, String> params, int reqType, boolean isPost) {
        String url = "https://api.school.example/student/spoken/getcnt";
        // The reqType argument here is the request code that comes back in onReqSuccess or
        // onReqFailure.
        reqPostParams(url, params, reqType, this, isPost);
    }


    /**
     * Lets startReadActivity read through a non-null entity even when none was loaded.
     */
    public final TutorEntity getEntityOrNew() {
        if (tutorEntity != null) {
            return tutorEntity;
        }
        return new TutorEntity();
    }

    public final void bindListeners() {
        leftIcon.setOnClickListener(this);
    }

    public final void downloadAudio(String json, int curType) {
        // Both values are saved before the URL check so startReadActivity can forward them.
        type = curType;
        jsonText = json;
        String url = TutorUtils.parseAudioUrl(json);
        // No audio URL in the reply means no download and no new screen, so busy is cleared here.
        if (TextUtils.isEmpty(url)) {
            busy = false;
            return;
        }
        if (null != downloader) downloader.downloadFile(url, requestWrapper);
    }

    /**
     * 下载完毕跳转到朗读页面
     */
    public final void startReadActivity() {
        // Posted to the UI thread so the screen opens correctly whichever thread the download
        // callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent item = null;
                if (clickType == 1) {
                    item = new Intent(TutorSyncReadTextAct.this, TutorReadCommonStartNewActivity.class);
                } else if (clickType == 2) {
                    item = new Intent(TutorSyncReadTextAct.this, TutorAuditionAct.class);
                }
                // A click type other than 1 or 2 opens no screen.
                if (item == null) return;
                String bookName = getEntityOrNew().getBook_chosen().getBook_name() + getEntityOrNew().getBook_chosen().getBook_subname();
                String bookVersion = getEntityOrNew().getGrade();
                String bookId = getEntityOrNew().getBook_chosen().getBook_id();
                // curPos is the position saved at tap time, so it points into the chapter list as
                // it was then; a 401 reply that arrives in between replaces that list.
                String lessonId = getEntityOrNew().getChapters().get(curPos).getChapter_id();
                item.putExtra("chapter", (Serializable) getEntityOrNew().getChapters().get(curPos));
                item.putExtra("book_id", getEntityOrNew().getBook_chosen().getBook_id());
                // The tapped index is also stored in the static TutorState.retryCount.
                TutorState.retryCount = curPos;
                item.putExtra("json", jsonText);
                item.putExtra("type", type);
                item.putExtra("target_id", "0");
                item.putExtra("msg_id", "0");
                item.putExtra("pkname", "对手");
                item.putExtra("pkscore", "0");
                item.putExtra("isShowNext", true);
                item.putExtra("pk", false);
                startActivityForResult(item, TUTORACT_DO_REQUEST_CODE);
            }
        });

    }

    /**
     * Lets the download callback change busy from its inner class.
     */
    public final void setBusy(boolean flag) {
        busy = flag;
    }

    public final void requestSpokenIndex(String unitId, String bookId) {
        Map<String, String> map = new HashMap<String, String>();
        if (bookId == null || bookId.isEmpty()) {
        }
        if (unitId == null || unitId.isEmpty()) {
        }
        // Both ids sent come from UnitInfoManager's current selection, not from the method's
        // arguments.
        String realUnitId = UnitInfoManager.getInstance().getSelectUnitId();
        String realBookId = UnitInfoManager.getInstance().getSelectBookId();
        map.put("unit_id", realUnitId);
        map.put("book_id", realBookId);
        map.put("type", "article");
        String url = "https://api.school.example/student/spoken/spokenindex";
        // The reply goes to onReqSuccess or onReqFailure with code 401.
        reqPostParams(url, map, 401, this, true);
    }

    /**
     * Failure or cancel clears busy. After a success busy stays set until onResume runs on return
     * from the opened screen.
     */
    public class AudioDownloadCallback implements DownloadHelper.DownloadCallback {

        @Override
        public void afterDownFailureOrCancel(boolean isCancel) {
            setBusy(false);
        }

        @Override
        public void afterDownSuccess() {
            TutorSyncReadTextAct.this.startReadActivity();
        }
    }
}
