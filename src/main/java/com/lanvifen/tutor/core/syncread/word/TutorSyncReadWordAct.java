/*
 * Shows the chapters of the selected unit for word reading, with a progress ring, and starts a
 * reading session when a chapter's start button is tapped. On create, it loads the JSON cached
 * under "tutor_read_word" into entity, or requests the spoken index (request code 402) when
 * nothing is cached. A successful 402 response replaces the cache, rebinds the book header,
 * animates progress and refreshes the list. Tapping a chapter records curPos, sets busy and posts
 * request 408. Its response yields type-127 audio URLs, which DownloadHelper fetches before
 * TutorReadWordActivity is launched for that chapter.
 */
package com.lanvifen.tutor.core.syncread.word;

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
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity;
import com.lanvifen.tutor.core.readword.TutorReadWordActivity;
import com.lanvifen.tutor.customview.CircleProgressBarClassSync;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorEntity;

import app.analytics.speech.ZhugeEventTracker;
import app.json.JsonUtils;
import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import app.speech.download.DownloadHelper;
import app.speech.download.NetworkProbe;
import tutor.store.TutorPrefs;
import app.params.TutorUtils;
import tutor.state.TutorState;
import app.tutor.chapter.simple.ChapterSimpleAdapter;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TutorSyncReadWordAct extends TutorModuleBaseActivity implements RequestListener2, View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when the reading screen is opened in
     * launchReadWord.
     */
    public static final int TUTORACT_DO_REQUEST_CODE = 104;

    public TextView titleText;
    public TextView bookTitleText;
    public TextView unitTitleText;
    public TextView topicText;
    public RecyclerView lessonList;
    public ChapterSimpleAdapter adapter;
    public TutorEntity entity;
    public ImageView backButton;
    public CircleProgressBarClassSync progressBar;
    public TextView progressText;

    /**
     * Placeholder until bindBookInfo overwrites it; animateProgress shows it as the denominator
     * and divides by it.
     */
    public int totalCount = 10;
    public int progress = 0;
    public LoadingPopupHelper presenter;
    /**
     * Set when a chapter tap is handled and cleared on request failure, on download failure or
     * cancel, and in onResume, so taps are ignored while a chapter is loading.
     */
    public boolean busy;

    public DownloadHelper downloader;
    /**
     * Holds the 408 response while its audio downloads, so DownloadCallback can hand it to
     * launchReadWord afterwards.
     */
    public String responseJson = ("");
    public int curPos;//点击项在起始点击的item中位置
    public String bookId = "", unitId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_activity_sync_read_text);
        // initExtras must run first, so that entity is filled before setupData binds it; initView
        // must precede setupData, which writes into the views.
        initExtras();
        initView();
        setupData();
        bindBackClick();
    }

    /**
     * Counts from 0 up to progress over one second; for example, with progress 3 and totalCount 12
     * the last frame shows "3/12" and sets the ring to 3*100/12 = 25 after integer division.
     */
    public final void animateProgress() {
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                String progressValue = String.format("%d/%d", value, totalCount);
                progressText.setText(String.valueOf(progressValue));
                progressBar.setProgress(value * 100 / totalCount);
            }
        });
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public final void initExtras() {

        // The cache is written by onReqSuccess after a non-empty 402 response, so a later launch
        // can show chapters before any network reply.
        String dataStr = new LanvifenJsonDataManager(mContext).getJson("tutor_read_word");
        if (TextUtils.isEmpty(dataStr)) {
            // The ids are still empty here, but requestSpokenIndex takes the unit and book from
            // UnitInfoManager rather than from its arguments.
            requestSpokenIndex(unitId, bookId);
        } else {
            this.entity = JsonUtils.fromJson(dataStr, TutorEntity.class);
            // The ids are copied only when the parse succeeded and both ids are non-null;
            // otherwise they keep their empty defaults.
            if (entity != null && this.entity.getBook_chosen().getBook_id() != null && this.entity.getBook_chosen().getUnit_id() != null) {
                bookId = this.entity.getBook_chosen().getBook_id();
                unitId = this.entity.getBook_chosen().getUnit_id();
            }
        }
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_sync_text_left);
        progressBar = findViewById(R.id.circle_progress);
        progressText = findViewById(R.id.tv_progress);
        titleText = findViewById(R.id.tv_sync_title);
        bookTitleText = findViewById(R.id.tv_book_title);
        unitTitleText = findViewById(R.id.tv_book_unit);
        topicText = findViewById(R.id.tv_text_name);
        lessonList = findViewById(R.id.rv_lesson);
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
        if (downloader != null) {
            // Stops any audio download still tied to requestWrapper, as started by downloadAudios.
            downloader.cancelDownload(requestWrapper);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int reqCode) {
        // Re-enables chapter taps before the shared network error handling runs.
        setBusy(false);
        NetworkProbe.handleErrorResponse(errorCode, errorMsg);
    }

    @Override
    public void onReqSuccess(String json, int reqCode) {
        switch (reqCode) {
            // The index is accepted only when it has at least one chapter; an empty one leaves the
            // current list and cache as they are and shows a toast.
            case 402: {
                try {
                    final TutorEntity wordEntity = JsonUtils.fromJson(json, TutorEntity.class);
                    if (wordEntity != null && wordEntity.getChapters() != null && wordEntity.getChapters().size() > 0) {
                        this.entity = wordEntity;
                        new LanvifenJsonDataManager(mContext).replaceJson("tutor_read_word", json);
                        // bindBookInfo must run before animateProgress, because it sets progress
                        // and totalCount.
                        bindBookInfo();
                        animateProgress();
                        this.adapter.setNewData(this.entity.getChapters());
                    } else {
                        ToastUtils.showBottomToast("该单元暂时没数据！");
                    }

                } catch (Exception e) {
                    // Parse and binding errors are only logged, so the screen keeps whatever it
                    // showed before.
                    Logger3.info(TAG, e.toString());
                }
                break;
            }
            case 408: {
                // A count response for the tapped chapter; after handling, control continues into
                // default and breaks.
                handleSpokenResponse(json);
            }
            default:
                break;
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the index each time the activity comes back from the stopped state, so the list
        // and progress are refreshed.
        requestSpokenIndex(unitId, bookId);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears busy whenever the screen regains focus, so chapters can be tapped again after the
        // reading screen closes.
        setBusy(false);
    }

    public final void downloadAudios(ArrayList<String> audioArr) {
        // downloader is null only until setupData creates it.
        if (downloader != null) {
            downloader.downloadFiles(audioArr, requestWrapper);
        }

    }

    /**
     * Receives download results from DownloadHelper: a failure or cancel re-enables taps, and a
     * success opens the reading screen with the stored response.
     */
    public class DownloadCallback implements DownloadHelper.DownloadCallback {
        @Override
        public void afterDownFailureOrCancel(boolean cancel) {
            setBusy(false);
        }

        @Override
        public void afterDownSuccess() {
            // 获取语音文件成功
            launchReadWord(responseJson);
        }
    }


    public final void requestSpokenCount(String biz, String bookId, String chapterId, String path) {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        params.put("biz", biz);
        params.put("path", path);
        // The reply arrives in onReqSuccess under code 408 and is routed to handleSpokenResponse.
        postRequest(params, 408, true);
    }

    public final void postRequest(Map<String, String> p, int requestCode, boolean needPost) {
        // Every request sent through this method posts to the count endpoint, whatever requestCode
        // is given.
        reqPostParams("https://mapi.tutor.example/student/spoken/getcnt", p, requestCode, this, needPost);
    }

    public final void setupData() {

        presenter = new LoadingPopupHelper(this);
        handler = new Handler();
        // The downloader shares the loading popup and the handler created just above.
        downloader = new DownloadHelper(presenter, handler, this, new DownloadCallback());

        this.titleText.setText(R.string.tutor_read_word);
        if (this.entity != null) {
            bindBookInfo();
            this.animateProgress();
        }
        // Uses an empty list when nothing was cached; a 402 response fills it later through
        // setNewData.
        this.adapter = new ChapterSimpleAdapter(R.layout.tutor_item_sync_word_list, this.entity == null ? new ArrayList<>() : this.entity.getChapters(), this);
        this.lessonList.setLayoutManager(new LinearLayoutManager(this));
        this.lessonList.setAdapter(this.adapter);
        this.adapter.bindToRecyclerView(this.lessonList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TutorPrefs.setClickType("TUTOR_CLICK_HW");
                if (view.getId() == R.id.tv_start_read) {
                    // While busy, a tap sends no request, but busy is still set to true below.
                    if (!isBusy()) {
                        ZhugeEventTracker.trackDeviceEvent("student_wordlist_WordstartRead");
                        curPos = position;
                        // position indexes the entity's chapter list, which is the same list the
                        // adapter shows.
                        ChapterEntity chapterEntity = peekEntity().getChapters().get(curPos);
                        requestSpokenCount(chapterEntity.getBiz(), peekEntity().getBook_chosen().getBook_id(), chapterEntity.getChapter_id(), chapterEntity.getPath());
                    }
                    updateBusy(true);
                }
            }
        });//点击监听


        // Runs on every global layout: when the topic wraps to two or more lines, the book title's
        // top margin is dp_70, otherwise dp_81; the left margin is dp_155 in both cases.
        topicText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lines = getTopicView().getLineCount();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getBookTitleView().getLayoutParams();
                if (lines >= 2) {
                    params.setMargins((int) getResources().getDimension(R.dimen.dp_155), (int) getResources().getDimension(R.dimen.dp_70), 0, 0);
                } else {
                    params.setMargins((int) getResources().getDimension(R.dimen.dp_155), (int) getResources().getDimension(R.dimen.dp_81), 0, 0);
                }
                getBookTitleView().setLayoutParams(params);
            }
        });
    }

    /**
     * Never returns null; when nothing is loaded, it returns a fresh empty TutorEntity.
     */
    public final TutorEntity getEntityOrDefault() {
        if (this.entity != null) {
            return this.entity;
        }
        return new TutorEntity();
    }

    public final void bindBackClick() {
        this.backButton.setOnClickListener(this);
    }

    public final void handleSpokenResponse(String json) {
        // Keeps only oral entries of type 127, the same type passed to the reading screen as
        // "type"; with none, an empty list is still handed to the downloader.
        List<TutorCommonOralEntity> list = TutorUtils.getOralEntitiesByType(json, 127);
        ArrayList<String> audioArr = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (TutorCommonOralEntity commonOralEntity : list) {
                audioArr.add(commonOralEntity.getAudio());
            }
        }
        // Stored before the download starts, because afterDownSuccess reads it when the download
        // finishes.
        this.responseJson = json;

        downloadAudios(audioArr);
    }

    public final void launchReadWord(final String json) {
        // Posts the work to the UI thread before building the intent and starting the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TutorSyncReadWordAct.this, TutorReadWordActivity.class);
                // curPos is also written to the shared TutorState.retryCount field, besides
                // selecting the chapter passed below.
                TutorState.retryCount = curPos;
                // curPos was set at tap time and indexes the same chapter list that was tapped.
                intent.putExtra("chapter", (Serializable) entityOf().getChapters().get(curPos));
                intent.putExtra("book_id", entityOf().getBook_chosen().getBook_id());
                intent.putExtra("json", json);
                intent.putExtra("type", 127);
                intent.putExtra("target_id", "0");
                intent.putExtra("msg_id", "0");
                intent.putExtra("pkname", "对手");
                intent.putExtra("pkscore", "0");
                intent.putExtra("isShowNext", true);
                intent.putExtra("pk", false);
                startActivityForResult(intent, TUTORACT_DO_REQUEST_CODE);
            }
        });
    }

    public final void requestSpokenIndex(String unitId, String bookId) {
        HashMap<String, String> params = new HashMap<>();

        if (bookId == null || bookId.isEmpty()) {
        }
        if (unitId == null || unitId.isEmpty()) {
        }

        // Parameters come from UnitInfoManager's current selection; the method's arguments are not
        // read.
        params.put("unit_id", UnitInfoManager.getInstance().getSelectUnitId());
        params.put("book_id", UnitInfoManager.getInstance().getSelectBookId());
        params.put("type", "word");
        reqPostParams("https://mapi.tutor.example/student/spoken/spokenindex", params, 402, this, true);
    }


    private TutorEntity peekEntity() {
        return this.entity;
    }

    private TextView getTopicView() {
        return topicText;
    }

    private TextView getBookTitleView() {
        return bookTitleText;
    }

    private boolean isBusy() {
        return busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    private TutorEntity entityOf() {
        return getEntityOrDefault();
    }

    /**
     * Assigns and returns the new value; the tap handler ignores the result.
     */
    private boolean updateBusy(boolean busy) {
        return this.busy = busy;
    }


    public final void bindBookInfo() {
        TutorEntity.BookChosenBean book = entity.getBook_chosen();
        bookTitleText.setText(book.getBook_name() + book.getBook_subname());
        unitTitleText.setText(book.getUnit_title());
        topicText.setText(book.getUnit_topic());
        // These two values set what animateProgress counts up to and what it divides by.
        progress = ValueUtil.toInt(entity.getChapter_progress(), 1);
        totalCount = ValueUtil.toInt(entity.getChapter_total(), 1);
    }
}
