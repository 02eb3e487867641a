/*
 * Runs a video-clip exercise: it plays a clip and shows one pager page per sentence, where the
 * user picks a choice or types an answer; in parse mode the same pages show the user's answer, the
 * correct answer and the explanation instead. initData reads the intent extras and, for homework
 * that is not an exercise, restores answers, page and elapsed time from the local cache before
 * falling back to the JSON extra; onCreate then builds the views, fills them, attaches the player
 * callback and, outside parse mode, starts a one-second timer. Each answer change posts an
 * ExamConfig event that this activity receives to save its progress to the cache. The finish
 * button builds an answer JSON and posts it with request flag 140; success deletes the cache and
 * opens the result screen. onResume plays the local video file or downloads it first.
 */
package com.lanvifen.study.core.videoclip;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.customview.player.CustomVVP;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.study.adapter.HwOralAnswerQuestionAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.customview.SwipeViewPager;
import com.lanvifen.study.entity.ChoiceItemEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.MovieClipsEntity;
import com.lanvifen.study.entity.MovieClipsSentenceEntity;
import com.lanvifen.study.manager.HwCacheDataManager;
import com.gyf.immersionbar.BarHide;

import app.base.common.utils.ClickUtils;
import app.base.VipStatus;
import app.speech.download.ProgressDownloadListener;
import lib.shared.base.net.NetworkUtil;
import app.player.listener.VideoPlayerListener;
import lib.shared.base.storage.StorageConfig;
import app.dialog3.LoadingPopupHelper;
import lib.common.ui.listener.ActivityActionListener;
import app.base.json.gson.GsonUtil;
import app.exam.config.ExamConfig;
import app.base.study.util.JsonUtil;
import app.homework.parse.FileUtils2;
import app.base.study.util.RequestErrorHelper;
import com.lanvifen.lanvifen_race.utils.KeyboardMonitor;
import app.decoration.SpaceItemDecoration;
import lib.common.util.AppContextUtil;
import com.lanvifen.lanvifen_race.utils.DensityUtil;
import com.lanvifen.lanvifen_race.utils.FileUtil;
import lib.common.util.LogUtil;
import com.lanvifen.lanvifen_race.utils.Logger;
import app.update.util.ApkUtils;
import lib.common.util.StringUtil;
import lib.common.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements ActivityActionListener so the responses of requests made with this activity as
 * listener arrive in onReqSuccess and onReqFailure.
 */
public class HwMovieClipsAct extends StudyModuleBaseActivity implements View.OnClickListener, ActivityActionListener {
    private TextView tvTitleExpand, tvTitle, tvTask, tvStem;
    private TextView tvFinishNum, tvTotalNum;
    private TextView tvTime;
    private ImageView iv_left;
    private TextView tv_right;
    private SwipeViewPager vp_question;
    private RelativeLayout title_bg, layout_bottom;
    private CustomVVP playerVideo;//视频播放器
    private LinearLayout layout_up;
    private RelativeLayout layout_progress;
    /**
     * screenWidth is the screen width minus a 28dp margin and becomes the player width;
     * videoHeight is that width at a 16:9 ratio.
     */
    private int screenWidth, videoHeight;

    //答题区
    private ArrayList<View> questionViews = new ArrayList<>();
    /**
     * These view fields, like the ones below, are reassigned for every inflated page, so after
     * buildQuestionViews they point at the last page's views only.
     */
    private TextView tvQuestion, tvAnswerHint;
    private TextView tvRightAnswer, tvParseHint, tvParse;

    //填空题区
    private LinearLayout llayoutFilling;
    private EditText edtFilling;
    private LinearLayout llayoutFillingAnswer;

    //选择题区
    private RecyclerView rvChoice;
    /**
     * Holds the adapter of the last built page only; each page gets its own ChoiceAdapter
     * instance.
     */
    private ChoiceAdapter choiceAdapter;
    private LinearLayout llayoutAnswer;

    /**
     * Pager adapter whose views list is replaced by questionViews each time the pages are built.
     */
    private HwOralAnswerQuestionAdapter answerAdapter;

    //上次结束的时间
    private int cacheTime = 0;
    //查询缓存的ID
    private String cacheId;
    private HwCacheDataManager cacheDataManager;
    private CommonVIPPowerEntity vipPowerEntity;
    private HwDetailListEntity detailEntity;
    private HwListEntity listEntity;
    /**
     * Comes from the "type" extra (default 21) and is used both in the cache key and in the submit
     * parameters.
     */
    private int type;

    private MovieClipsEntity movieClips;
    /**
     * 是否为解析模式
     */
    private boolean isParseMode;
    //题目json数据
    private String json;
    // 累计用时
    private int duration;
    /**
     * Server time in seconds read from user info; cacheHwMark uses it as a lower bound for the
     * saved record's timestamp.
     */
    public long systemTime;
    //是作业  还是习练
    private int hwOrXlType;
    /**
     * When this extra equals 202 the screen runs in exercise mode, which skips both cache restore
     * and cache saving.
     */
    private int unfinishOrHistory;
    /**
     * One entry per pager page; user answers are written straight into these objects, which are
     * then cached and submitted.
     */
    private List<MovieClipsSentenceEntity> sentences;
    /**
     * Tracks whether the last scroll gesture moved the pager, so the edge toasts fire only when a
     * drag ends without a page change.
     */
    private boolean isPageChanging;
    //是否是练习题目  练习模式无需进行缓存 直接提交
    private boolean isExercise;
    private LoadingPopupHelper videoLoader;
    /**
     * One-based number of the page shown; it may be restored from the cache and is saved back by
     * cacheHwMark.
     */
    private int currentIndex = 1;
    private ProgressDownloadListener videoDownloader;
    /**
     * Local file path derived from the audio URL; it stays null when the entity has no audio URL.
     */
    private String videoPath;
    private String audioUrl;
    private KeyboardMonitor keyboardListener;

    @Override
    public void applyImmersion() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        this.immersionBar = immersionBar;
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    private CustomVVP.PlayerCallback callback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_movie_clips);
        initData();
        // initData calls finish() and leaves movieClips null when nothing could be parsed;
        // returning here keeps the view setup from running on null data.
        if (movieClips == null) {
            return;
        }
        initView();
        setData();
        initPlayer();
        // Elapsed time is only counted while answering; parse mode shows no progress or timer.
        if (!isParseMode) {
            initTime();
        }
    }

    private String detailId;
    private String homeworkHid;
    /**
     * Timer tick interval in milliseconds; each tick adds one second to the displayed duration.
     */
    private long timerPeriod = 1000;
    private Timer timer;
    private TimerTask timerTask;
    private Message message;
    /**
     * Created in setData; onCreate calls setData before initTime, so the handler exists before the
     * first tick is sent.
     */
    private Handler timerHandler;
    private boolean isPlayError;
    /**
     * Seconds counted on this screen since it opened; added to cacheTime to get the total
     * duration.
     */
    private int elapsedSeconds = 0;

    private void initPlayer() {
        // Player callback that pauses the clip as soon as playback starts, so the startPlayback
        // call in playVideo leaves the video waiting at its beginning; after an earlier error the
        // title, counters and pages are rebuilt first.
        callback = new VideoPlayerListener(this, playerVideo) {
            @Override
            public void onPlayStart() {
                if (isPlayError)
                    setData();
                pauseVideo();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                isPlayError = false;
            }

            @Override
            public void onError() {
                super.onError();
                isPlayError = true;
                ToastUtil.show("视频播放失败");
            }

            @Override
            public void onSwitchScreenFull() {
                super.onSwitchScreenFull();
                enterFullScreen();
            }

            // The player is resized back to screenWidth before the base handler runs, then the
            // surrounding layout is restored.
            @Override
            public void onSwitchScreenOriginal() {
                playerVideo.setOriginalScreenPramas(true, screenWidth);
                super.onSwitchScreenOriginal();
                exitFullScreen();
            }
        };
        playerVideo.setPlayerCallback(callback);
        tvTitleExpand.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
    }

    /**
     * 设置作业id
     */
    public void setDetailIds(HwDetailListEntity detailEntity) {
        if (detailEntity != null) {
            homeworkHid = detailEntity.getHid();
            detailId = detailEntity.getId();
        }
    }

    /**
     * Inflates one page per sentence and configures it for choice or filling input according to
     * the clip's question type and the parse flag. Listeners capture their own page's sentence, so
     * answers reach the right entity even though the view fields are overwritten on the next pass.
     */
    private void buildQuestionViews() {
        if (questionViews != null || questionViews.size() > 0)
            questionViews.clear();

        for (int i = 0; i < sentences.size(); i++) {
            //添加questionViews
            View vQuestion = LayoutInflater.from(getApplicationContext()).inflate(R.layout.study_view_movie_clips_question, null);
            tvQuestion = vQuestion.findViewById(R.id.tv_question);
            llayoutFilling = vQuestion.findViewById(R.id.layout_filling);
            edtFilling = vQuestion.findViewById(R.id.edt_filling);
            rvChoice = vQuestion.findViewById(R.id.rv_choice);
            rvChoice.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            HashMap<String, Integer> params = new HashMap<>();
            params.put("bottom_decoration", 42);
            rvChoice.addItemDecoration(new SpaceItemDecoration(params));
            choiceAdapter = new ChoiceAdapter(this);
            MovieClipsSentenceEntity sentence = sentences.get(i);
            // Stores the chosen key, moves to the next page unless this is the last one, and posts
            // ExamConfig so onCacheDataEvent saves progress; with 5 sentences a choice on page
            // index 4 leaves the pager in place.
            choiceAdapter.setListener(new ChoiceAdapter.OnChoiceListener() {
                @Override
                public void onChoiceSelected(int position, ChoiceItemEntity item) {
                    if (isParseMode)
                        return;
                    //保存答案
                    sentence.setUser_answer(item.getKey());
                    if (vp_question.getCurrentItem() < sentences.size() - 1) {
                        vp_question.setCurrentItem(vp_question.getCurrentItem() + 1, true);
                    }
                    EventBus.getDefault().post(new ExamConfig(1));
                }
            });
            rvChoice.setAdapter(choiceAdapter);
            llayoutAnswer = vQuestion.findViewById(R.id.layout_answer);
            tvAnswerHint = vQuestion.findViewById(R.id.tv_nodo);
            llayoutFillingAnswer = vQuestion.findViewById(R.id.layout_filling_answer);
            tvRightAnswer = vQuestion.findViewById(R.id.tv_right_answer);
            tvParseHint = vQuestion.findViewById(R.id.tv_answer_parse_hint);
            tvParse = vQuestion.findViewById(R.id.tv_answer_parse);
            if (StringUtil.isEmpty(sentence.getAnswer_parse())) {
                tvParseHint.setVisibility(View.GONE);
                tvParse.setVisibility(View.GONE);
            }

            //设置题干
            tvQuestion.setText(Html.fromHtml(sentence.getAsk()));
            // Types "1" and "3" are shown as choice lists and "2" as a text field; any other value
            // matches no branch and leaves the inflated layout's default visibility.
            String quesType = movieClips.getQues_type();
            // Review layout: hides the finish button and progress bar and shows the answer area.
            if (isParseMode) {
                tv_right.setVisibility(View.GONE);
                layout_progress.setVisibility(View.GONE);
                llayoutAnswer.setVisibility(View.VISIBLE);
                switch (quesType) {
                    case "1":
                    case "3":
                        llayoutFilling.setVisibility(View.GONE);
                        llayoutFillingAnswer.setVisibility(View.GONE);
                        rvChoice.setVisibility(View.VISIBLE);
                        choiceAdapter.setSentence(sentence, true);
                        tvAnswerHint.setVisibility(StringUtil.isEmpty(sentence.getUser_answer()) ? View.VISIBLE : View.GONE);
                        tvParse.setText(sentence.getAnswer_parse());
                        tvParse.setText(Html.fromHtml(sentence.getAnswer_parse()));
                        break;
                    case "2":
                        llayoutFilling.setVisibility(View.VISIBLE);
                        edtFilling.setEnabled(false);
                        if (StringUtil.isEmpty(sentence.getUser_answer())) {
                            edtFilling.setText("");
                            edtFilling.setHint("");
                            tvAnswerHint.setVisibility(View.VISIBLE);
                        } else {
                            edtFilling.setText(sentence.getUser_answer());
                            // The correct answer may list several accepted answers separated by
                            // "||"; the text starts red and turns green when the user's answer
                            // equals any of them exactly, e.g. answer "color||colour" with user
                            // answer "colour" ends green.
                            String[] split = sentence.getAnswer().split("\\|\\|");
                            edtFilling.setTextColor(getResources().getColor(R.color.study_color_ff7575));
                            for (String s : split) {
                                if (sentence.getUser_answer().equals(s)) {
                                    edtFilling.setTextColor(getResources().getColor(R.color.study_color_39c35a));
                                }
                            }
                            tvAnswerHint.setVisibility(View.GONE);
                        }
                        llayoutFillingAnswer.setVisibility(View.VISIBLE);
                        tvRightAnswer.setText(sentence.getAnswer());
                        tvParse.setText(sentence.getAnswer_parse());
                        tvParse.setText(Html.fromHtml(sentence.getAnswer_parse()));
                        break;
                }
            } else {
                llayoutAnswer.setVisibility(View.GONE);
                switch (quesType) {
                    case "1":
                    case "3":
                        llayoutFilling.setVisibility(View.GONE);
                        rvChoice.setVisibility(View.VISIBLE);
                        choiceAdapter.setSentence(sentence, false);
                        break;
                    case "2":
                        rvChoice.setVisibility(View.GONE);
                        llayoutFilling.setVisibility(View.VISIBLE);
                        // The cached answer is put back before the watcher is added, so restoring
                        // it does not trigger a cache save.
                        if (!StringUtil.isEmpty(sentence.getUser_answer())) {
                            edtFilling.setText(sentence.getUser_answer());
                        }
                        // Every edit overwrites the sentence's answer and posts ExamConfig, so
                        // each keystroke saves the cache; clearing the field stores an empty
                        // string, which isAllAnswered treats as unanswered.
                        edtFilling.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                Logger.debug(TAG, "edtFilling——>beforeTextChanged=" + s);
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                Logger.debug(TAG, "edtFilling——>onTextChanged=" + s);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                Logger.debug(TAG, "edtFilling——>afterTextChanged=" + s);
                                sentence.setUser_answer(s.toString());
                                EventBus.getDefault().post(new ExamConfig(1));
                            }
                        });
                        break;
                }
            }
            questionViews.add(vQuestion);
        }
        // The views list must be set before the adapter is attached to the pager so the first
        // layout already has every page.
        answerAdapter.views = questionViews;
        answerAdapter.notifyDataSetChanged();
        vp_question.setAdapter(answerAdapter);
        observeKeyboard();
    }

    /**
     * While the keyboard is open the pager height becomes the keyboard height plus 200 pixels so
     * the input stays in view; when it closes the height returns to 210dp.
     */
    private void observeKeyboard() {
        keyboardListener = new KeyboardMonitor(this);
        keyboardListener.setKeyBoardListener(new KeyboardMonitor.KeyBoardChangeListener() {
            @Override
            public void onKeyboardChange(boolean show) {
                int heights = keyboardListener.getKeyBoardHeight();
                if (show) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp_question.getLayoutParams();
                    params.height = heights + 200;
                    vp_question.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp_question.getLayoutParams();
                    params.height = DensityUtil.dp2px(210f);
                    vp_question.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Creates the task and timer once; if a timer already exists the call does nothing, so
     * repeated calls do not stack timers. The daemon Timer fires first after one period and then
     * every period on its own thread, so the task only hands a message to timerHandler.
     */
    public void initTime() {
        try {
            if (timer == null) {
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // A message handed to sendMessage belongs to the queue, so each tick
                            // sends a new or pooled Message instead of resending the previous one.
                            if (message == null) {
                                message = new Message();
                            } else {
                                message = Message.obtain();
                            }
                            message.what = 1000;
                            timerHandler.sendMessage(message);
                        }
                    };
                }
                timer = new Timer(true);
                timer.schedule(timerTask, timerPeriod, timerPeriod);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "initTime——>e=" + e.toString());
        }
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        title_bg = findViewById(R.id.title_bg);
        layout_progress = findViewById(R.id.layout_progress);
        tvFinishNum = findViewById(R.id.tv_finsh_num);
        tvTotalNum = findViewById(R.id.tv_total_num);
        tvTime = findViewById(R.id.tv_time);
        tvStem = findViewById(R.id.tv_stem);
        tvTitle = findViewById(R.id.tv_title);
        tvTask = findViewById(R.id.tv_task);
        tvTitleExpand = findViewById(R.id.tv_expand);
        vp_question = findViewById(R.id.vp_question);
        tv_right = findViewById(R.id.title_tv_rigth);
        iv_left = findViewById(R.id.title_iv_left);
        layout_bottom = findViewById(R.id.layout_bottom);
        layout_up = findViewById(R.id.layout_up);
        playerVideo = findViewById(R.id.player_video);
        // Example: on a 1080 px screen at density 3, 28dp is 84 px, giving width 996 and height
        // 996 * 9 / 16 = 560 after integer division.
        screenWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(28f);
        videoHeight = screenWidth * 9 / 16;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerVideo.getLayoutParams();
        params.height = videoHeight;
        playerVideo.setLayoutParams(params);
    }

    /**
     * Fills titles, counters and player cover, builds the pages and moves the pager to the saved
     * page; it is also rerun by the player callback after a playback error.
     */
    private void setData() {
        setTitle();
        // Each message with what 1000 adds one second; duration is the cached time plus this
        // screen's seconds, e.g. cacheTime 120 after 5 ticks gives 125, which is then formatted
        // into the time label.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    elapsedSeconds++;
                    duration = cacheTime + elapsedSeconds;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTime.setText(JsonUtil.formatTime(String.valueOf(duration)));
                        }
                    });
                }
            }
        };
        tvFinishNum.setText(String.valueOf(currentIndex));
        tvTotalNum.setText(String.valueOf(sentences.size()));
        tvStem.setText(movieClips.getStem());
        tvTitle.setText(movieClips.getTitle());
        playerVideo.setTitle(movieClips.getTitle());
        tvTask.setText(movieClips.getTask());
        playerVideo.setControlsEnabled(true, true, true, true, false);
        playerVideo.setImgBackVisible(false);
        playerVideo.setImgBack2Hide(true);
        String video_img = movieClips.getVideo_img();
        playerVideo.setVideoCoverByUrl(video_img);
        // A new adapter is needed here because buildQuestionViews writes its views list and
        // attaches it to the pager.
        answerAdapter = new HwOralAnswerQuestionAdapter(getApplicationContext());
        buildQuestionViews();
        vp_question.addOnPageChangeListener(pageChangeListener);
        // currentIndex is one-based while pager pages are zero-based, so a cached 3 opens page 2;
        // a value of 0 maps to page 0.
        vp_question.setCurrentItem(currentIndex > 0 ? currentIndex - 1 : currentIndex);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the one-based index in step with the pager so cacheHwMark saves the page the
            // user is on.
            currentIndex = position + 1;
            tvFinishNum.setText(String.valueOf(currentIndex));
        }

        // States 0, 1 and 2 are the ViewPager idle, dragging and settling states. A drag clears
        // isPageChanging and settling sets it, so reaching idle with the flag still false means a
        // drag ended without moving, which at the last or first page shows an edge toast.
        @Override
        public void onPageScrollStateChanged(int state) {
            try {
                switch (state) {
                    case 0:
                        if (vp_question.getCurrentItem() == vp_question.getAdapter().getCount() - 1
                                && !isPageChanging) {
                            if (vp_question.getCurrentItem() == questionViews.size() - 1
                                    && questionViews.size() > 1) {
                                ToastUtil.show(getString(R.string.study_end_cnt_hint_str));
                            }
                        }
                        // On the first page a single-page set shows the only-one hint instead of
                        // the first-page hint.
                        if (vp_question.getCurrentItem() == 0 && !isPageChanging) {
                            if (vp_question.getCurrentItem() == 0) {
                                if (questionViews.size() > 1)//数量大于1
                                    ToastUtil.show(getString(R.string.study_firt_cnt_hint_str));
                                else//数量为1
                                    ToastUtil.show(getString(R.string.study_only_one_cnt_hint_str));
                            }
                        }
                        // Setting the flag on idle keeps a later idle without a new drag from
                        // repeating the toast.
                        isPageChanging = true;
                        break;
                    case 1:
                        isPageChanging = false;
                        break;
                    case 2:
                        isPageChanging = true;
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    };

    /**
     * Parse mode has nothing to save, so it leaves at once; answering mode asks for confirmation
     * first.
     */
    private void handleBack() {
        if (isParseMode) {
            finish();
            return;
        }
        showExitDialog();
    }

    private void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, isParseMode ? R.string.study_hw_answer : R.string.study_text_movie_clips_str);
        setRightTextInt(true, R.string.study_finish);
    }

    /**
     * Collapses or expands the question pager and swaps the label text to match.
     */
    private void toggleExpand() {
        if (vp_question.getVisibility() == View.VISIBLE) {
            vp_question.setVisibility(View.GONE);
            tvTitleExpand.setText("点击展开");
        } else {
            vp_question.setVisibility(View.VISIBLE);
            tvTitleExpand.setText("点击收起");
        }
    }

    /**
     * 提交之后打开结果页
     */
    private void openResultPage(String data) {
        cacheDataManager.delete(cacheId);
        HwSubmitResultBean bean = GsonUtil.fromJson(data, HwSubmitResultBean.class);
        Intent intent = new Intent(this, HWSubmitResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("hw", detailEntity);
        intent.putExtra("hw_list", listEntity);
        intent.putExtra("submit", bean);
        intent.putExtra("time", duration);
        intent.putExtra("json", json);
        intent.putExtra("HW_OR_XL", hwOrXlType);
        intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory);
        intent.putExtra("FLAG_FROM_SUBMIT", true);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the intent extras and loads the clip entity. setDetailIds runs before the cache key is
     * built because the key uses homeworkHid and detailId, e.g. type 21, hid "a", id "b" and
     * archive "c" give "21_a_b_c".
     */
    private void initData() {
        cacheDataManager = new HwCacheDataManager(mContext);
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
        type = getIntent().getIntExtra("type", 21);
        hwOrXlType = getIntent().getIntExtra("HW_OR_XL", 102);
        unfinishOrHistory = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);
        isParseMode = getIntent().getBooleanExtra("FLAG_MOVIE_CLIPS_PARSE", false);
        isExercise = unfinishOrHistory == 202;
        detailEntity = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        listEntity = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        json = getIntent().getStringExtra("json");
        setDetailIds(detailEntity);

        // Parse mode and exercise mode always parse the JSON extra; only non-exercise answering
        // reads the cache.
        if (isParseMode) {
            movieClips = JsonUtil.parseMovieClips(json);
        } else if (!isExercise) {
            cacheId = type + "_" + homeworkHid + "_" + detailId;
            if (StringUtil.isNotEmpty(listEntity.getArchiveId()))
                cacheId += "_" + listEntity.getArchiveId();
            LogUtil.info(TAG, "startSetting——>mCacheId=" + cacheId);
            String cacheStr = cacheDataManager.getJson2(cacheId);
            if (cacheStr != null && !"".equals(cacheStr)) {
                // A cached entity already carries the user answers together with the saved page
                // index and elapsed seconds.
                movieClips = GsonUtil.parse(cacheStr, MovieClipsEntity.class);
                currentIndex = movieClips.getCache_index();
                cacheTime = movieClips.getCache_time();
            } else {
                movieClips = JsonUtil.parseMovieClips(json);
            }
        } else {
            movieClips = JsonUtil.parseMovieClips(json);
        }
        if (movieClips == null) {
            ToastUtil.show("数据错误，请重新获取数据~");
            finish();
            return;
        }
        sentences = movieClips.getSentence();
        audioUrl = movieClips.getAudio();
        if (!TextUtils.isEmpty(audioUrl)) {
            videoPath = FileUtils2.resolveUserPath(audioUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_expand) {
            //展开
            toggleExpand();
        } else if (v.getId() == R.id.title_tv_rigth) {
            // isFastClick drops rapid repeated taps on the finish button.
            if (!ClickUtils.isFastClick(this)) {
                //完成
                if (isAllAnswered()) {
                    trySubmit();
                } else {
                    // With unanswered sentences the user is asked first; the VIP config flag only
                    // selects the dialog's wording.
                    showSubmitDialog(vipPowerEntity.training_again_do);
                }
            }
        } else if (v.getId() == R.id.title_iv_left) {
            handleBack();
        }
    }

    /**
     * 检查是否全都作答
     */
    private boolean isAllAnswered() {
        for (int i = 0; i < sentences.size(); i++) {
            if (StringUtil.isEmpty(sentences.get(i).getUser_answer())) {
                return false;
            }
        }
        return true;
    }

    //提交对话框
    private OrdinaryDialogOne exitDialog;
    //退出确认对话框
    private OrdinaryDialogFive exitConfirmDialog;

    /**
     * 提交对话框点击事件
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        // Confirming the dialog submits even when some sentences are still unanswered.
        @Override
        public void onClick(View view) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            trySubmit();
        }
    };

    private DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    /**
     * Confirming exit posts ExamConfig before finishing; with a MAIN-mode subscriber and a post
     * from the main thread, EventBus delivers it immediately, so the cache is saved before the
     * activity closes.
     */
    private OrdinaryDialogFive.OnClickListener createExitListener(final OrdinaryDialogFive dialog) {
        if (dialog == null) {
            return null;
        }
        return new OrdinaryDialogFive.OnClickListener() {
            @Override
            public void cancle() {
                dialog.dismiss();
            }

            @Override
            public void sure() {
                EventBus.getDefault().post(new ExamConfig(1));
                dialog.dismiss();
                mContext.finish();
            }
        };
    }

    /**
     * 点击Back键退出作业，弹出退出提示对话框
     */
    private void showExitDialog() {
        try {
            if (exitConfirmDialog == null) {
                exitConfirmDialog = new OrdinaryDialogFive(this);
            }
            OrdinaryDialogFive.OnClickListener listener = createExitListener(exitConfirmDialog);
            if (listener == null) {
                return;
            }
            exitConfirmDialog.setOnClickListener(listener);
            String content;
            String contentHw = mContext.getString(R.string.study_hw_cache_back_hint);
            String contentHwNoSave = mContext.getString(R.string.study_hw_histroy_exercise_exit);
            content = isExercise ? contentHwNoSave : contentHw;
            exitConfirmDialog.setContent(content);
            exitConfirmDialog.setOnDismissListener(dialogDismissListener);
            exitConfirmDialog.show();
        } catch (Exception e) {
            Logger.debug(TAG, "goBack——>e=" + e.toString());
        }
    }

    /**
     * 弹出提交对话框到提交页面
     *
     * @param leftStr true 重做 false 首次
     */
    private void showSubmitDialog(boolean leftStr) {
        exitDialog = new OrdinaryDialogOne(this, dialogClickListener);
        String submitCurrentStr = new VipStatus().isCloudVip() ? AppContextUtil.getContext().getString(R.string.study_hw_cloud_submit_hint) : AppContextUtil.getContext().getString(R.string.study_xl_vip_no_submit_hint);
        String leftText = leftStr ? AppContextUtil.getContext().getString(R.string.study_common_pre) : submitCurrentStr;
        if (isExercise) {
            leftText = "";
        }
        String xlStr = String.format(AppContextUtil.getContext().getString(R.string.study_xl_common_pre), leftText);
        exitDialog.setDatas(xlStr);
        exitDialog.show();
    }

    /**
     * 拼接作答json并提交
     */
    private void submitAnswers() {
        try {
            if (sentences == null || sentences.isEmpty()) {
                return;
            }
            StringBuilder sb = new StringBuilder().append("{");
            for (int i = 0; i < sentences.size(); i++) {
                MovieClipsSentenceEntity sentence = sentences.get(i);
                String quesType = movieClips.getQues_type();
                switch (quesType) {
                    case "1":
                        StringBuilder ordersSb = new StringBuilder();
                        for (int j = 0; j < sentence.getOrders().length; j++) {
                            ordersSb.append("\"").append(sentence.getOrders()[j]).append("\"").append(j == sentence.getOrders().length - 1 ? "" : ",");
                        }
                        String orders = ordersSb.toString();
                        sb.append("\"").append(sentence.getSentenceKey()).append("\"").
                                append(":[{\"ans\":").append(JSONObject.quote(String.valueOf(sentence.getUser_answer()))).
                                append(",\"orders\":[").append(orders).append("]").append("}");
                        break;
                    case "2":
                    case "3":
                        sb.append("\"").append(sentence.getSentenceKey()).append("\"").append(":[").append(JSONObject.quote(String.valueOf(sentence.getUser_answer())));
                        break;
                }
                // Each entry closes its array and the last one also closes the object, e.g. two
                // type "3" sentences give {"a":["x"],"b":["y"]}.
                sb.append(i == sentences.size() - 1 ? "]}" : "]" + ",");
            }
            String answer = sb.toString();
            Logger.debug(TAG, "submitJson——>answer=" + answer);
            // The submitted duration is capped at 10000 seconds.
            if (duration > 10000) {
                duration = 10000;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("unit_id", detailEntity.getUnit_id());
            params.put("type", String.valueOf(type));
            params.put("record_id", detailEntity.getRecord_id());
            params.put("duration", String.valueOf(duration));
            params.put("answer", answer);
            params.put("ques_type", movieClips.getQues_type());
            params.put("is_exercise", JsonUtil.toFlag(isExercise));
            params.put("archiveId", listEntity.getArchiveId());
            // Flag 140 routes the response to the 140 cases in onReqSuccess and onReqFailure.
            reqPostParams("https://mapi.example/student/train/jsitemsubmit?", params, 140, this, true);
        } catch (Exception e) {
            Logger.debug(TAG, "submitJson——>e=" + e.toString());
        }
    }

    /**
     * Does nothing once the activity is no longer live. The finish button is disabled while a
     * submit is pending and enabled again when the network is unavailable or the request fails.
     */
    private void trySubmit() {
        if (!mIsLive) {
            return;
        }
        tv_right.setClickable(false);
        if (NetworkUtil.isAvailable(getApplicationContext())) {
            submitAnswers();
        } else {
            tv_right.setClickable(true);
            ToastUtil.show("网络异常，请检查网络设置后重试");
        }
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        switch (flag) {
            case 140:
                openResultPage(result);
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int flag) {
        switch (flag) {
            case 140:
                tv_right.setClickable(true);
                if (RequestErrorHelper.needHandle(code)) {
                    RequestErrorHelper.handleError(this, homeworkHid, code, msg, true, 1002);
                }
                break;
            default:
                NetworkUtil.showError(code, msg);
                break;
        }
        if (tvRightAnswer != null)
            tvRightAnswer.setClickable(true);
    }

    /**
     * Saves the whole entity, including user answers, with the current page and duration. The
     * timestamp is local time in milliseconds but never earlier than the server time, e.g.
     * systemTime 1000 s with a local 900000 ms gives 1000000.
     */
    public void cacheHwMark() {
        if (!isExercise) {
            UserInfoEntity userInfo = UserInfoManager.getInstance().getLiveData().getValue();
            if (userInfo != null) {
                systemTime = userInfo.getSystem_time();
            }
            movieClips.setCache_index(currentIndex);
            movieClips.setCache_time(duration);
            long curTime = System.currentTimeMillis();
            // 本地时间早于服务器时间时，以服务器时间为准
            if (curTime / 1000 < systemTime) {
                curTime = systemTime * 1000;
            }
            cacheDataManager.saveRecord(cacheId, detailId, homeworkHid, type, detailEntity.getTk_biz(), listEntity.getEnd_time(), "",
                    GsonUtil.toJson(movieClips), movieClips.getClass().getName(), listEntity.getStatus(), curTime);
        }
    }

    /**
     * Hides everything but the player, removes its side margins and hides the status bar.
     */
    private void enterFullScreen() {
        setUiVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_up.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layout_up.setLayoutParams(layoutParams);
        immersionBar.statusBarDarkFont(true).fitsSystemWindows(false).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    /**
     * Clears the full-screen window flag, shows the regular UI again, restores the 14dp side
     * margins and resets the bar to its normal non-fullscreen setup.
     */
    private void exitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setUiVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_up.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dp2px(14), 0, DensityUtil.dp2px(14), 0);
        layout_up.setLayoutParams(layoutParams);
        immersionBar.reset();
        immersionBar.fitsSystemWindows(true).fullScreen(false).statusBarDarkFont(true).hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    /**
     * The progress bar stays hidden in parse mode whatever visibility is asked for.
     */
    private void setUiVisibility(int vi) {
        title_bg.setVisibility(vi);
        layout_progress.setVisibility(isParseMode ? View.GONE : vi);
        tvStem.setVisibility(vi);
        tvTitle.setVisibility(vi);
        tvTask.setVisibility(vi);
        layout_bottom.setVisibility(vi);
        playerVideo.setImgBack2Hide(vi != View.GONE);
        playerVideo.setImgBackVisible(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits cache saves from ExamConfig events
        // to while the screen is visible.
        EventBus.getDefault().register(this);
    }

    /**
     * Plays an existing local file; otherwise starts a download with a loading popup and plays
     * once it completes, so each resume without the file starts a new download.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FileUtil.exists(videoPath)) {
            playVideo();
        } else {
            videoLoader = new LoadingPopupHelper(this);
            videoDownloader = new ProgressDownloadListener(videoLoader, timerHandler, this) {
                @Override
                public void onDownloadComplete() {
                    Logger.debug(TAG, "视频下载完成");
                    if (videoLoader != null) {
                        videoLoader = null;
                    }
                    playVideo();
                }
            };
            videoLoader.downloadAudio(audioUrl, requestWrapper, videoDownloader, () -> { }, false);
        }
    }

    /**
     * Checks the file's MD5 against the expected value; an empty expected value skips the check. A
     * mismatch shows a toast but the file is played either way.
     */
    private void playVideo() {
        if (FileUtil.exists(videoPath)) {
            String fileMd5 = ApkUtils.getFileMd5(new File(videoPath));
            if (fileMd5 != null && movieClips.getVideo_src_md5().equals(fileMd5)
                    || movieClips.getVideo_src_md5().equals("")) {
                playerVideo.setVideoPath(videoPath);
                playerVideo.startPlayback();
                playerVideo.setControlsEnabled(true, true, true, true, true);
            } else {
                ToastUtil.show("视频文件MD5值匹配失败");
                playerVideo.setVideoPath(videoPath);
                playerVideo.startPlayback();
                playerVideo.setControlsEnabled(true, true, true, true, true);
            }
        }
    }

    /**
     * Runs the same MD5 check as playVideo and pauses in both outcomes.
     */
    private void pauseVideo() {
        if (FileUtil.exists(videoPath)) {
            String fileMd5 = ApkUtils.getFileMd5(new File(videoPath));
            if (fileMd5 != null && movieClips.getVideo_src_md5().equals(fileMd5)
                    || movieClips.getVideo_src_md5().equals("")) {
                playerVideo.pausePlayback();
            } else {
                ToastUtil.show("视频文件MD5值匹配失败");
                playerVideo.pausePlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playerVideo.pauseIfPlaying();
    }

    /**
     * Fired by answer changes and exit confirmation; exercise mode saves nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheDataEvent(ExamConfig event) {
        if (!isExercise) {
            cacheHwMark();
        }
    }

    /**
     * Stops the player and, if a download popup is still held, records the request state for its
     * URL and releases it.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (playerVideo != null) {
            playerVideo.stopAll();
        }
        if (videoLoader != null) {
            if (!TextUtils.isEmpty(audioUrl))
                videoLoader.updateWrapperMessage(requestWrapper, audioUrl);
            videoLoader.release();
            videoLoader = null;
        }
    }

    /**
     * The timer is cancelled only when timerTask exists, which is also the only case in which
     * initTime created a timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            elapsedSeconds = 0;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel(); // 退出计时器
                timer.purge();
                timer = null;
            }
            if (playerVideo != null) {
                playerVideo.releasePlayer();
            }
        } catch (Exception e) {
            Logger.debug(TAG, "onDestroy——>e=" + e.toString());
        }
    }

    /**
     * In landscape the first back press forces portrait and restores the player and layout instead
     * of leaving; in portrait it follows the normal exit flow.
     */
    @Override
    public void onBackPressed() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
            playerVideo.setOriginalScreenPramas(true, screenWidth);
            playerVideo.back();
            exitFullScreen();
            return;
        }
        handleBack();
    }
}
