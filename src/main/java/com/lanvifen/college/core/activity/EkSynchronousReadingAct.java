/*
 * Runs a timed reading exercise: the passage is shown as HTML in a web view and its
 * multiple-choice questions sit in a pager inside a panel the user can open and close. onCreate
 * binds the views and then setupData reads the intent extras, builds one answer record per
 * question and starts a one-second timer whose ticks reach timerHandler on the main thread.
 * Tapping an option writes its letter into detailList at currentIndex, which onPageSelected keeps
 * in step with the pager, and also appends to answerList. The title's right button checks that
 * every question is answered; in exercise mode it then asks for a self-rating, and submitResult
 * posts everything with request id 317. A successful 317 reply copies the answers back into
 * underBean and hands over to the result screen.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.dialog.EvaluationDialog;
import com.lanvifen.college.core.entity.ReadUnderstandEntity;
import com.lanvifen.college.core.entity.ResultEKConEntity;
import com.lanvifen.college.core.entity.ThemeEntity;
import com.lanvifen.college.core.entity.UnderCommitBean;
import com.lanvifen.college.core.entity.UnderCommitDetailBean;
import com.lanvifen.college.core.entity.UnderstandItemEntity;
import com.lanvifen.college.core.entity.UnderstandQuestionEntity;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;

import app.json.JsonUtils;
import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.base.student.core.helper.StudentPrefs;
import app.college.viewmodel.TimeFormatter;
import app.common.util.CDataUtils;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EkSynchronousReadingAct extends NetworkActivity implements ViewPager.OnPageChangeListener, RequestListener2 {

    /**
     * Filled by submitResult with detailList and fields from underBean, then serialized as the
     * "answers" parameter.
     */
    public UnderCommitBean commitBean; // 实体bean
    public String exercise; // 判断习题集做完的是练习还是作业
    public ThemeEntity themeBean;
    /**
     * Kept between timer ticks: the first tick builds a new Message and later ticks take one from
     * Message.obtain().
     */
    public Message message;
    public TimerTask timerTask;
    public Timer timer;
    public Handler timerHandler;
    public String method;
    public String compId;
    public String levelId;
    public String dataId;
    public String themeId;
    /**
     * Count of timer ticks, one per period, so with period 1000 it is elapsed whole seconds; shown
     * in timeTv and sent as the total duration.
     */
    public int seconds = 0;
    /**
     * Ticks counted only while the question panel is open (underVisible); sent as duration_do and
     * subtracted from seconds to give duration_read.
     */
    public int pauseCount = 0;
    /**
     * Milliseconds used as both the first delay and the repeat interval in initTime.
     */
    public long period = 1000L;
    /**
     * Tracks underLayout's visibility as set in onViewVisibible; read by the timer handler on each
     * tick.
     */
    public boolean underVisible = false;
    public OrdinaryDialogFive commitDialog;
    public OrdinaryDialogFive exitDialog;
    /**
     * Zero-based page last reported by onPageSelected; selectAnswer uses it as the question index
     * for both detailList and underBean.
     */
    public int currentIndex;
    /**
     * One entry per question, in the same order as underBean.getQuestion(); each starts with an
     * empty user answer, and both onCommit and onReqSuccess rely on that alignment.
     */
    public ArrayList<UnderCommitDetailBean> detailList;
    /**
     * Running log of every option tap as "[questionId,letter]" strings. Entries are only appended,
     * so changing an answer leaves both picks in the list.
     */
    public ArrayList<String> answerList;
    /**
     * Passage and questions, read from the "result" intent extra in setupData.
     */
    public ReadUnderstandEntity underBean;
    public TextView timeTv;
    public TextView progressTv;
    public TextView totalTv;
    public EkwX5WebView webView;
    public ViewPager hiddenVp;
    public RelativeLayout underLayout;
    public ImageView shadeIv;
    public ImageView drawerIv;
    public ImageView slidingIv;
    public TextView rightTv;
    public EvaluationDialog evaluationDialog;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    //遮罩按钮的显示与否
    public final void updateShadeVisibility() {
        // The shade hint appears only while the stored flag is unset; it is shown once and the
        // flag is saved, so later visits hide it.
        if (((StudentPrefs.getInstance().isShadeShown()))) {
            shadeIv.setVisibility(View.GONE);
        } else {
            shadeIv.setVisibility(View.VISIBLE);
            StudentPrefs.getInstance().setShadeShown(true);
        }
    }

    //滑动按钮的显示与否
    public final void updateSlidingVisibility() {
        // Same one-time rule as the shade hint, using its own stored flag; reached through
        // onViewVisibible the first time the panel is toggled.
        if (StudentPrefs.getInstance().isSlidingShown()) {
            slidingIv.setVisibility(View.GONE);
        } else {
            slidingIv.setVisibility(View.VISIBLE);
            StudentPrefs.getInstance().setSlidingShown(true);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // The pager index is zero-based but the counter is one-based, e.g. moving to index 2 shows
        // "3" next to "/N".
        this.currentIndex = index;
        progressTv.setText(String.valueOf(index + 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setupData, which writes to timeTv, progressTv, totalTv,
        // webView and hiddenVp and sets the title.
        setContentView(R.layout.college_activity_read_understand);
        initViews();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when a timer task exists; cancelling both task and Timer stops further
        // ticks, so the handler never updates timeTv after the activity is gone.
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
                seconds = 0;
                pauseCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of closing directly. True is returned for every key
        // code, so no key event reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return true;
    }

    @Override
    public void onReqFailure(int createId, String error, int reqTypeCode) {
        // Both request callbacks make the right title button clickable and enabled again before
        // handling the outcome.
        rightTv.setClickable(true);
        rightTv.setEnabled(true);
        NetworkProbe.handleErrorResponse(createId, error);
    }

    @Override
    public void onReqSuccess(String result, int createId) {
        rightTv.setClickable(true);
        rightTv.setEnabled(true);
        switch (createId) {
            // 317 is the request id that submitResult passes to reqPostParams.
            case 317:
                ResultEKConEntity resultbean = parseResultEntity(result);
                // Copies each typed answer onto the matching question by index, so the result
                // screen gets the user's picks inside underBean.
                for (int i = 0; i < underBean.getQuestion().size(); i++) {
                    underBean.getQuestion().get(i).setUser_answer(detailList.get(i).getUser_answer());
                }
                // A null result means parseResultEntity found no list element or failed to parse;
                // the user stays on this screen and sees a toast.
                if (resultbean != null) {
                    Intent intent = new Intent(this, EkSynchronousReadingResultAct.class);
                    intent.putExtra("underBean", underBean);
                    intent.putExtra("exercise", exercise);
                    intent.putExtra("result", resultbean);
                    intent.putExtra("method", method);
                    intent.putExtra("themeBean", themeBean);
                    intent.putExtra("themeid", themeId);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showBottomToast("数据格式有误，请稍候再试~");
                }
                break;
        }
    }

    /**
     * Toggles the question panel and flips the drawer arrow. underVisible follows the panel so the
     * timer counts pauseCount only while it is open.
     */
    public void onViewVisibible() {
        updateSlidingVisibility();
        if (underLayout.getVisibility() == View.VISIBLE) {
            underVisible = false;
            underLayout.setVisibility(View.GONE);
            drawerIv.setImageResource(R.drawable.college_read_under_up);
        } else {
            underVisible = true;
            underLayout.setVisibility(View.VISIBLE);
            drawerIv.setImageResource(R.drawable.college_read_under_down);
        }
    }

    /**
     * An answer counts as missing when it is null or "". With three questions answered "A", "",
     * "C" the loop stops at index 1, result is false and the confirm dialog opens. With all
     * answered, the evaluation dialog opens only when exercise equals "exercise".
     */
    public void onCommit() {
        boolean result = true;
        for (int i = 0, len = detailList.size(); i < len; i++) {
            if (detailList.get(i).getUser_answer() == null || "".equals(detailList.get(i).getUser_answer())) {
                result = false;
                break;
            }
        }
        if (result) {
            if (exercise != null && "exercise".equals(exercise)) {
                showEvaluationDialog();
            }
        } else {
            showCommitDialog();
        }
    }

    //设置导航栏
    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        // Exercise mode shows a test or training title depending on whether method is "pass", with
        // a submit button; any other exercise value shows the reading title with a save button.
        if ("exercise".equals(exercise)) {
            if ("pass".equals(method)) {
                setTextStr(true, "测验模式");
            } else {
                setTextStr(true, "训练模式");
            }
            setRightText(true, "提交");
        } else {
            setTextInt(true, R.string.college_read_understand);
            setRightText(true, "保存");
        }
    }

    // 初始化控件和点击事件
    public final void initViews() {
        timeTv = findViewById(R.id.hw_time_tv);
        progressTv = findViewById(R.id.hw_progress_tv);
        totalTv = findViewById(R.id.hw_total_tv);
        TextView titleTv = findViewById(R.id.read_under_tv);
        underLayout = findViewById(R.id.read_under_hidden_ll);
        shadeIv = findViewById(R.id.include_readunder_shade);
        drawerIv = findViewById(R.id.read_drawer_iv);
        hiddenVp = findViewById(R.id.hidden_vp);
        webView = findViewById(R.id.read_webview);
        slidingIv = findViewById(R.id.title_sliding_view);
        rightTv = findViewById(R.id.title_tv_rigth);

        shadeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        findViewById(R.id.switch_up_and_down_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewVisibible();
            }
        });

        slidingIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });
    }

    /**
     * Creates one page per question from scratch; nothing is cached between instantiateItem and
     * destroyItem.
     */
    public class QuestionPagerAdapter extends PagerAdapter {

        public ArrayList<UnderstandQuestionEntity> questions;

        @Override
        public int getCount() {
            // setQuestions turns a null list into an empty one, so this returns 0 instead of
            // failing.
            return questions.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(getApplicationContext(), R.layout.college_view_vp_under, null);
            TextView questionTv = view.findViewById(R.id.vp_tv);
            ListView listView = view.findViewById(R.id.answer_lv);
            // Page labels are one-based, e.g. position 0 shows "Q1:" followed by the question
            // text.
            questionTv.setText("Q" + (position + 1) + ":" + questions.get(position).getQuestion());
            // Each page gets its own option adapter. The chosen option is kept on the question
            // entity rather than in the adapter, so a page rebuilt after scrolling away still
            // shows its choice.
            final AnswerAdapter adapter = new AnswerAdapter();
            adapter.setItems(questions.get(position).getItems());
            listView.setAdapter(adapter);
            //选择某个选项
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // Records the pick and then refreshes the list so getView repaints the
                    // selected row in orange.
                    adapter.selectAnswer(index);
                    adapter.notifyDataSetChanged();
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself, so the object handed back here is the
            // view to remove and isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setQuestions(ArrayList<UnderstandQuestionEntity> questionEntities) {
            if (questionEntities == null) {
                questionEntities = new ArrayList<UnderstandQuestionEntity>();
            }
            this.questions = questionEntities;
        }

    }

    /**
     * Caches a row's icon and text views on the row through setTag, so recycled rows skip
     * findViewById.
     */
    public static class AnswerViewHolder {
        public ImageView icon;
        public TextView content;
    }

    public class AnswerAdapter extends BaseAdapter {
        public ArrayList<UnderstandItemEntity> items;

        public void setItems(ArrayList<UnderstandItemEntity> itemEntities) {
            if (itemEntities == null) {
                itemEntities = new ArrayList<UnderstandItemEntity>();
            }
            this.items = itemEntities;
        }

        /**
         * Maps the row position to a letter, 0 to "A" through 7 to "H"; any other position leaves
         * the letter "". Tapping row 2 stores "2" as the question's selected value, sets that
         * question's detail answer to "C" and appends "[id,C]" to answerList.
         */
        public void selectAnswer(int position) {
            // Reaches the parent question through the back-link that setupData sets on every item.
            UnderstandQuestionEntity questionEntity = items.get(position).getBean();
            questionEntity.setSelected(position + "");
            String answerLetter = "";
            if (position == 0) {
                answerLetter = "A";
            } else if (position == 1) {
                answerLetter = "B";
            } else if (position == 2) {
                answerLetter = "C";
            } else if (position == 3) {
                answerLetter = "D";
            } else if (position == 4) {
                answerLetter = "E";
            } else if (position == 5) {
                answerLetter = "F";
            } else if (position == 6) {
                answerLetter = "G";
            } else if (position == 7) {
                answerLetter = "H";
            }
            // The answer goes to the current page's question, not to the question that owns the
            // tapped item.
            detailList.get(currentIndex).setUser_answer(answerLetter);

            String answer = "[" + underBean.getQuestion().get(currentIndex).getId() + "," + answerLetter + "]";
            answerList.add(answer);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            AnswerViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.college_item_chosess, null);
                viewHolder = new AnswerViewHolder();
                viewHolder.icon = view.findViewById(R.id.answer_icon_iv);
                viewHolder.content = view.findViewById(R.id.answer_content_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (AnswerViewHolder) view.getTag();
            }
            UnderstandItemEntity itemEntity = items.get(position);
            // The icon is sized to one tenth of the screen width by one tenth of the screen
            // height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth() / 10, ScreenUtil.getScreenHeight() / 10);
            viewHolder.icon.setLayoutParams(params);
            // The default black icon comes from the item's key, matched case-insensitively from A
            // to H; any other key leaves whatever image the reused view had.
            if ("A".equals(itemEntity.getKeys()) || "a".equals(itemEntity.getKeys())) {
                viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_a);
            } else if ("B".equals(itemEntity.getKeys()) || "b".equals(itemEntity.getKeys())) {
                viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_b);
            } else if ("C".equals(itemEntity.getKeys()) || "c".equals(itemEntity.getKeys())) {
                viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_c);
            } else if ("D".equals(itemEntity.getKeys()) || "d".equals(itemEntity.getKeys())) {
                viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_d);
            } else if ("E".equals(itemEntity.getKeys()) || "e".equals(itemEntity.getKeys())) {
                viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_e);
            } else if ("F".equals(itemEntity.getKeys()) || "f".equals(itemEntity.getKeys())) {
                viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_f);
            } else if ("G".equals(itemEntity.getKeys()) || "g".equals(itemEntity.getKeys())) {
                viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_g);
            } else if ("H".equals(itemEntity.getKeys()) || "h".equals(itemEntity.getKeys())) {
                viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_h);
            }
            viewHolder.content.setText(itemEntity.getText());

            // The selected value written by selectAnswer is turned back into a row index; -1 is
            // the default passed and no row position equals it.
            int selectedIndex = CDataUtils.toInt(itemEntity.getBean().getSelected(), -1);
            if (position == selectedIndex) {
                viewHolder.content.setTextColor(getResources().getColor(R.color.color_ffaa00));
                // Selected and unselected icons are chosen by row position, not by key, and only
                // for the first four rows; rows 4 and beyond keep the key-based icon and change
                // only text color.
                if (position == 0) {
                    viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_orange_a);
                } else if (position == 1) {
                    viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_orange_b);
                } else if (position == 2) {
                    viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_orange_c);
                } else if (position == 3) {
                    viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_orange_d);
                }
            } else {
                viewHolder.content.setTextColor(getResources().getColor(R.color.color_333333));
                if (position == 0) {
                    viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_a);
                } else if (position == 1) {
                    viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_b);
                } else if (position == 2) {
                    viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_c);
                } else if (position == 3) {
                    viewHolder.icon.setImageResource(R.drawable.college_lanvifen_circle_balck_d);
                }
            }
            return view;
        }
    }

    public final void setupData() {
        // Created inside onCreate, so the handler is tied to the main thread's looper and can
        // update timeTv from timer ticks sent by the background Timer thread.
        timerHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // 1000 is the message code that the timer task in initTime sends on each tick.
                if (msg.what == 1000) {
                    seconds++;
                    timeTv.setText(TimeFormatter.format(seconds));
                    if (underVisible) {
                        pauseCount++;
                    }
                }
            }
        };
        commitBean = new UnderCommitBean();
        detailList = new ArrayList<>();
        answerList = new ArrayList<>();
        evaluationDialog = new EvaluationDialog(this);

        underBean = (ReadUnderstandEntity) getIntent().getSerializableExtra("result");
        exercise = getIntent().getStringExtra("exercise");
        levelId = getIntent().getStringExtra("levelid");
        compId = getIntent().getStringExtra("compid");
        dataId = getIntent().getStringExtra("dataid");
        themeId = getIntent().getStringExtra("themeid");
        method = getIntent().getStringExtra("method");
        themeBean = (ThemeEntity) getIntent().getSerializableExtra("themeBean");
        // setTitle reads exercise and method and initTime's task sends to timerHandler, so both
        // calls come after the extras and the handler are set.
        setTitle();
        initTime();
        updateShadeVisibility();

        // A missing passage or question list throws inside this block; the error is logged and the
        // counters, passage and pager are left unset.
        try {
            progressTv.setText(String.valueOf(1));
            totalTv.setText("/" + underBean.getQuestion().size());
            webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            // Loads the passage HTML directly with no base URL.
            webView.loadDataWithBaseURL(null, underBean.getContent(), "text/html", "utf-8", null);
            for (int i = 0, len = underBean.getQuestion().size(); i < len; i++) {
                UnderCommitDetailBean detailBean = new UnderCommitDetailBean();
                // Each record carries the question id and its correct answer, with an empty user
                // answer that onCommit treats as unanswered.
                detailBean.setId(underBean.getQuestion().get(i).getId());
                detailBean.setAnswer(underBean.getQuestion().get(i).getAnswer());
                detailBean.setUser_answer("");
                detailList.add(detailBean);
                UnderstandQuestionEntity questionEntity = underBean.getQuestion().get(i);
                // Links every option back to its question so AnswerAdapter.selectAnswer and
                // getView can reach the question's selected value from an item.
                for (int j = 0, length = questionEntity.getItems().size(); j < length; j++) {
                    questionEntity.getItems().get(j).setBean(questionEntity);
                }
            }
            QuestionPagerAdapter viewPagerAdapter = new QuestionPagerAdapter();
            viewPagerAdapter.setQuestions(underBean.getQuestion());
            hiddenVp.setAdapter(viewPagerAdapter);
            // The activity itself receives page changes, which keeps currentIndex and the progress
            // counter in step.
            hiddenVp.setOnPageChangeListener(this);
        } catch (Exception e) {
            Logger3.error(TAG, "========e:" + e.toString());
        }
    }

    public final void showExitDialog() {
        // Returns without showing anything when mIsLive is false.
        if (!mIsLive) {
            return;
        }
        try {
            // The dialog is built once and reused, while its listener and texts are set again on
            // every call.
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(this);
            }
            OrdinaryDialogFive.OnClickListener listener = new OrdinaryDialogFive.OnClickListener() {
                @Override
                public void cancle() {
                    exitDialog.dismiss();
                }
                @Override
                public void sure() {
                    // Confirming closes the activity without submitting; the timer is stopped in
                    // onDestroy.
                    exitDialog.dismiss();
                    EkSynchronousReadingAct.this.finish();
                }
            };
            exitDialog.setOnClickListener(listener);
            exitDialog.setSureText("确定");
            exitDialog.setCancleText("取消");
            exitDialog.setContent("现在退出，本次成绩将无法保留\n确定退出吗？");
            exitDialog.show();
        } catch (Exception e) {
            Logger2.error(TAG, "backmethod——>e=" + e.toString());
        }
    }

    public final void showCommitDialog() {
        try {
            // Built once and reused. Its confirm button goes to the evaluation dialog only in
            // exercise mode, so the partial sheet is submitted through the rating step.
            if (commitDialog == null) {
                commitDialog = new OrdinaryDialogFive(this);
            }
            OrdinaryDialogFive.OnClickListener listener = new OrdinaryDialogFive.OnClickListener() {
                @Override
                public void cancle() {
                    commitDialog.dismiss();
                }

                @Override
                public void sure() {
                    commitDialog.dismiss();
                    if (exercise != null && "exercise".equals(exercise)) {
                        showEvaluationDialog();
                    }
                }
            };
            commitDialog.setOnClickListener(listener);
            String tips;
            // The wording follows the same exercise/method split as setTitle. The "保存" confirm
            // text is set only in the non-exercise branch and stays on the reused dialog.
            if ("exercise".equals(exercise)) {
                if ("pass".equals(method)) {
                    tips = "训练还未完成，你确认提交同步阅读测验吗？";
                } else {
                    tips = "训练还未完成，你确认提交同步阅读训练吗？";
                }
            } else {
                commitDialog.setSureText("保存");
                tips = "作业还未完成，你确认保存阅读理解作业吗？";
            }
            commitDialog.setContent(tips);
            commitDialog.show();
        } catch (Exception e) {
            Logger2.error(TAG, "showIscommitDialog——>e=" + e.toString());
        }
    }

    public final void initTime() {
        // Skipped when a Timer already exists, so a second call does not start a second tick
        // stream.
        if (timer == null) {
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // On the first tick the field is null and a new Message is built; later
                        // ticks take one from Message.obtain().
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
            // A daemon Timer; with period 1000 the first tick comes after one second and then once
            // every second.
            timer = new Timer(true);
            timer.schedule(timerTask, period, period);
        }
    }

    /**
     * Shows the four self-rating choices. The views found in onViewCreated are the ones
     * onDialogShown attaches listeners to, and each choice submits with its own rating before
     * dismissing the dialog.
     */
    public final void showEvaluationDialog() {
        View mContentView = View.inflate(this, R.layout.college_dialog_read_evaluation, null);
        evaluationDialog.showContent(mContentView, new EvaluationDialog.ContentCallback() {
            public TextView lotDifficultTv;
            public TextView alotUnderstandTv;
            public TextView basicUnderstandTv;
            public TextView allUnderstandTv;
            @Override
            public void onDialogShown() {
                lotDifficultTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ratings run from 4 for the hardest choice down to 1 for full
                        // understanding, matching the evaludate codes in submitResult.
                        submitResult(4);
                        evaluationDialog.dismiss();
                    }
                });

                alotUnderstandTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitResult(3);
                        evaluationDialog.dismiss();
                    }
                });

                basicUnderstandTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitResult(2);
                        evaluationDialog.dismiss();
                    }
                });

                allUnderstandTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitResult(1);
                        evaluationDialog.dismiss();
                    }
                });
            }

            @Override
            public void onViewCreated(View contentView) {
                lotDifficultTv = contentView.findViewById(R.id.lot_difficult_tv);
                alotUnderstandTv = contentView.findViewById(R.id.alot_understand_tv);
                basicUnderstandTv = contentView.findViewById(R.id.basic_understand_tv);
                allUnderstandTv = contentView.findViewById(R.id.all_understand_tv);
            }
        });
        evaluationDialog.show();
    }

    /**
     * Builds the POST body as two parallel arrays, names and values, which must keep the same
     * order and length (14 each).
     */
    public final void submitResult(int evNum) {
        commitBean.setDetail(detailList);
        commitBean.setId(underBean.getId());
        commitBean.setKey_word_num(underBean.getKey_word_num());
        commitBean.setUnits_id(underBean.getUnits_id());
        commitBean.setWord_num(underBean.getWord_num());

        // Example: 300 ticks with the panel open for 120 of them gives duration "300",
        // duration_read "180" and duration_do "120".
        String duration = seconds + ""; // 做作业的总时长,秒
        String duration_read = (seconds - pauseCount) + ""; // 阅读练习时长,秒
        String duration_do = pauseCount + ""; // 做题时长,秒
        String evaludate = evNum + ""; // 1 全懂，2 基本懂，3 大部分懂，4 很难
        // answerList serialized with every double quote removed, e.g. entries "[12,A]" and
        // "[13,C]" become [[12,A],[13,C]] when the serializer writes a standard JSON array of
        // strings.
        String action = JsonUtils.toJson(answerList).replaceAll("\"", "");
        String answers = JsonUtils.toJson(commitBean);
        String mapId = themeId; // 作业主题id
        String mapType = "3"; // 3 同步阅读
        String qtype = "8"; // 8 同步阅读
        String chapterId = levelId; // 关卡id
        String compid = compId; // 表示 作业/练习 对应的id
        String pause = "0"; // 是否中断
        String parameters[] = { "duration", "mapId", "dataId", "duration_do", "duration_read", "mapType", "qtype", "chapterId", "compid", "method", "pause", "evaludate", "answers", "action" };
        String[] values = { duration, mapId, dataId, duration_do, duration_read, mapType, qtype, chapterId, compid, method, pause, evaludate, answers, action };
        // Request id 317 sends the reply to the matching case in onReqSuccess, or the failure to
        // onReqFailure.
        reqPostParams("https://api.reading.example/student/college/submitcgread", parameters, values, 317, EkSynchronousReadingAct.this, false);
    }

    /**
     * Only the first element of the returned JSON list is used. If the list is empty or parsing
     * throws, null is returned instead.
     */
    public final ResultEKConEntity parseResultEntity(String result) {
        ResultEKConEntity resultEntity = null;
        try {
            // The reply is parsed as a JSON array of result entities; anything else either yields
            // no elements or throws, and both cases end as null.
            ArrayList<ResultEKConEntity> list = JsonUtils.fromJsonList(result, ResultEKConEntity.class);
            if (list != null && list.size() > 0) {
                resultEntity = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultEntity;
    }

}
