/*
 * Shows the pages of a picture book as list rows in one of three modes: sentence reading with an
 * original/translation toggle, recording with a score display, and answer review built from a
 * separately supplied answer list. getView inflates one shared row layout for every mode, caches
 * the row's child views in a ViewHolder, and hands the row to one of three bind methods chosen by
 * mode. Each bind method stores the holder of the row at selectedPosition in viewHolders. The
 * later calls that change the score, hint and animation views all look that holder up again, so
 * the selected row must have been bound first. Taps on the play and record controls go through
 * ReadingClickListener to a single ItemClickListener, and recording is gated by the VIP config
 * read when the adapter is built.
 */
package app.study.bookreading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.study.entity.BookReadingEntity;
import com.lanvifen.widget.PlayerProgressBar;

import app.util2.StringUtils2;
import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static app.study.bookreading.BookReadingAdapter.ViewHolder.*;

public class BookReadingAdapter extends BaseAdapter {

    public Context context;
    /**
     * Holders keyed by list position. A bind method adds an entry only when the bound position
     * equals selectedPosition, so getViewHolder gives null for a position that was never bound
     * while selected.
     */
    public Map<Integer, ViewHolder> viewHolders;
    /**
     * Starts at 0, so the first row counts as selected until setSelectedPosition moves it.
     */
    public int selectedPosition;
    /**
     * The one receiver for play taps and for record taps that pass the VIP check in
     * ReadingClickListener; it stays null until setItemClickListener is called.
     */
    public ItemClickListener itemClickListener;
    /**
     * Rows for MODE_SENTENCE and MODE_RECORD. Only the first constructor sets it, and
     * ReadingClickListener also reads it for record taps.
     */
    public List<BookReadingEntity.BookReadingSentenceEntity> sentenceList;
    /**
     * Rows for MODE_ANSWER, assigned only through setAnswerList; getCount and getItem read it only
     * in that mode.
     */
    public List<AnswerAnalysisAnsEnitity> answerList;
    /**
     * The default -1 matches none of the MODE_ constants; getView then binds nothing and returns
     * the inflated row unfilled.
     */
    public int mode = -1;

    public static final int MODE_SENTENCE = 1;
    public static final int MODE_RECORD = 2;
    public static final int MODE_ANSWER = 3;

    /**
     * VIP flags fetched in each constructor. hw_check_grade chooses graded colours and scores over
     * a plain completion label and lets recording through; hw_again_do hides the VIP hint in
     * showRecordScore.
     */
    public CommonVIPPowerEntity vipConfig;
    /**
     * constructor for sentence or record.
     */
    public BookReadingAdapter(Context context, List<BookReadingEntity.BookReadingSentenceEntity> sentenceList, int mode) {
        this.context = context;
        this.sentenceList = sentenceList;
        viewHolders = new HashMap<>();
        this.mode = mode;
        vipConfig = VipDataManager.getInstance().getConfigEntity();
    }

    /**
     * constructor for answer.
     */
    public BookReadingAdapter(Context context, int mode) {
        // This form leaves sentenceList null, so it suits MODE_ANSWER, whose rows arrive later
        // through setAnswerList.
        this.context = context;
        viewHolders = new HashMap<>();
        this.mode = mode;
        vipConfig = VipDataManager.getInstance().getConfigEntity();
    }


    /**
     * Gives the holder registered for a position, or null if none was. The selected-row helpers
     * below use the result without a null check, so they need the selected row to have been bound.
     */
    public ViewHolder getViewHolder(int position) {
        return viewHolders.get(position);
    }

    @Override
    public int getCount() {
        // In MODE_ANSWER the count comes from answerList. In every other mode, including the -1
        // default, it comes from sentenceList.
        int count = 0;
        if (mode != MODE_ANSWER) {
            if (!StringUtils2.isEmpty(sentenceList))
                count = sentenceList.size();
        } else {
            if (!StringUtils2.isEmpty(answerList))
                count = answerList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {

        // Uses the same mode test as getCount, so valid indexes match the reported count.
        return mode == MODE_ANSWER ? answerList.get(position) : sentenceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row looks up its child views once and keeps them as the view's tag. A recycled row
        // reuses them together with the visibility, colours and listeners left by its last
        // position, so each bind method has to reset every view state it relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.study_item_book_reading_layout, parent, false);
            viewHolder = new ViewHolder();
            // The static setters assign the field and return the same view, and that return value
            // is unused here. The four progress bars play, playO, record and playR are assigned as
            // fields directly instead.
            ViewHolder.setPicture(viewHolder, (ImageView) convertView.findViewById(R.id.iv_book_reading_pic));
            ViewHolder.setShowLanguage(viewHolder, (ImageView) convertView.findViewById(R.id.iv_book_reading_show_language));
            ViewHolder.setText(viewHolder, (CustomTextView) convertView.findViewById(R.id.tv_book_reading_text));
            ViewHolder.setPageNum(viewHolder, (TextView) convertView.findViewById(R.id.tv_book_reading_pagenum));
            viewHolder.play = (PlayerProgressBar) convertView.findViewById(R.id.pb_book_reading_play);
            ViewHolder.setRightHint(viewHolder, convertView.findViewById(R.id.ll_book_reading_right_hint));
            ViewHolder.setSlideway(viewHolder, (ImageView) convertView.findViewById(R.id.iv_book_reading_slideway));
            ViewHolder.setHand(viewHolder, (ImageView) convertView.findViewById(R.id.iv_book_reading_hand));
            ViewHolder.setTextPpr(viewHolder, convertView.findViewById(R.id.view_hw_text_ppr));
            viewHolder.playO = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
            viewHolder.record = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
            viewHolder.playR = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
            ViewHolder.setVipHint(viewHolder, (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv));
            ViewHolder.setFirstRecordHint(viewHolder, (TextView) convertView.findViewById(R.id.first_record_hint_iv));
            ViewHolder.setScoreLayout(viewHolder, (LinearLayout) convertView.findViewById(R.id.ll_book_reading_score));
            ViewHolder.setScoreIcon(viewHolder, (ImageView) convertView.findViewById(R.id.iv_book_reading_score));
            ViewHolder.setScoreText(viewHolder, (TextView) convertView.findViewById(R.id.tv_book_reading_score));
            ViewHolder.setChText(viewHolder, (TextView) convertView.findViewById(R.id.tv_book_reading_ch_text));

            ViewHolder.setScoreAnim1(viewHolder, (RelativeLayout) convertView.findViewById(R.id.rl_book_reading_score_anim1));
            ViewHolder.setScoreAnim2(viewHolder, (ImageView) convertView.findViewById(R.id.iv_book_reading_score_anim2));
            ViewHolder.setScoreAnim3(viewHolder, (ImageView) convertView.findViewById(R.id.iv_book_reading_score_anim3));
            ViewHolder.setScoreAnimText(viewHolder, (TextView) convertView.findViewById(R.id.tv_book_reading_score_anim));
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // There is no default branch, so any mode outside the three constants leaves the row as
        // inflated or as its previous binding left it.
        switch (mode) {
            case MODE_SENTENCE:
                bindSentenceItem(viewHolder, position);
                break;
            case MODE_RECORD:
                bindRecordItem(viewHolder, position);
                break;
            case MODE_ANSWER:
                bindAnswerItem(viewHolder, position);
                break;
        }

        return convertView;
    }

    // returns the current width, which is 0 until the view has been laid out
    public final int measureWidth(final View view){
        // A one-element array lets the anonymous listener write the width. The listener only runs
        // on a later layout pass, after this method has returned, so its write never changes the
        // value returned by this call.
        final int[] width = {view.getWidth()};
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs for one layout pass only. Each
                // call to this method adds a fresh listener.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                width[0] =view.getWidth();
            }
        });
        return width[0];
    }

    public void hideScoreLayout() {
        // Works on the selected row's holder only; no other row's score view is touched.
        ViewHolder viewHolder = getViewHolder(selectedPosition);
        getScoreLayout(viewHolder).setVisibility(View.INVISIBLE);
    }

    public final void bindAnswerItem(ViewHolder viewHolder, final int position) {
        AnswerAnalysisAnsEnitity bookReadingSentenceEntity = answerList.get(position);
        if (bookReadingSentenceEntity != null) {
            // Answer rows have no language toggle, so it is hidden but keeps its space.
            getShowLanguage(viewHolder).setVisibility(View.INVISIBLE);
            // Glide loads the page image into the picture view, scaled with fitCenter, and shows
            // the no-image placeholder until the load completes.
            Glide.with(context)
                    .load(bookReadingSentenceEntity.getImg())
                    .fitCenter()
                    .placeholder(R.mipmap.study_ic_book_reading_no_img)
                    .into(getPicture(viewHolder));

            // The text may carry HTML markup, which Html.fromHtml turns into styled text.
            getText(viewHolder).setText(Html.fromHtml(bookReadingSentenceEntity.getText()));
            // The page counter is one-based. For example, position 0 of 5 answers reads 1/5.
            getPageNum(viewHolder).setText(String.format("%d/%d", position + 1, answerList.size()));
            // Only null hides the translation line here; an empty string keeps it visible and
            // empty. This differs from the sentence mode test, which also treats the empty string
            // as absent.
            if(bookReadingSentenceEntity.getTranslation()!=null){
                getChText(viewHolder).setVisibility(View.VISIBLE);
                getChText(viewHolder).setText(bookReadingSentenceEntity.getTranslation());
            }else {
                getChText(viewHolder).setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so a recycled row never keeps the old one; it
            // routes by view id rather than by position.
            viewHolder.play.setOnClickListener(new ReadingClickListener());
        }
        // This runs even when the entity is null, so the selected row is registered whether or not
        // it was filled.
        if (selectedPosition == position) {
            viewHolders.put(position, viewHolder);
        }


    }

    /**
     * 对句子模式界面的不同Item的处理
     */
    public final void bindSentenceItem(final ViewHolder viewHolder, final int position) {
        final BookReadingEntity.BookReadingSentenceEntity bookReadingSentenceEntity = sentenceList.get(position);
        // Hidden on every sentence bind; startSlideHint may show it again afterwards, but only for
        // page 0.
        getRightHint(viewHolder).setVisibility(View.GONE);
        if (bookReadingSentenceEntity != null) {
            Glide.with(context)
                    .load(bookReadingSentenceEntity.getImg())
                    .fitCenter()
                    .placeholder(R.mipmap.study_ic_book_reading_no_img)
                    .into(getPicture(viewHolder));

            getPageNum(viewHolder).setText(String.format("%d/%d", position + 1, sentenceList.size()));
            // The toggle is shown only for a non-null, non-empty translation. It becomes INVISIBLE
            // rather than GONE so the row layout does not shift.
            if (bookReadingSentenceEntity.getTranslation()!=null&&!bookReadingSentenceEntity.getTranslation().equals("")) {
                getShowLanguage(viewHolder).setVisibility(View.VISIBLE);
            }else {
                getShowLanguage(viewHolder).setVisibility(View.INVISIBLE);
            }
            // languageStatus lives on the entity, not the view, so the chosen language survives
            // recycling. 0 shows the original HTML text with the English icon; any other value
            // shows the plain translation with the Chinese icon.
            if (bookReadingSentenceEntity.getLanguageStatus() == 0) {
                getText(viewHolder).setText(Html.fromHtml(bookReadingSentenceEntity.getText()));
                getShowLanguage(viewHolder).setImageResource(R.mipmap.study_ic_change_english);
            } else {
                getText(viewHolder).setText(sentenceList.get(position).getTranslation());
                getShowLanguage(viewHolder).setImageResource(R.mipmap.study_ic_change_chinese);
            }

            viewHolder.play.setOnClickListener(new ReadingClickListener());
            // The listener captures this holder and position, so it must be replaced on each bind,
            // as it is here, or a recycled row would flip the wrong entity.
            getShowLanguage(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips only between 0 and 1. A status with any other value is shown as
                    // translation by the bind above, but a tap leaves it unchanged.
                    if (bookReadingSentenceEntity.getLanguageStatus() == 0) {
                        bookReadingSentenceEntity.setLanguageStatus(1);
                        getText(viewHolder).setText(sentenceList.get(position).getTranslation());
                        getShowLanguage(viewHolder).setImageResource(R.mipmap.study_ic_change_chinese);
                    } else if (bookReadingSentenceEntity.getLanguageStatus() == 1) {
                        bookReadingSentenceEntity.setLanguageStatus(0);
                        getShowLanguage(viewHolder).setImageResource(R.mipmap.study_ic_change_english);
                        getText(viewHolder).setText(Html.fromHtml(sentenceList.get(position).getText()));
                    }
                }
            });
        }
        if (selectedPosition == position) {
            viewHolders.put(position, viewHolder);
        }

    }

    /**
     * 配音模式的处理
     */
    public final void bindRecordItem(ViewHolder viewHolder, final int position) {

        BookReadingEntity.BookReadingSentenceEntity bookReadingSentenceEntity = sentenceList.get(position);
        if (bookReadingSentenceEntity != null) {
            // Record rows use playO, record and playR, so the single play button and the sentence
            // toggle are hidden; both hints start hidden and are shown later by other calls.
            getShowLanguage(viewHolder).setVisibility(View.INVISIBLE);
            viewHolder.play.setVisibility(View.GONE);
            getVipHint(viewHolder).setVisibility(View.GONE);
            getFirstRecordHint(viewHolder).setVisibility(View.GONE);
            Glide.with(context)
                    .load(bookReadingSentenceEntity.getImg())
                    .fitCenter()
                    .placeholder(R.mipmap.study_ic_book_reading_no_img)
                    .into(getPicture(viewHolder));

            getText(viewHolder).setText(Html.fromHtml(bookReadingSentenceEntity.getText()));
            getPageNum(viewHolder).setText(String.format("%d/%d", position + 1, sentenceList.size()));

            // All three buttons share the same listener type; it tells them apart by view id.
            viewHolder.playO.setOnClickListener(new ReadingClickListener());
            viewHolder.record.setOnClickListener(new ReadingClickListener());
            viewHolder.playR.setOnClickListener(new ReadingClickListener());


            // Only the selected row shows the textPpr view and can show a saved score. playR is
            // hidden first and is made visible again by showRecordScore when a result exists.
            if (selectedPosition == position) {
                viewHolders.put(position, viewHolder);
                getTextPpr(viewHolder).setVisibility(View.VISIBLE);
                viewHolder.playR.setVisibility(View.INVISIBLE);
                getText(viewHolder).setTextColor(context.getResources().getColor(R.color.color_333333));
                // A stored RecordResult means this sentence was scored before, so rebinding, for
                // example after scrolling back, restores its score display without replaying the
                // animation.
                if (bookReadingSentenceEntity.getRecordResult() != null) {
                    showRecordScore(viewHolder, bookReadingSentenceEntity);
                } else {
                    viewHolder.playR.setVisibility(View.INVISIBLE);
                    getScoreLayout(viewHolder).setVisibility(View.INVISIBLE);
                }


            } else {
                // An unselected row resets everything that a selected bind, the scoring state or
                // the score animation may have shown, because a recycled view can still carry
                // those states.
                getFirstRecordHint(viewHolder).setVisibility(View.GONE);
                getTextPpr(viewHolder).setVisibility(View.INVISIBLE);
                getText(viewHolder).setTextColor(context.getResources().getColor(R.color.color_333333));
                viewHolder.playR.setVisibility(View.INVISIBLE);
                getScoreLayout(viewHolder).setVisibility(View.INVISIBLE);
            }
        }
    }


    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setAnswerList(List<AnswerAnalysisAnsEnitity> answerList) {
        this.answerList = answerList;
    }

    /**
     * Rebuilds a stored score without animation. It shows playR and the score layout and hides the
     * first-record hint; the VIP hint shows unless hw_again_do is set.
     */
    public final void showRecordScore(ViewHolder viewHolder, BookReadingEntity.BookReadingSentenceEntity bookReadingSentenceEntity) {


        getFirstRecordHint(viewHolder).setVisibility(View.GONE);
        viewHolder.playR.setVisibility(View.VISIBLE);
        getScoreLayout(viewHolder).setVisibility(View.VISIBLE);
        getScoreLayout(viewHolder).setBackgroundResource(R.drawable.study_bg_book_reading_score_shape);
        if (vipConfig.hw_again_do) {
            getVipHint(viewHolder).setVisibility(View.GONE);
        } else {
            getVipHint(viewHolder).setVisibility(View.VISIBLE);
        }
        // Graded mode colours the words by their results with red and yellow, on a green base. It
        // then shows the score string from the entity followed by a unit suffix.
        if (vipConfig.hw_check_grade) {
            getText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_green));
            getText(viewHolder).setResultWithScores(context, bookReadingSentenceEntity.getRecordResult(), context.getResources().getColor(R.color.study_oral_red),
                    context.getResources().getColor(R.color.study_oral_yellow));
            // The threshold uses the parsed integer, but the label shows the raw score string. For
            // example, 59 gets a red star and red text, while 60 gets a green star and green text.
            int score = ValueUtil.toInt(bookReadingSentenceEntity.getScore(), 0);
            getScoreText(viewHolder).setText(bookReadingSentenceEntity.getScore() + "分");

            if (score <= 59) {
                getScoreIcon(viewHolder).setImageResource(R.mipmap.study_ic_star_red);
                getScoreText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_red));
            } else {
                getScoreIcon(viewHolder).setImageResource(R.mipmap.study_ic_star_green);
                getScoreText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_green));
            }
        } else {
            // Without grading, every result gets the blue star, blue text and a fixed label
            // instead of a number.
            getScoreIcon(viewHolder).setImageResource(R.mipmap.study_ic_star_blue);
            getScoreText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_blue));
            getScoreText(viewHolder).setText("完成");
            getText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_blue));
        }
    }

    /**
     * Sets the final look of the score views before the animation reveals them. clearAnimation
     * stops the spinning icon started by showScoringState, and the background is restored after
     * that method had cleared it.
     */
    public final void showScoreResult(RecordResult recordResult, ViewHolder viewHolder) {
        getScoreLayout(viewHolder).setBackgroundResource(R.drawable.study_bg_book_reading_score_shape);
        getScoreIcon(viewHolder).clearAnimation();
        if (vipConfig.hw_check_grade) {
            // The large animated text shows the bare number, while the small score line adds the
            // suffix; the same 59/60 red/green split as showRecordScore applies.
            getScoreAnimText(viewHolder).setText(String.valueOf(recordResult.score));
            getScoreText(viewHolder).setText(String.valueOf(recordResult.score) + "分");

            if (recordResult.score <= 59) {
                getScoreIcon(viewHolder).setImageResource(R.mipmap.study_ic_star_red);
                getScoreText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_red));
            } else {
                getScoreIcon(viewHolder).setImageResource(R.mipmap.study_ic_star_green);
                getScoreText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_green));
            }
        } else {
            getScoreAnimText(viewHolder).setText("完成");
            // TextView.setTextSize(float) takes scaled pixels (sp), so the label is 22sp. Only
            // this branch sets a size.
            getScoreAnimText(viewHolder).setTextSize(22);
            getScoreText(viewHolder).setText("完成");
            getScoreIcon(viewHolder).setImageResource(R.mipmap.study_ic_star_blue);
            getScoreText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_blue));

        }


    }

    /**
     * Returns true and calls notifyDataSetChanged only when the position really changes; the
     * rebind then registers the new selected row's holder. Selecting the current position again
     * returns false and refreshes nothing.
     */
    public boolean setSelectedPosition(int position) {
        if (this.selectedPosition != position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Only shows the hint. ReadingClickListener hides it on a record tap, and showRecordScore
     * hides it when a score is shown.
     */
    public void showFirstRecordHint() {
        ViewHolder viewHolder = getViewHolder(selectedPosition);
        getFirstRecordHint(viewHolder).setVisibility(View.VISIBLE);
    }

    /**
     * Last step of playScoreAnimation, run when the score layout finishes scaling in. Graded mode
     * colours the words from the fresh result; otherwise the text turns blue and the VIP hint
     * appears.
     */
    public final void applyRecordStyle(BookReadingAdapter.ViewHolder viewHolder, RecordResult recordResult) {

        if (vipConfig.hw_check_grade) {

            getText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_green));

            getText(viewHolder).setResultWithScores(context, recordResult, context.getResources().getColor(R.color.study_oral_red),
                    context.getResources().getColor(R.color.study_oral_yellow));
        } else {
            getText(viewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_blue));
            getVipHint(viewHolder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates a new score on the selected row. Approximate timeline in ms, from the durations and
     * after() links: scoreAnim1 scales in 0–1000; scoreAnim2 and the score text scale in from 200
     * (to 1400 and 1000); scoreAnim3 slides 1400–1700; scoreAnim1 flies off and shrinks 1700–2200;
     * the score layout scales in 2200–2700; scoreAnim1 jumps back 2700–2800.
     */
    public void playScoreAnimation(final RecordResult recordResult) {
        final ViewHolder viewHolder = getViewHolder(selectedPosition);
        getScoreAnim1(viewHolder).setVisibility(View.VISIBLE);
        // The score layout is hidden here and is shown again by the anim1TranslateX end listener,
        // just as its own scale-in starts.
        getScoreLayout(viewHolder).setVisibility(View.INVISIBLE);
        showScoreResult(recordResult, viewHolder);
        final ObjectAnimator anim1ScaleX = ObjectAnimator.ofFloat(getScoreAnim1(viewHolder), "scaleX", 0f, 1f);
        final ObjectAnimator anim1ScaleY = ObjectAnimator.ofFloat(getScoreAnim1(viewHolder), "scaleY", 0f, 1f);
        anim1ScaleX.setDuration(1000);
        anim1ScaleX.setInterpolator(new OvershootInterpolator());
        anim1ScaleY.setDuration(1000);
        anim1ScaleY.setInterpolator(new OvershootInterpolator());
        ObjectAnimator anim2ScaleX = ObjectAnimator.ofFloat(getScoreAnim2(viewHolder), "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator anim2ScaleY = ObjectAnimator.ofFloat(getScoreAnim2(viewHolder), "scaleY", 0f, 1.2f, 1f);
        anim2ScaleX.setDuration(1200);
        anim2ScaleX.setInterpolator(new OvershootInterpolator());
        anim2ScaleY.setDuration(1200);
        anim2ScaleY.setInterpolator(new OvershootInterpolator());

        ObjectAnimator anim4ScaleX = ObjectAnimator.ofFloat(getScoreAnimText(viewHolder), "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator anim4ScaleY = ObjectAnimator.ofFloat(getScoreAnimText(viewHolder), "scaleY", 0f, 1.2f, 1f);
        anim4ScaleX.setDuration(800);
        anim4ScaleX.setInterpolator(new OvershootInterpolator());
        anim4ScaleY.setDuration(800);
        anim4ScaleY.setInterpolator(new OvershootInterpolator());


        int moveHeight;
        // measureWidth gives the current width, which is 0 before layout, so 180 is used then. For
        // example, a width of 300 gives moveHeight 100, and scoreAnim3 moves 60 right and 100 up.
        if (measureWidth(getScoreAnim2(viewHolder))==0){
            moveHeight = 180;
        }else {
            moveHeight = measureWidth(getScoreAnim2(viewHolder))/3;
        }

        ObjectAnimator anim3TranslateX = ObjectAnimator.ofFloat(getScoreAnim3(viewHolder), "translationX", 0f, moveHeight-40);
        ObjectAnimator anim3TranslateY = ObjectAnimator.ofFloat(getScoreAnim3(viewHolder), "translationY", 0f, -moveHeight);
        anim3TranslateX.setDuration(300);
        anim3TranslateY.setDuration(300);

        int moveHeight2;
        // Same fallback of 180 when scoreAnim1 has no width. Otherwise its full width is used, so
        // a width of 200 sends it 600 right and 600 up.
        if (measureWidth(getScoreAnim1(viewHolder))==0){
            moveHeight2 = 180;
        }else {
            moveHeight2 = measureWidth(getScoreAnim1(viewHolder));
        }

        // Both flight animators start from a translation of 0; y and n are the end offsets and are
        // reused by the return animators below.
        final float x = 0 * 1.0f;
        final float y = moveHeight2 * 3f;
        final float m = 0 * 1.0f;
        final float n = -moveHeight2 * 3f;
        ObjectAnimator anim1TranslateX = ObjectAnimator.ofFloat(getScoreAnim1(viewHolder), "translationX", x, y);
        ObjectAnimator anim1TranslateY = ObjectAnimator.ofFloat(getScoreAnim1(viewHolder), "translationY", m, n);
        // scoreAnim1 shrinks to scale 0 while flying off. So when the final 100 ms animators move
        // it back to its origin, it stays there invisible at scale 0 while its visibility remains
        // VISIBLE.
        ObjectAnimator anim1ScaleXTo = ObjectAnimator.ofFloat(getScoreAnim1(viewHolder), "scaleX", 1f, 0f);
        ObjectAnimator anim1ScaleYTo = ObjectAnimator.ofFloat(getScoreAnim1(viewHolder), "scaleY", 1f, 0f);
        anim1TranslateX.setDuration(500);
        anim1TranslateY.setDuration(500);
        anim1ScaleXTo.setDuration(500);
        anim1ScaleYTo.setDuration(500);
        // These two animate scaleX and scaleY of the score layout from 0 to 1 with overshoot.
        ObjectAnimator layoutAlpha = ObjectAnimator.ofFloat(getScoreLayout(viewHolder), "scaleX", 0f, 1f);
        ObjectAnimator layoutTranslateY = ObjectAnimator.ofFloat(getScoreLayout(viewHolder), "scaleY", 0f, 1f);
        layoutAlpha.setDuration(500);
        layoutAlpha.setInterpolator(new OvershootInterpolator());
        layoutTranslateY.setDuration(500);
        layoutTranslateY.setInterpolator(new OvershootInterpolator());

        ObjectAnimator anim1ScaleXBack = ObjectAnimator.ofFloat(getScoreAnim1(viewHolder), "translationX", y,
                0f);
        ObjectAnimator anim1ScaleYBack = ObjectAnimator.ofFloat(getScoreAnim1(viewHolder), "translationY", n,
                0f);
        anim1ScaleXBack.setDuration(100);
        anim1ScaleYBack.setDuration(100);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1ScaleX, anim1ScaleY);

        // after(200) delays this group by 200 ms from the start of the set. The 200 ms Handler
        // post below makes the group's views visible at that moment.
        animatorSet.play(anim2ScaleX).with(anim2ScaleY).with(anim4ScaleX).with(anim4ScaleY).after(200);
        // Each after(anim) link starts a group when the named animator ends, which chains the
        // groups in sequence.
        animatorSet.play(anim3TranslateX).with(anim3TranslateY).after(anim2ScaleX);
        animatorSet.play(anim1TranslateX).with(anim1TranslateY).with(anim1ScaleXTo).with(anim1ScaleYTo).after(anim3TranslateX);

        animatorSet.play(layoutAlpha).with(layoutTranslateY).after(anim1TranslateX);
        animatorSet.play(anim1ScaleXBack).with(anim1ScaleYBack).after(layoutAlpha);
        animatorSet.start();
        // new Handler() binds to the calling thread's Looper, so this method has to run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getScoreAnim2(viewHolder).setVisibility(View.VISIBLE);
                getScoreAnimText(viewHolder).setVisibility(View.VISIBLE);
            }
        }, 200);
        // scoreAnim3 appears only when scoreAnim2 finishes growing, which is exactly when its own
        // slide starts.
        anim2ScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getScoreAnim3(viewHolder).setVisibility(View.VISIBLE);
            }
        });
        anim1TranslateX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getScoreLayout(viewHolder).setVisibility(View.VISIBLE);
            }
        });
        // Ends the sequence by applying the text styling for the new result. The score views were
        // already filled by showScoreResult at the start.
        layoutTranslateY.addListener(new AnimatorListenerAdapter() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.cancel();
                applyRecordStyle(viewHolder, recordResult);

            }
        });


    }

    /**
     * Only page 0 gets the swipe hint. The hand moves 240 px left over one second, and a repeat
     * count of -1 is Animation.INFINITE, so it loops until the view's animation is cleared. Other
     * pages hide the hint.
     */
    public void startSlideHint() {
        BookReadingAdapter.ViewHolder viewHolder = this.getViewHolder(selectedPosition);
        if (selectedPosition == 0) {
            getRightHint(viewHolder).setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(0, -240, 0, 0);
            anim.setDuration(1000);
            anim.setRepeatCount(-1);
            anim.start();
            getHand(viewHolder).setAnimation(anim);
        } else {
            getRightHint(viewHolder).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pending state while a recording is scored: no background, a spinning icon and a
     * placeholder label. showScoreResult later clears the spin and sets the background again.
     */
    public void showScoringState() {
        ViewHolder viewHolder = getViewHolder(selectedPosition);
        getScoreLayout(viewHolder).setVisibility(View.VISIBLE);
        getScoreLayout(viewHolder).setBackgroundResource(0);
        getScoreIcon(viewHolder).setImageResource(R.drawable.common_rotate);
        getScoreIcon(viewHolder).setAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.widget_anim_icon_rorate));
        getScoreText(viewHolder).setTextColor(context.getResources().getColor(R.color.color_333333));
        getScoreText(viewHolder).setText("评分中...");
    }


    /**
     * Caches one row's child views. Each field is reached through a static getter and setter pair
     * taking the holder, except the four progress bars, which are used as fields directly, and
     * slideway, which has a setter only. Each setter returns the view it stored.
     */
    public static class ViewHolder {

        public RelativeLayout scoreAnim1;
        public ImageView scoreAnim2;
        public ImageView scoreAnim3;
        public TextView scoreAnimText;
        public LinearLayout scoreLayout;
        public ImageView picture;
        public ImageView showLanguage;
        public CustomTextView text;
        public TextView pageNum;


        public ImageView vipHint;
        public PlayerProgressBar play;
        public View rightHint;
        public ImageView slideway;
        public ImageView hand;
        public View textPpr;

        public PlayerProgressBar playO;

        public PlayerProgressBar record;


        public PlayerProgressBar playR;
        public TextView firstRecordHint;


        public ImageView scoreIcon;
        public TextView scoreText;

        public TextView chText;

        public static ImageView setSlideway(ViewHolder instance,ImageView slideway) {
            instance.slideway = slideway;
            return slideway;
        }

        public static ImageView getHand(ViewHolder instance) {
            return instance.hand;
        }

        public static ImageView setHand(ViewHolder instance,ImageView hand) {
            instance.hand = hand;
            return hand;
        }

        public static View getTextPpr(ViewHolder instance) {
            return instance.textPpr;
        }

        public static View setTextPpr(ViewHolder instance,View textPpr) {
            instance.textPpr = textPpr;
            return textPpr;
        }

        public static ImageView getVipHint(ViewHolder instance) {
            return instance.vipHint;
        }

        public static ImageView setVipHint(ViewHolder instance,ImageView vipHint) {
            instance.vipHint = vipHint;
            return vipHint;
        }

        public static TextView getFirstRecordHint(ViewHolder instance) {
            return instance.firstRecordHint;
        }

        public static TextView setFirstRecordHint(ViewHolder instance,TextView firstRecordHint) {
            instance.firstRecordHint = firstRecordHint;
            return firstRecordHint;
        }

        public static ImageView getPicture(ViewHolder instance) {
            return instance.picture;
        }

        public static ImageView setPicture(ViewHolder instance,ImageView picture) {
            instance.picture = picture;
            return picture;
        }

        public static ImageView getShowLanguage(ViewHolder instance) {
            return instance.showLanguage;
        }

        public static ImageView setShowLanguage(ViewHolder instance,ImageView showLanguage) {
            instance.showLanguage = showLanguage;
            return showLanguage;
        }

        public static LinearLayout getScoreLayout(ViewHolder instance) {
            return instance.scoreLayout;
        }

        public static LinearLayout setScoreLayout(ViewHolder instance,LinearLayout scoreLayout) {
            instance.scoreLayout = scoreLayout;
            return scoreLayout;
        }

        public static ImageView getScoreIcon(ViewHolder instance) {
            return instance.scoreIcon;
        }

        public static ImageView setScoreIcon(ViewHolder instance,ImageView scoreIcon) {
            instance.scoreIcon = scoreIcon;
            return scoreIcon;
        }

        public static TextView getScoreText(ViewHolder instance) {
            return instance.scoreText;
        }

        public static TextView setScoreText(ViewHolder instance,TextView scoreText) {
            instance.scoreText = scoreText;
            return scoreText;
        }

        public static TextView getChText(ViewHolder instance) {
            return instance.chText;
        }

        public static TextView setChText(ViewHolder instance,TextView chText) {
            instance.chText = chText;
            return chText;
        }

        public static RelativeLayout getScoreAnim1(ViewHolder instance) {
            return instance.scoreAnim1;
        }

        public static RelativeLayout setScoreAnim1(ViewHolder instance,RelativeLayout scoreAnim1) {
            instance.scoreAnim1 = scoreAnim1;
            return scoreAnim1;
        }

        public static ImageView getScoreAnim2(ViewHolder instance) {
            return instance.scoreAnim2;
        }

        public static ImageView setScoreAnim2(ViewHolder instance,ImageView scoreAnim2) {
            instance.scoreAnim2 = scoreAnim2;
            return scoreAnim2;
        }

        public static ImageView getScoreAnim3(ViewHolder instance) {
            return instance.scoreAnim3;
        }

        public static ImageView setScoreAnim3(ViewHolder instance,ImageView scoreAnim3) {
            instance.scoreAnim3 = scoreAnim3;
            return scoreAnim3;
        }

        public static TextView getScoreAnimText(ViewHolder instance) {
            return instance.scoreAnimText;
        }

        public static TextView setScoreAnimText(ViewHolder instance,TextView scoreAnimText) {
            instance.scoreAnimText = scoreAnimText;
            return scoreAnimText;
        }

        public static CustomTextView getText(ViewHolder instance) {
            return instance.text;
        }

        public static CustomTextView setText(ViewHolder instance,CustomTextView text) {
            instance.text = text;
            return text;
        }

        public static TextView getPageNum(ViewHolder instance) {
            return instance.pageNum;
        }

        public static TextView setPageNum(ViewHolder instance,TextView pageNum) {
            instance.pageNum = pageNum;
            return pageNum;
        }

        public static View getRightHint(ViewHolder instance) {
            return instance.rightHint;
        }

        public static View setRightHint(ViewHolder instance,View rightHint) {
            instance.rightHint = rightHint;
            return rightHint;
        }
    }

    /**
     * An inner class, so it reads the adapter's current listener, selection and VIP config at tap
     * time, not at bind time. It routes by the tapped view's id.
     */
    public class ReadingClickListener implements View.OnClickListener {
        @Override

        public void onClick(View v) {
            // The three play buttons always forward the tap when a listener is set.
            if (v.getId() == R.id.pb_book_reading_play || v.getId() == R.id.hw_play_o || v.getId() == R.id.hw_play_r) {
                if (itemClickListener != null)
                    itemClickListener.onClick(v);
            } else if (v.getId() == R.id.hw_record) {
                // A record tap acts on the selected row, not on the row that owns the tapped
                // button. The null check covers a selection with no registered holder.
                ViewHolder viewHolder = getViewHolder(selectedPosition);
                if (viewHolder != null) {
                    getFirstRecordHint(viewHolder).setVisibility(View.GONE);
                }

                // The tap is forwarded when the selected sentence has no speech entity or grading
                // is allowed; otherwise the VIP dialog opens and the listener is not called. This
                // reads sentenceList, so it relies on record mode, where this button gets the
                // listener.
                if (sentenceList.get(selectedPosition).getSpeechEntity()==null||vipConfig.hw_check_grade) {
                    if (itemClickListener != null)
                        itemClickListener.onClick(v);
                }else {
                    VIPDialog.createAndShow(context);
                }


            }
        }
    }

    /**
     * Receives the tapped view itself, so the receiver tells play and record taps apart by view
     * id, just as ReadingClickListener does.
     */
    public interface ItemClickListener {
        void onClick(View v);
    }
}
