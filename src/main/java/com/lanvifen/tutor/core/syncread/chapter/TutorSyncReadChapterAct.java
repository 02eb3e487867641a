/*
 * Shows the chapters of the chosen textbook with reading progress, and turns a tap on a chapter's
 * read or listen button into a content request, an audio download and the launch of a practice
 * screen. Book data comes from an entity cached in TutorPrefs or from an index request tagged 404,
 * whose response replaces entity, the book title, the progress ring and the adapter list. A
 * chapter tap records curPos and clickType, sets isRequesting and posts a content request tagged
 * 406 or 407. The response is kept in json and type, the audio URL parsed from it is downloaded,
 * and ChapterDownloadCallback then calls launchReadActivity. The index is requested again on each
 * onRestart.
 */
package com.lanvifen.tutor.core.syncread.chapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.TutorAuditionAct;
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.core.textbooks.books.TutorSelectBookNewAct;
import com.lanvifen.tutor.customview.CircleProgressBarClassSync;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.TutorEntity;

import app.callback2.RequestListener2;
import app.dialog3.LoadingPopupHelper;
import app.speech.download.DownloadHelper;
import app.speech.download.NetworkProbe;
import app.analytics.speech.ZhugeEventTracker;
import app.params.TutorUtils;
import app.json.JsonUtils;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.ValueUtil;
import tutor.reading.adapter.ChapterAdapter;
import tutor.state.TutorState;
import tutor.store.TutorPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TutorSyncReadChapterAct extends TutorModuleBaseActivity implements RequestListener2, View.OnClickListener {

    public static final int TUTORACT_DO_REQUEST_CODE = 104;
    /**
     * Request code for the book selection screen; onActivityResult reads the stage and book ids
     * only for this code together with the EXPAND_RESULT result.
     */
    public static final int TUTORACT_SELECT_REQUEST_CODE = 101;

    public Context context;

    public ChapterAdapter adapter;
    public TutorEntity entity;

    public ImageView backView;
    public CircleProgressBarClassSync progressBar;
    public TextView progressText;
    public TextView titleView;
    public TextView bookTitleView;
    public TextView changeBookView;

    public TextView unitView;
    public TextView textNameView;
    public RecyclerView lessonList;
    // 选择的数据
    public String json = "";
    /**
     * Content type, 112 or 115, of the last chapter response, passed on to the practice screen as
     * the type extra.
     */
    public int type;
    /**
     * Adapter position of the tapped chapter; launchReadActivity reads the chapter at this index.
     */
    public int curPos;
    /**
     * Denominator of the progress ring; it stays 10 until bindBookTitle sets it from the entity.
     */
    public int totalCount = 10;
    public int progressCount = 0;
    /**
     * 1 for the start-reading button, 2 for the listen button; launchReadActivity picks its target
     * screen from this.
     */
    public int clickType;
    /**
     * Content type of the request most recently sent by postReadRequest, which startDownload
     * receives from onReqSuccess.
     */
    public int requestType;
    public String stageId = "";
    public String bookId = "";
    /**
     * 是否正在请求中
     */
    public boolean isRequesting;
    /**
     * 包装 加载动画对象
     */
    public LoadingPopupHelper presenter;
    /**
     * 包装下载对象
     */
    public DownloadHelper downloadManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The download helper is built from presenter and handler, so those come first; initExtras
        // must run before setupData, which builds the adapter from entity, and bindListeners needs
        // the views found by initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_activity_sync_read_text);
        context = this;
        presenter = new LoadingPopupHelper(this);
        handler = new Handler();
        downloadManager = new DownloadHelper(presenter, handler, this, new ChapterDownloadCallback());
        initExtras();
        initView();
        setupData();
        bindListeners();
    }


    /**
     * Success continues to the practice screen with the json and type stored by startDownload;
     * failure or cancel only clears isRequesting so another chapter can be tapped.
     */
    public class ChapterDownloadCallback implements DownloadHelper.DownloadCallback {
        @Override
        public void afterDownSuccess() {
            launchReadActivity();
        }

        @Override
        public void afterDownFailureOrCancel(boolean cancel) {
            setRequesting(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            // Cancels any download still running under requestWrapper.
            downloadManager.cancelDownload(requestWrapper);
        }
        // The loading popup helper is released after the download is cancelled, because
        // downloadManager was constructed around it.
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * With no cached entity the index is requested while bookId is still empty, so
     * requestBookIndex falls back to the book id stored in TutorPrefs; otherwise bookId comes from
     * the cached entity's chosen book.
     */
    public final void initExtras() {
        entity = TutorPrefs.getXlSpokenTutor();
        if (entity == null) {
            requestBookIndex(bookId);
        } else {
            if (entity != null && entity.getBook_chosen().getBook_id() != null) {
                bookId = entity.getBook_chosen().getBook_id();
            }
        }
    }

    public final void initView() {
        backView = findViewById(R.id.iv_sync_text_left);
        progressBar = findViewById(R.id.circle_progress);
        progressText = findViewById(R.id.tv_progress);
        titleView = findViewById(R.id.tv_sync_title);
        bookTitleView = findViewById(R.id.tv_book_title);
        changeBookView = findViewById(R.id.tv_change_book);
        changeBookView.setVisibility(View.VISIBLE);
        unitView = findViewById(R.id.tv_book_unit);
        unitView.setVisibility(View.GONE);
        textNameView = findViewById(R.id.tv_text_name);
        textNameView.setVisibility(View.GONE);
        lessonList = findViewById(R.id.rv_lesson);
        LayoutInflater.from(this).inflate(R.layout.tutor_footer, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code and result update the ids; the chapter list itself reloads later,
        // in onRestart, using the new bookId.
        if (requestCode == TUTORACT_SELECT_REQUEST_CODE && resultCode == TutorSelectBookNewAct.EXPAND_RESULT) {
            if (data != null) {
                stageId = data.getStringExtra("stage_id");
                bookId = data.getStringExtra("book_id");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_sync_text_left) {
            finish();
        } else if (v.getId() == R.id.tv_change_book) {
            ZhugeEventTracker.trackDeviceEvent("student_extendedProgram_changeText");
            Intent intent = new Intent(context, TutorSelectBookNewAct.class);
            // If no stage has been chosen yet, the current book's grade is sent so the selection
            // screen opens at that grade.
            if (TextUtils.isEmpty(stageId) && entity != null) {
                stageId = entity.getGrade();
            }
            intent.putExtra("book_id", bookId);
            intent.putExtra("stage_id", stageId);
            intent.putExtra("exercise_type", "expand_books_page");
            startActivityForResult(intent, TUTORACT_SELECT_REQUEST_CODE);
        }
    }


    @Override
    public void onReqSuccess(String json, int tag) {
        switch (tag) {
            // Tag 404 is the book index response requested by requestBookIndex.
            case 404:
                try {
                    TutorEntity entity = JsonUtils.fromJson(json, TutorEntity.class);
                    // A null result or one with no chapters keeps the current entity, prefs and
                    // list unchanged and only shows a toast.
                    if (entity == null || entity.getChapters() == null || entity.getChapters().size() <= 0) {
                        ToastUtils.showBottomToast("该单元暂时没数据！");
                        return;
                    }
                    this.entity = entity;
                    bookId = entity.getBook_chosen().getBook_id();
                    // The book id and entity are stored so the next onCreate can show this book
                    // from the cache through initExtras.
                    TutorPrefs.setXlBookId(bookId);
                    TutorPrefs.setXlSpoken(this.entity);
                    // bindBookTitle must run before animateProgress, because it sets the
                    // progressCount and totalCount that the animation reads.
                    bindBookTitle();
                    animateProgress();
                    adapter.setNewData(this.entity.getChapters());
                } catch (Exception e) {
                    Logger3.warn(TAG, e.toString());
                }
                break;
            // Tags 406 and 407 are chapter content responses sent by postReadRequest; requestType
            // tells startDownload whether they belong to type 112 or 115.
            case 406:
            case 407:
                startDownload(json, requestType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int errcode, String msgstr, int tag) {
        // Every failure clears isRequesting, so a chapter tap is accepted again.
        setRequesting(false);
        if (tag == 404) {
            // On an index failure the current book id is written back to prefs when the entity has
            // both book and unit ids, so the next index request falls back to it.
            if (entity != null && entity.getBook_chosen().getBook_id() != null
                    && entity.getBook_chosen().getUnit_id() != null) {
                bookId = entity.getBook_chosen().getBook_id();
                TutorPrefs.setXlBookId(bookId);
            }
            ToastUtils.showBottomToast("该单元暂时没数据！");
        } else {
            NetworkProbe.handleErrorResponse(errcode, msgstr);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the index when coming back to this screen, so progress and chapters are current.
        // Posted so that a book chosen in the selection screen is delivered first.
        handler.post(() -> requestBookIndex(bookId));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the request flag on every resume, including the return from the practice screen,
        // because a successful download leaves it set.
        setRequesting(false);
    }

    public final void setupData() {
        titleView.setText(R.string.tutor_readchapter);


        if (entity != null) {
            bindBookTitle();
            animateProgress();
        }

        // With no entity yet the adapter starts on an empty list, which setNewData fills once the
        // index response arrives.
        adapter = new ChapterAdapter(R.layout.tutor_item_xl_item_layout, entity == null ? new ArrayList<>() : entity.getChapters());
        lessonList.setLayoutManager(new LinearLayoutManager(this));
        lessonList.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.start_reading_btn, R.id.listen_original_btn);
        // Both buttons send the same content request and differ only in clickType; a tap while
        // isRequesting is true is ignored, so a double tap cannot start a second request.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            TutorPrefs.setClickType("TUTOR_CLICK_XL");
            if (view.getId() == R.id.start_reading_btn) {
                if (!isRequesting) {
                    curPos = position;
                    clickType = 1;
                    ChapterEntity chapterEntity = entity.getChapters().get(curPos);
                    setRequesting(true);
                    postReadRequest(chapterEntity.getBiz(), entity.getBook_chosen().getBook_id(), chapterEntity.getChapter_id());
                }
            } else {
                if (view.getId() == R.id.listen_original_btn) {
                    if (!isRequesting) {
                        curPos = position;
                        clickType = 2;
                        ChapterEntity chapterEntity = entity.getChapters().get(curPos);
                        setRequesting(true);
                        postReadRequest(chapterEntity.getBiz(), entity.getBook_chosen().getBook_id(), chapterEntity.getChapter_id());
                    }
                }
            }
        });
    }


    /**
     * 防御性编程。
     */
    public final TutorEntity entityOrDefault() {
        // Returns a fresh TutorEntity when none is loaded, so the reads in launchReadActivity
        // start from a non-null object.
        return (entity == null) ? new TutorEntity() : entity;
    }

    public final void bindListeners() {
        backView.setOnClickListener(this);
        changeBookView.setOnClickListener(this);
    }

    public final void postReadRequest(String biz, String book_id, String chapterId) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", book_id);
        params.put("chapter_id", chapterId);
        params.put("biz", biz);
        // The course code is mapped to a content type: 112 sends tag 406 and 115 sends tag 407.
        // Any other type sends nothing and clears isRequesting, so the tap does not block later
        // taps.
        int type = TutorUtils.mapCourseCodeToType(biz);
        switch (type) {
            case 112:
                postRequest(params, 406, true);
                requestType = 112;
                break;
            case 115:
                postRequest(params, 407, true);
                requestType = 115;
                break;

            default:
                setRequesting(false);
                break;
        }

    }

    /**
     * Each chapter content request goes to the same endpoint; type is passed as the request tag
     * that the switch in onReqSuccess matches on.
     */
    public final void postRequest(Map<String, String> params, int type, boolean loading) {
        String api = "https://api.readingapp.example/student/spoken/getcnt";
        reqPostParams(api, params, type, this, loading);
    }


    public final void startDownload(String result, int dataType) {
        // The response and its type are kept for launchReadActivity, which forwards them as the
        // json and type extras.
        type = dataType;
        json = result;
        String url = TutorUtils.parseAudioUrl(result);
        // With no audio URL in the response, the attempt ends and isRequesting is cleared; nothing
        // is downloaded or launched.
        if (TextUtils.isEmpty(url)) {
            setRequesting(false);
            return;
        }
        if (downloadManager != null) {
            downloadManager.downloadFile(url, requestWrapper);
        }

    }

    public final void launchReadActivity() {
        // Runs on the UI thread, so starting the activity works whichever thread the download
        // callback arrives on.
        runOnUiThread(() -> {
            Intent intent = null;
            // clickType 1 opens the reading screen and 2 the audition screen; any other value
            // starts nothing.
            if (clickType == 1) {
                intent = new Intent(TutorSyncReadChapterAct.this, TutorReadCommonStartNewActivity.class);
            } else if (clickType == 2) {
                intent = new Intent(TutorSyncReadChapterAct.this, TutorAuditionAct.class);
            }
            if (intent != null) {
                String bookname = entityOrDefault().getBook_chosen().getBook_name();
                String volume = entityOrDefault().getBook_chosen().getBook_subname();
                String showingname = bookname + volume;
                String grade = entityOrDefault().getGrade();
                String bookid = entityOrDefault().getBook_chosen().getBook_id();
                String contentid = entityOrDefault().getChapters().get(curPos).getChapter_id();
                intent.putExtra("chapter", (Serializable) entityOrDefault().getChapters().get(curPos));
                intent.putExtra("book_id", entityOrDefault().getBook_chosen().getBook_id());
                // The tapped position is also written to the shared TutorState.retryCount field.
                TutorState.retryCount = curPos;
                intent.putExtra("json", json);
                intent.putExtra("type", type);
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

    public final void requestBookIndex(String bId) {
        Map<String, String> params = new HashMap<>();
        // A null or empty id falls back to the book id last saved in TutorPrefs, for example by
        // onReqSuccess; tag 404 routes the response to the index branch.
        bId = bId == null || bId.isEmpty() ? TutorPrefs.getXlBookId() : bId;
        params.put("book_id", bId);
        String api = "https://api.readingapp.example/student/spoken/index";
        reqPostParams(api, params, 404, this, true);
    }

    /**
     * 主要为了将进度条更新到当前进度
     */
    public final void animateProgress() {
        // Counts from 0 up to progressCount over one second. For example, progressCount 3 and
        // totalCount 12 end with the text 3/12 and bar progress 3*100/12 = 25, since integer
        // division drops the fraction.
        ValueAnimator animator = ValueAnimator.ofInt(0, progressCount);
        animator.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            progressText.setText(String.format("%d/%d", val, totalCount));
            progressBar.setProgress(val * 100 / totalCount);
        });
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }


    /**
     * 设置是否正在请求中的状态
     */
    public final void setRequesting(boolean requesting) {
        // Set when a chapter request starts; cleared on request failure, download failure or
        // cancel, an unknown course type, an empty audio URL and each onResume.
        isRequesting = requesting;
    }

    /**
     * 绑定课本选择区域
     */
    public final void bindBookTitle() {
        TutorEntity.BookChosenBean chosen = entity.getBook_chosen();
        bookTitleView.setText(chosen.getBook_name() + chosen.getBook_subname());
        // Progress and total come from the entity through ValueUtil.toInt with 1 passed as its
        // second argument; animateProgress then reads both.
        progressCount = ValueUtil.toInt(entity.getChapter_progress(), 1);
        totalCount = ValueUtil.toInt(entity.getChapter_total(), 1);
    }
}
