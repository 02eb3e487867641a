/*
 * Runs a timed exercise in which the learner rebuilds each sentence of a list, received through
 * the launching intent, by tapping words from a lower grid into empty slots of an upper grid.
 * Tapping a word in the upper grid sends it back to the lower grid. Filling the slots so that the
 * joined text matches the sentence exactly advances to the next one after a second. The check
 * button compares the slots instead; a second wrong check reveals the answer and moves on. A
 * one-second Timer feeds a Handler that counts elapsed seconds. Submission posts every recorded
 * answer with that duration and, on success, opens a result screen with the score.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.adapter.ArrayListAdapter;
import com.lanvifen.college.core.entity.ConContentEntity;
import com.lanvifen.college.core.entity.ConSentenceEntity;
import com.lanvifen.college.core.entity.ResultEKConEntity;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.widget.FocusedTextView;
import com.lanvifen.widget.ScrollViewWithGridView;

import app.json.JsonUtils;
import app.speech.download.NetworkProbe;
import app.dialog2.GifDialog;
import app.base.lib.ui.text.WordUtils;
import app.callback2.RequestListener2;
import app.util2.CollectionUtils;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 连词成句
 */
public class EkConnectionWords2SencenseAct extends NetworkActivity implements RequestListener2 {
    public ScrollViewWithGridView downWordsGv;// 单词按钮
    public ScrollViewWithGridView upWordsGv;// 选项
    public TextView judgeTv;
    public TextView con_translate_tv; // 翻译
    public TextView hw_time_tv;// 时间
    public TextView hw_progress_tv;// 当前进度
    public TextView hw_total_tv; // 总数
    public TextView title_tv_rigth;//提交

    // 词组队列
    public ArrayList<String> downWords;
    /**
     * Answer slots, one per word of the current sentence; an empty string marks a free slot, so
     * this list's size always equals the word count while downWords shrinks and grows as words
     * move.
     */
    public ArrayList<String> upWords;
    public ArrayListAdapter<String> upAdapter;
    public ArrayListAdapter<String> downAdapter;
    /**
     * Index into sentences; once it equals sentences.size() every sentence has been handled, and
     * the click handlers, checkAnswer and trySubmit branch on that.
     */
    public int currentIndex = 0;// 当前位置
    public Message message;
    public Timer timer;
    public TimerTask timerTask;
    public long delay = 1000;
    public int seconds = 0;// 秒
    /**
     * Incremented on every check press and reset only by loadSentence, so the second wrong check
     * on one sentence triggers the reveal.
     */
    public int attempsTime = 0;// 错误的次数，只有错2次，该题才会被回盘
    public GifDialog correctDialog;
    public GifDialog wrongDialog;
    public Handler timer_handler = new Handler();
    public String themeId;
    public String compId;
    /**
     * Overwritten in setupData by the intent's "result" extra; its list is shared with sentences,
     * so user answers set on items are what submitSentence serialises.
     */
    public ConSentenceEntity sentence;
    public ArrayList<ConContentEntity> sentences;
    /**
     * Request code passed to reqPostParams and matched in onReqSuccess to recognise the submit
     * response.
     */
    private static final int LEAVEANSWER = 310;
    public String levelId;
    public String dataId;
    public String grade;
    public OrdinaryDialogOne submitDialog; // 未答完时的提交确认对话框
    public OrdinaryDialogFive exitDialog; // 退出时对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_connec_sentense);
        initViews();
        setupData();
    }

    /**
     * 提交对话框点击事件
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }
            submitSentence();
        }
    };

    public final void setupData() {
        initTime();
        // Replaces the plain Handler right after initTime; the timer task reads timer_handler on
        // every run, so its first tick, one second later, already reaches this TimerHandler.
        timer_handler = new TimerHandler(this);
        themeId = getIntent().getStringExtra("themeid");
        compId = getIntent().getStringExtra("compid");
        levelId = getIntent().getStringExtra("leveid");
        dataId = getIntent().getStringExtra("dataid");
        grade = getIntent().getStringExtra("grade");
        setTitle();
        correctDialog = new GifDialog(this, true);
        wrongDialog = new GifDialog(this, false);
        sentence = new ConSentenceEntity();
        // A missing "result" extra leaves sentence null and the next line throws; the entity
        // created above is discarded in every case.
        sentence = (ConSentenceEntity) getIntent().getSerializableExtra("result");
        sentences = sentence.getSentence();
        // With an empty list, downWords and upWords stay null, and setupAdapters skips filling the
        // grids.
        if (CollectionUtils.isNotEmpty(sentences) && sentences.size() > 0) {
            downWords = WordUtils.toList(sentences.get(currentIndex).getText().split(" "));
            upWords = new ArrayList<>();
            for (int i = 0; i < downWords.size(); i++) {
                upWords.add("");
            }
        }
        setupAdapters();
    }

    /**
     * 上排词的ViewHolder
     */
    public static class UpSentenceHolder {
        public FocusedTextView upText;
    }

    /**
     * 下排词的ViewHolder
     */
    public static class DownSentenceHolder {
        public FocusedTextView text;
        public LinearLayout rootLayout;
    }

    public final void setupAdapters() {
        upAdapter = new ArrayListAdapter<String>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                UpSentenceHolder holder;
                if (convertView == null) {
                    holder = new UpSentenceHolder();
                    convertView = View.inflate(getApplicationContext(), R.layout.college_item_sentence_con, null);
                    holder.upText = convertView.findViewById(R.id.up_sentences_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (UpSentenceHolder) convertView.getTag();
                    holder.upText.setVisibility(View.VISIBLE);
                }
                // Empty slots are made INVISIBLE rather than GONE so the cell keeps its place and
                // positions in upWords keep matching grid positions.
                if ("".equals(items.get(position))) {
                    holder.upText.setVisibility(View.INVISIBLE);
                } else {
                    holder.upText.setVisibility(View.VISIBLE);
                }
                holder.upText.setText(items.get(position));
                return convertView;
            }
        };
        downAdapter = new ArrayListAdapter<String>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DownSentenceHolder holder;
                if (convertView == null) {
                    holder = new DownSentenceHolder();
                    convertView = View.inflate(getApplicationContext(), R.layout.college_item_down_sentence_con, null);
                    holder.text = (FocusedTextView) convertView.findViewById(R.id.down_sentence_tv);
                    holder.rootLayout = convertView.findViewById(R.id.root_ll);
                    convertView.setTag(holder);
                } else {
                    holder = (DownSentenceHolder) convertView.getTag();
                }
                holder.text.setText(items.get(position));
                return convertView;
            }
        };
        if (sentences != null && sentences.size() > 0) {
            con_translate_tv.setText(sentences.get(currentIndex).getTranslation());
            hw_total_tv.setText("/" + sentences.size()); //总数
            hw_progress_tv.setText(String.valueOf(currentIndex + 1)); // 当前题数
            upAdapter.setItems(upWords);
            downAdapter.setItems(downWords);
        }
        upWordsGv.setAdapter(upAdapter);
        downWordsGv.setAdapter(downAdapter);
        setupItemListeners();
    }


    /**
     * 选项和单词适配器设置点击事件
     */
    public final void setupItemListeners() {
        downWordsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After the last sentence advances, currentIndex equals the size, and further taps
                // must not touch the stale boards.
                if (currentIndex >= sentences.size()) {
                    return;
                }
                String clickedWord = (String) parent.getAdapter().getItem(position);
                //选中的单词放入到选项中
                for (int i = 0; i < upWords.size(); i++) {
                    if (!"".equals(upWords.get(i))) {
                        continue;
                    } else {
                        upWords.add(i, clickedWord);
                        upWords.remove(i + 1);
                        break;
                    }
                }
                downWords.remove(position);
                StringBuilder resultSb = new StringBuilder();
                for (int i = 0; i < upWords.size(); i++) {
                    resultSb.append(upWords.get(i) + " ");
                }
                String result = resultSb.substring(0, resultSb.length() - 1);
                upAdapter.setItems(upWords);
                downAdapter.setItems(downWords);
                // The spaced text is stored as the user answer on every tap, so a partially built
                // sentence is what gets submitted and scored if the learner leaves it.
                sentences.get(currentIndex).setUser_answer(result);
                if (result.equals(sentences.get(currentIndex).getText())) {
                    if (!mIsLive) return;
                    correctDialog.show();
                    // Captures the index shown so the delayed step does nothing if onResume has
                    // already dismissed the dialog and advanced; without this check the sentence
                    // would be skipped twice.
                    final int shownIndex = currentIndex;
                    timer_handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // onResume may already have moved on from this sentence.
                            if (!mIsLive || currentIndex != shownIndex) return;
                            correctDialog.dismiss();
                            currentIndex++;
                            // No load happens past the last sentence; the boards stay as they are
                            // and trySubmit then submits without asking.
                            if (currentIndex < sentences.size()) {
                                loadSentence();
                            }
                        }
                    }, 1000);
                }
            }
        });
        //选项
        upWordsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = (String) parent.getAdapter().getItem(position);
                // Only a filled slot moves back; its word is appended to the end of downWords and
                // the slot is reset to an empty string at the same position.
                if (!"".equals(upWords.get(position))) {
                    downWords.add(text);
                    upWords.remove(position);
                    upWords.add(position, "");
                    upAdapter.setItems(upWords);
                    downAdapter.setItems(downWords);
                }
            }
        });
    }

    /**
     * Builds fresh lists for the sentence at currentIndex, clearing the old ones first, and
     * refreshes translation and progress; callers must already have checked currentIndex <
     * sentences.size().
     */
    public final void loadSentence() {
        upWords.removeAll(upWords);
        downWords.removeAll(downWords);
        String[] split = sentences.get(currentIndex).getText().split(" ");
        downWords = WordUtils.toList(split);
        upWords = new ArrayList<>();
        for (int i = 0; i < downWords.size(); i++) {
            upWords.add("");
        }
        attempsTime = 0;//每次加载尝试次数清零
        downAdapter.setItems(downWords);
        upAdapter.setItems(upWords);
        con_translate_tv.setText(sentences.get(currentIndex).getTranslation());
        hw_progress_tv.setText(String.valueOf(currentIndex + 1));
    }

    /**
     * 判断对错
     */
    public final void checkAnswer() {
        // Counted before the finished check, so presses after completion also increase it.
        attempsTime++;
        if (currentIndex >= sentences.size()) {
            ToastUtils.showBottomToast("真棒，已完成了，请提交~");
            return;
        }
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < upWords.size(); i++) {
            words.append(upWords.get(i));
        }
        String userAnswer = WordUtils.normalize(words.toString());
        String answer = WordUtils.normalize(sentences.get(currentIndex).getText());
        if (!userAnswer.equals(answer)) { //回答错误
            // The second wrong press on this sentence: its normalized answer is recorded, the full
            // sentence is shown in disabled slots, and after four seconds the grid is re-enabled
            // and the next sentence loaded.
            if (attempsTime > 1) {
                sentences.get(currentIndex).setUser_answer(userAnswer);
                resetWordBoards();
                timer_handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsLive) return;
                        upWordsGv.setEnabled(true);
                        wrongDialog.dismiss();
                        currentIndex++;
                        if (currentIndex < sentences.size()) {
                            loadSentence();
                        }
                    }
                }, 4000);
            } else {
                // First wrong press only shows the wrong dialog for two seconds and a hint toast;
                // the slots are left as they are so the learner can correct them.
                if (!mIsLive) return;
                wrongDialog.show();
                timer_handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!mIsLive) return;
                            wrongDialog.dismiss();
                            ToastUtils.showBottomToast("改正一下，加油！");
                        } catch (Exception e) {
                            Logger3.error(TAG, "========e:" + e.toString());
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * 尝试提交
     */
    public final void trySubmit() {
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            if (currentIndex >= sentences.size()) {
                submitSentence();
            } else {
                if (submitDialog == null) {
                    submitDialog = new OrdinaryDialogOne(this, clickListener);
                }
                // The dialog is reused across calls, so its text and button names are set again
                // before each show.
                submitDialog.setDatas(getString(R.string.college_ek_submit_pass));
                submitDialog.setLeftBtnName("关闭");
                submitDialog.setRightBtnName("提交");
                submitDialog.show();
            }
        } else
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
    }

    /**
     * 答错两次后显示正确答案
     */
    public final void resetWordBoards() {
        upWords.removeAll(upWords);
        downWords.removeAll(downWords);
        upWordsGv.setEnabled(false);// 设置选择项不可用
        if (sentences != null && !"".equals(sentences) && sentences.size() > 0) {
            String[] split = sentences.get(currentIndex).getText().split(" ");
            int length = split.length;
            upWords = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                upWords.add(split[i]);
            }
            upAdapter.setItems(upWords);
            downAdapter.setItems(downWords);
            upAdapter.notifyDataSetChanged();
            downAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 提交句子
     */
    public final void submitSentence() {
        // Copies the sentence list, with the user answers set on its items, into the detail field
        // so it is part of the JSON answers parameter.
        sentence.setDetail(sentence.getSentence());
        String answer = JsonUtils.toJson(sentence);
        // The submit button stays disabled until onReqSuccess or onReqFailure re-enables it,
        // blocking a second request while one is pending.
        title_tv_rigth.setClickable(false);
        title_tv_rigth.setEnabled(false);
        reqPostParams(
                "https://mapi.example/student/college/submitwordsentence",
                new String[]{
                        "chapterContentId", "qtype", "pause", "method", "duration", "mapType", "mapId", "chapterId", "dataId", "answers"},
                new String[]{
                        compId, sentence.getQtype(), "1", "pass", seconds + "", grade, themeId, levelId,
                        dataId, answer}, LEAVEANSWER, this, false);
    }

    /**
     * 设置计时器
     */
    public final void initTime() {
        // Keeps a second call from scheduling another timer; onDestroy is where the timer is
        // cleared again.
        if (timer != null) return;
        if (timerTask == null) {
            // Runs on the Timer's own thread, so it only posts a what=1000 message and leaves the
            // counter and text view to the handler on the main thread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (message == null) {
                        message = new Message();
                    } else {
                        message = Message.obtain();
                    }
                    message.what = 1000;
                    timer_handler.sendMessage(message);
                }
            };
        }
        timer = new Timer(true);
        // Daemon timer, first tick after delay (1000 ms), then every delay milliseconds.
        timer.schedule(timerTask, delay, delay);
    }

    /**
     * 计时管理器
     */
    public static class TimerHandler extends Handler {

        public WeakReference<EkConnectionWords2SencenseAct> activityRef;

        public TimerHandler(EkConnectionWords2SencenseAct mActivity) {
            activityRef = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            EkConnectionWords2SencenseAct ac = activityRef.get();
            switch (msg.what) {
                case 1000:
                    ac.seconds++;
                    ac.hw_time_tv.setText(WordUtils.toTimeStamp(ac.seconds));
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tick stream and resets the counter; the Timer is cancelled only when the task
        // is still set.
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
                seconds = 0; //秒数
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key opens the exit confirmation; super.onKeyDown is not called for any key.
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                break;
        }
        return false;
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // Re-enables the submit button whatever the request code is.
        title_tv_rigth.setClickable(true);
        title_tv_rigth.setEnabled(true);
        if (requestCode == LEAVEANSWER) {
            try {
                ResultEKConEntity object = JsonUtils.fromJson(result, ResultEKConEntity.class);
                Intent it = new Intent(this, EkConnectionWord2SentenceResultAc.class);
                it.putExtra("result", object);
                int correct_num = 0; //正确数
                for (int i = 0; i < sentences.size(); i++) {
                    String userAnswer = sentences.get(i).getUser_answer();//用户做的结果
                    // Unanswered sentences keep an empty answer and are skipped; each other answer
                    // counts only if it equals the sentence text exactly.
                    if ("".equals(userAnswer)) { //做过的用户结果不为空
                        continue;
                    } else {
                        if (userAnswer.equals(sentences.get(i).getText())) {
                            correct_num++;
                        }
                    }
                }
                // Score is the truncated percentage: 2 correct of 3 gives 66.67, passed as 66.
                float percentage = (float) correct_num / sentences.size() * 100;
                it.putExtra("score", (int) percentage);
                it.putExtra("count", correct_num);
                it.putExtra("sum", sentences.size());
                it.putExtra("leveid", levelId);
                startActivity(it);
                // Finishes after starting the result screen so back does not return to the
                // finished exercise.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReqFailure(int failureType, String rep, int requestCode) {
        title_tv_rigth.setClickable(true);
        title_tv_rigth.setEnabled(true);
        // Re-enables submit so the learner can retry after an error.
        NetworkProbe.handleErrorResponse(failureType, rep);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A correct dialog still showing after a pause is treated as done, so the activity
        // advances here; the delayed step sees the changed index and does nothing.
        if (null != correctDialog && correctDialog.isShowing()) {
            correctDialog.dismiss();
            currentIndex++;
            if (currentIndex < sentences.size()) {
                loadSentence();
            }
        }
        // A wrong dialog is only closed here; its pending steps still run as scheduled.
        if (null != wrongDialog && wrongDialog.isShowing()) {
            wrongDialog.dismiss();
        }
    }

    /**
     * 显示退出对话框
     */
    public final void showExitDialog() {
        if (!mIsLive) return;
        try {
            if (exitDialog == null) {
                exitDialog = new OrdinaryDialogFive(this);
            }
            // A new listener is attached each time the reused dialog is shown; confirming finishes
            // the activity without submitting, cancelling only closes the dialog.
            OrdinaryDialogFive.OnClickListener listener = new OrdinaryDialogFive.OnClickListener() {
                @Override
                public void sure() {
                    exitDialog.dismiss();
                    EkConnectionWords2SencenseAct.this.finish();

                }

                @Override
                public void cancle() {
                    exitDialog.dismiss();

                }
            };
            exitDialog.setOnClickListener(listener);
            exitDialog.setContent("现在退出，本次成绩将无法保留\n确定退出吗？");
            exitDialog.show();
        } catch (Exception e) {
            Logger2.error(TAG, "backmethod——>e=" + e.toString());
        }
    }

    public final void initViews() {
        this.downWordsGv = findViewById(R.id.column_edit_down_gv);
        this.upWordsGv = findViewById(R.id.column_edit_up_gv);
        judgeTv = findViewById(R.id.judge_tv);
        // Press animation for the check button, whose click runs checkAnswer.
        TouchAnimator.attachPressAnimation(judgeTv);
        this.con_translate_tv = findViewById(R.id.con_translate_tv); // 翻译
        this.hw_time_tv = findViewById(R.id.hw_time_tv);// 时间
        this.hw_progress_tv = findViewById(R.id.hw_progress_tv);// 当前进度
        this.hw_total_tv = findViewById(R.id.hw_total_tv); //总数
        this.title_tv_rigth = findViewById(R.id.title_tv_rigth);//提交

        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        ///提交
        this.title_tv_rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySubmit();
            }
        });
        judgeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });
    }

    /**
     * Title bar setup: white background, back icon, mode caption, and the right-hand text that
     * acts as the submit button.
     */
    public final void setTitle() {

        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextStr(true, "测验模式");
        setRightText(true, "提交");
    }

}
