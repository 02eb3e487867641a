/*
 * Shows a dialogue of sentences as alternating left and right bubbles in a RecyclerView, with one
 * active row at a time for recording and playback, and per-row scores. The host picks the active
 * row, the record mode and the score mode through setPlayState. onBindViewHolder then caches that
 * row's holder in currentHolder. The live update methods updateRecordProgress, updateStatus and
 * updateResult write through that cached holder only while its adapter position still equals
 * currentPosition. results runs parallel to sentences by index. Taps on the record and
 * play-original buttons go to ItemClickListener with the row position.
 */
package app.scene.dialogue;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.EngineRecordResult;
import com.lanvifen.draveto.model.ReadSentenceItem;
import com.lanvifen.draveto.model.observe.WorkDataRecordResult;
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus;
import com.lanvifen.draveto.template.WorkModeName;
import com.lanvifen.draveto.widget.CircleProgressViewPortrait;
import com.lanvifen.draveto.widget.FolwLayout;

import app.fragment.PassResult;
import app.fragment.WorkMode;
import app.oral.span.OralSpanHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OralAnswerAdapter extends RecyclerView.Adapter<OralAnswerAdapter.AnswerViewHolder> {

    /*数据列表*/
    public final ArrayList<ReadSentenceItem> sentences;
    /*答案结果列表*/
    @NotNull public final ArrayList<WorkDataRecordResult> results;
    /*当前活动界面*/
    public int currentPosition = -1;
    /*评分状态*/
    public int scoreMode = 1;
    /*录音状态*/
    public boolean recordMode;
    /*监听器*/
    public ItemClickListener itemClickListener;
    /*设置是否是vip*/
    public PassResult vipMode = new PassResult(false);
    /*vip标记，传给updateVipHint*/
    public boolean isVipUser;
    /*设置出题模式*/
    public WorkMode workMode = WorkMode.defaultMode();
    /*设置是否是显示中文*/
    public boolean showChinese;
    /*设置是否是显示提示文字*/
    public boolean showVipHint;

    /**
     * Holder last bound at currentPosition, or null until the active row is first bound. It is not
     * cleared when that holder is recycled for another row, so every user compares
     * getAdapterPosition with currentPosition before writing to it.
     */
    public @Nullable AnswerViewHolder currentHolder;

    /***
     * construct function
     *
     * @param list    sentences
     * @param resultList  results
     */
    public OralAnswerAdapter(@NotNull ArrayList<ReadSentenceItem> list,
        @NotNull ArrayList<WorkDataRecordResult> resultList) {

        // Both lists are kept by reference, so later changes the caller makes to them are seen
        // here. In score mode 2, onBindViewHolder reads results.get(position) for every row; in
        // mode 3 it reads only even rows. For those reads, results must be at least as long as
        // sentences.
        sentences = list;
        results = resultList;
    }

    /***
     * clear results
     */
    public final void clearResults() {
        // Entries are emptied, not removed: rows and updateResult read results at each row's index.
        Collections.fill(results, null);
        notifyDataSetChanged();
    }

    /***
     * set play state
     *
     * @param position
     * @param isRecodeMode
     * @param questionScore
     */
    public final void setPlayState(int position, boolean isRecodeMode, int questionScore) {
        // All three fields are set before the single full refresh, so the bind pass sees a
        // consistent state and re-caches currentHolder for the new row. Example: setPlayState(3,
        // true, 3) makes row 3 the active row with the record panel; under mode 3, row 3 is odd
        // and gets no score.
        scoreMode = questionScore;
        recordMode = isRecodeMode;
        currentPosition = position;
        notifyDataSetChanged();
    }

    /***
     * set listener
     *
     * @param itemClickListener
     */
    public final void setItemClickListener(@NotNull ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /***
     * draw record progress
     *
     * @param progress
     */
    public final void updateRecordProgress(float progress) {
        // Goes through setPlayRecordProgress: exactly -1 hides the recording-playback panel, and
        // any other value below 0 or at least 100 shows it at 0. Example: 42.5 shows 42.5, while
        // 100 shows 0.
        if (currentHolder != null && currentHolder.getAdapterPosition() == currentPosition) {
            currentHolder.setPlayRecordProgress(progress);
        }
    }

    /***
     * update item ui
     *
     * @param result
     */
    public final void updateResult(@NotNull WorkDataRecordResult result) {
        // ArrayList.set does not grow the list, so results must already hold an entry at
        // currentPosition. While currentPosition is -1, this call throws IndexOutOfBoundsException.
        results.set(currentPosition, result);

        if (currentHolder != null) {
            // The result is always stored above, but the screen is updated only when the cached
            // holder still shows the active row and the score mode shows a score for that row.
            // Otherwise the stored result appears on the next bind, if the mode allows it.
            if (currentHolder.getAdapterPosition() == currentPosition && result.getScore() < 0) {
                // A negative score hides the score and the VIP hint and resets the text colour,
                // whatever the score mode is.
                currentHolder.showUnscored();
            } else if (currentHolder.getAdapterPosition() == currentPosition
                && (scoreMode == 2 || (scoreMode == 3 && currentPosition % 2 == 0))) {
                // Mode 2 scores every row, while mode 3 scores only even positions, the left
                // bubbles. Example: with scoreMode 3, an active row at position 4 is redrawn here,
                // but one at position 5 is not.
                currentHolder.showResultScore(results.get(currentPosition));
                // Only this path calls updateVipHint. onBindViewHolder never does, though
                // showUnscored and showOriginText hide the hint.
                currentHolder.updateVipHint(vipMode, isVipUser);
                OralSpanHelper helper = OralSpanHelper.INSTANCE;

                TextView resultScore =
                    currentHolder != null ? (TextView) currentHolder.itemView.findViewById(R.id.rvitem_tv_score) : null;

                TextView resultOrigin =
                    currentHolder != null ? (TextView) currentHolder.itemView.findViewById(R.id.rvitem_tv_origin) : null;

                // The last argument is vipMode's passed flag, the same value onBindViewHolder
                // passes to showScore, not the isVipUser field.
                helper.bindResultViews(resultScore, resultOrigin, results.get(currentPosition).getScore(),
                    results.get(currentPosition).getResultResult(), vipMode.getPassed());
            }
        }
    }

    /***
     * update record status
     *
     * @param data
     */
    public final void updateStatus(@NotNull WorkDataRecordStatus data) {
        // A status that arrives after the active row's holder was rebound to another position is
        // dropped, not stored.
        if (currentHolder != null) {
            if (currentHolder.getAdapterPosition() == currentPosition) {
                currentHolder.updateRecordStatus(data);
            }
        }
    }

    /***
     * showChinese
     *
     * @param showChinese
     */
    public final void setShowChinese(boolean showChinese) {
        // The full refresh makes every visible row show or hide its translation line.
        this.showChinese = showChinese;
        notifyDataSetChanged();
    }

    /***
     * setVipMode
     *
     * @param vipMode
     * @param vipUser
     */
    public final void setVipMode(@NotNull PassResult vipMode, boolean vipUser) {
        // Nothing is redrawn here. vipMode is read at the next bind or updateResult, and isVipUser
        // only inside updateResult.
        this.vipMode = vipMode;
        this.isVipUser = vipUser;
    }

    /***
     * workMode
     *
     * @param workMode
     */
    public final void setWorkMode(@NotNull WorkMode workMode) {
        // No refresh follows. The mode name is read only when the active row is bound in record
        // mode.
        this.workMode = workMode;
    }

    /**
     * Shows the record layout and hides both playback layouts, the original-audio one and the
     * recording one.
     */
    public final void showRecordPanel(WorkModeName currentModelName, View layoutRecord, View layoutPlayO,
        View layoutPlayR) {
        layoutRecord.setVisibility(View.VISIBLE);
        layoutPlayO.setVisibility(View.GONE);
        layoutPlayR.setVisibility(View.GONE);
    }

    /**
     * Shared by the scored branches of onBindViewHolder, so bound and live results are drawn by
     * the same OralSpanHelper call.
     */
    public final void showScore(TextView tvScore, TextView tvOrigin, int score, final EngineRecordResult engineRecord,
        boolean isVipUser) {
        OralSpanHelper.INSTANCE.bindResultViews(tvScore, tvOrigin, score, engineRecord, isVipUser);
    }

    @NotNull @Override public AnswerViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the view itself. Passing parent
        // still gives the view its layout params.
        View view = inflater.inflate(R.layout.oral_answer_scene_layout, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override public void onBindViewHolder(@NotNull AnswerViewHolder holder, final int position) {

        // Only the active row is cached and given the record controls. Every other row takes the
        // else branch and is reset.
        if (currentPosition == position) {
            currentHolder = holder;
            if (recordMode) {
                View viewPart = holder.itemView.findViewById(R.id.view_hw_text_ppr);
                viewPart.setVisibility(View.VISIBLE);
                // updateRecordStatus always makes the record layout and record button visible
                // before the panels are arranged below.
                holder.updateRecordStatus(new WorkDataRecordStatus(0, 0, false));
                //隐藏原音和录音的播放区域
                holder.setPlayOriginProgress(-1);
                // -1 is the exact value both setters treat as hide. Any other negative value would
                // show the panel at progress 0.
                holder.setPlayRecordProgress(-1);

                CircleProgressViewPortrait recordButton =
                    holder.itemView.findViewById(R.id.hw_record);
                // Re-enabled on each active bind. Only updateVipHint turns it off, for a VIP user
                // whose vipMode has not passed.
                recordButton.setImagePaintClick(true);
                WorkModeName currentModelName = workMode.getModeName();
                View recordView = holder.itemView.findViewById(R.id.rvitem_rl_record);
                RelativeLayout layoutRecord = (RelativeLayout) recordView;
                View playOView = holder.itemView.findViewById(R.id.rvitem_rl_playo);
                RelativeLayout layoutPlayO = (RelativeLayout) playOView;
                View playRView = holder.itemView.findViewById(R.id.rvitem_rl_playr);
                RelativeLayout layoutPlayR = (RelativeLayout) playRView;

                showRecordPanel(currentModelName, layoutRecord, layoutPlayO, layoutPlayR);
            } else {
                //否则全是空的
                View viewPart = holder.itemView.findViewById(R.id.view_hw_text_ppr);
                // The cached holder is still kept in this branch, so live progress, status and
                // result updates can still reach the active row.
                viewPart.setVisibility(View.GONE);
            }

            // Odd positions get right bubbles and even positions left ones. The active row uses
            // the "up" drawables, other rows the "bottom" ones. Example: active position 3 gets
            // oral_dialogue_right_up, inactive position 2 gets oral_dialogue_left_bottom.
            if (position % 2 != 0) {
                ((LinearLayout) holder.itemView.findViewById(R.id.item_bg_ll)).setBackgroundResource(
                    R.drawable.oral_dialogue_right_up);
            } else {
                ((LinearLayout) holder.itemView.findViewById(R.id.item_bg_ll)).setBackgroundResource(
                    R.drawable.oral_dialogue_left_up);
            }
        } else {
            if (position % 2 != 0) {
                ((LinearLayout) holder.itemView.findViewById(R.id.item_bg_ll)).setBackgroundResource(
                    R.drawable.oral_dialogue_right_bottom);
            } else {
                ((LinearLayout) holder.itemView.findViewById(R.id.item_bg_ll)).setBackgroundResource(
                    R.drawable.oral_dialogue_left_bottom);
            }
            // Hides the recording part, both playback layouts, the record layout and the score.
            // The score switch below can show the score again.
            holder.resetItemViews();
        }

        //显示中文
        if (showChinese) {
            // Without showChinese the line is hidden, not cleared, so its last text stays in the
            // view.
            TextView textPart = holder.itemView.findViewById(R.id.rvitem_tv_origin_zh);
            textPart.setVisibility(View.VISIBLE);
            TextView textPart1 = holder.itemView.findViewById(R.id.rvitem_tv_origin_zh);
            textPart1.setText(sentences.get(position).getTranslation());
        } else {
            TextView textPart = holder.itemView.findViewById(R.id.rvitem_tv_origin_zh);
            textPart.setVisibility(View.GONE);
        }

        //角色
        View partView = holder.itemView.findViewById(R.id.hw_text_role_tv);
        ((TextView) partView).setVisibility(View.GONE);

        // Every row shows the plain original-text view and hides the role label and the
        // FolwLayout.
        partView = holder.itemView.findViewById(R.id.rvitem_tv_origin);
        ((TextView) partView).setVisibility(View.VISIBLE);
        partView = holder.itemView.findViewById(R.id.rvitem_fl_origin);
        ((FolwLayout) partView).setVisibility(View.GONE);
        //原文赋值
        partView = holder.itemView.findViewById(R.id.rvitem_tv_origin);
        ((TextView) partView).setText(sentences.get(position).getText());
        // showOriginText hides the score and the hint and restyles the text. It runs before the
        // score switch, so modes 2 and 3 can still show a score afterwards.
        if (showVipHint) {
            holder.showOriginText(sentences.get(position).getText());
        }
        //分别赋值
        switch (scoreMode) {
            //不显示
            case 1:
                // Mode 1 shows no score on any row.
                holder.showUnscored();
                break;
            //显示
            case 2:
                // The null test must come first because the other two checks call getters on the
                // entry. A missing engine result or a negative score also leaves the row unscored.
                if (results.get(position) == null || results.get(position).getResultResult() == null
                    || results.get(position).getScore() < 0) {
                    holder.showUnscored();
                } else {
                    WorkDataRecordResult result = results.get(position);
                    holder.showResultScore(result);

                    TextView textPart = holder.itemView.findViewById(R.id.rvitem_tv_score);
                    View originView = holder.itemView.findViewById(R.id.rvitem_tv_origin);
                    TextView tvOrigin =(TextView) originView;
                    showScore(textPart, tvOrigin, results.get(position).getScore(),
                        results.get(position).getResultResult(),  vipMode.getPassed());
                }
                break;
            //根据奇数偶数显示
            case 3:
                // Mode 3 never scores odd rows, the right bubbles. Even rows follow the same
                // checks as mode 2.
                if (position % 2 != 0) {
                    holder.showUnscored();
                    Log.e("rightZZ:", "left:" + position);
                } else {
                    if (results.get(position) == null || results.get(position).getResultResult() == null
                        || results.get(position).getScore() < 0) {
                        holder.showUnscored();
                        Log.e("rightZZ:", "right:" + position + "---不标分数");
                    } else {
                        WorkDataRecordResult result = results.get(position);
                        holder.showResultScore(result);
                        Log.e("rightZZ:", "right:" + position + "---标分数");

                        TextView textPart = holder.itemView.findViewById(R.id.rvitem_tv_score);
                        View originView = holder.itemView.findViewById(R.id.rvitem_tv_origin);
                        TextView tvOrigin = (TextView) originView;
                        showScore(textPart, tvOrigin, results.get(position).getScore(),
                            results.get(position).getResultResult(),  vipMode.getPassed());
                    }
                }
                break;
            default:
                break;
        }

        CircleProgressViewPortrait recordButton =
            holder.itemView.findViewById(R.id.hw_record);
        // Listeners are set again on every bind with this bind's position captured.
        // setItemClickListener must have been called before any tap arrives, because
        // itemClickListener is read at click time.
        recordButton.setOnClickListener(param -> itemClickListener.onRecordClick(position));
        CircleProgressViewPortrait recordOButton = holder.itemView.findViewById(R.id.hw_play_o);


        // Only the record and play-original buttons get click handlers here. The
        // recording-playback button hw_play_r gets none.
        recordOButton.setOnClickListener(param -> itemClickListener.onPlayOriginClick(position));
    }

    @Override public int getItemCount() {
        // The row count follows sentences only. results does not limit it.
        return sentences.size();
    }

    public static final class AnswerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both playback buttons are looked up once in the constructor. The record button is looked
         * up on each use.
         */
        public final CircleProgressViewPortrait playOriginButton;
        public final CircleProgressViewPortrait playRecordButton;

        /***
         * resetItemViews
         */

        public final void resetItemViews() {
            // The VIP hint and the text colour are left as they were. showUnscored or the score
            // path sets those.
            View viewPart = itemView.findViewById(R.id.view_hw_text_ppr);
            viewPart.setVisibility(View.GONE);

            View layout = itemView.findViewById(R.id.rvitem_rl_playo);
            ((RelativeLayout) layout).setVisibility(View.GONE);
            layout = itemView.findViewById(R.id.rvitem_rl_playr);
            ((RelativeLayout) layout).setVisibility(View.GONE);
            layout = itemView.findViewById(R.id.rvitem_rl_record);
            ((RelativeLayout) layout).setVisibility(View.GONE);
            TextView textPart = itemView.findViewById(R.id.rvitem_tv_score);
            textPart.setVisibility(View.GONE);
        }

        /***
         * player progress
         *
         * @param progress
         */
        public final void setPlayOriginProgress(float progress) {
            // Exactly -1 hides the original-audio panel. Any other value shows it, clamped to 0
            // when outside 0 to just under 100. Example: 55 shows 55, 120 shows 0, and -0.5 shows
            // 0.
            if (progress != (float) -1) {
                View rlPlayO = itemView.findViewById(R.id.rvitem_rl_playo);
                rlPlayO.setVisibility(View.VISIBLE);
                if ((progress < (float) 0) || (progress >= 100)) {
                    CircleProgressViewPortrait playButtonO = playOriginButton;
                    playButtonO.setProgress(0.0F);
                } else {
                    CircleProgressViewPortrait playButtonO = playOriginButton;
                    playButtonO.setProgress(progress);
                }
            } else {
                View rlPlayOa = itemView.findViewById(R.id.rvitem_rl_playo);
                rlPlayOa.setVisibility(View.GONE);
            }
        }

        /***
         * record progress
         *
         * @param progress
         */

        public final void setPlayRecordProgress(float progress) {
            // Same rule as setPlayOriginProgress, applied to the recording-playback panel and its
            // button.
            if (progress != (float) -1) {
                View rlPlayRa = itemView.findViewById(R.id.rvitem_rl_playr);
                rlPlayRa.setVisibility(View.VISIBLE);
                if ((progress < (float) 0) || (progress >= 100)) {
                    CircleProgressViewPortrait playButtonR = playRecordButton;
                    playButtonR.setProgress(0.0F);
                } else {
                    CircleProgressViewPortrait playButtonR = playRecordButton;
                    playButtonR.setProgress(progress);
                }
            } else {
                View rlPlay = itemView.findViewById(R.id.rvitem_rl_playr);
                rlPlay.setVisibility(View.GONE);
            }
        }

        /***
         * updateRecordStatus
         *
         * @param data
         */
        public final void updateRecordStatus(@NotNull WorkDataRecordStatus data) {
            // The record layout and button are made visible first, whatever the status. While
            // evaluating, the progress is left unchanged. A percent of 0 or less, or 100 or more,
            // resets it to 0; anything else is drawn as is. Example: 30 shows 30, and 100 shows 0.
            View rlRecord = itemView.findViewById(R.id.rvitem_rl_record);
            rlRecord.setVisibility(View.VISIBLE);
            CircleProgressViewPortrait recordButton =
                itemView.findViewById(R.id.hw_record);
            recordButton.setVisibility(View.VISIBLE);

            if (data.isEvaluating()) {
                CircleProgressViewPortrait recordButton1 =
                    itemView.findViewById(R.id.hw_record);
                recordButton1.setVisibility(View.VISIBLE);
            } else if (data.getPercent() <= 0 || data.getPercent() >= 100) {
                CircleProgressViewPortrait recordButton1 =
                    itemView.findViewById(R.id.hw_record);
                recordButton1.setProgress(0.0F);
            } else {
                CircleProgressViewPortrait recordButton1 =
                    itemView.findViewById(R.id.hw_record);
                recordButton1.setProgress(data.getPercent());
            }
        }

        /***
         * not score
         */

        public final void showUnscored() {
            // Hides the hint and the score, and sets the original text back to color_333333, which
            // undoes any colour a scored bind applied.
            ImageView ivHint = itemView.findViewById(R.id.oral_vip_hint_iv);
            ivHint.setVisibility(View.GONE);

            TextView tvScore = itemView.findViewById(R.id.rvitem_tv_score);
            tvScore.setVisibility(View.GONE);
            TextView tvOrigin = itemView.findViewById(R.id.rvitem_tv_origin);
            tvOrigin.setTextColor(
                tvOrigin.getContext().getResources().getColor(R.color.color_333333));
        }

        /***
         * result score
         *
         * @param result
         */
        public final void showResultScore(@NotNull WorkDataRecordResult result) {
            // The score is written as its String.valueOf form, with no formatting.
            TextView textPart = itemView.findViewById(R.id.rvitem_tv_score);
            textPart.setVisibility(View.VISIBLE);
            textPart = itemView.findViewById(R.id.rvitem_tv_score);
            textPart.setText(String.valueOf(result.getScore()));
        }

        /***
         * originText
         *
         * @param text
         */
        public final void showOriginText(@NotNull String text) {
            // Hides the hint and score, then has OralSpanHelper restyle the original text with the
            // TextView's own context.
            ImageView ivHint = itemView.findViewById(R.id.oral_vip_hint_iv);
            ivHint.setVisibility(View.GONE);
            TextView tvScore = itemView.findViewById(R.id.rvitem_tv_score);
            tvScore.setVisibility(View.GONE);
            OralSpanHelper helper = OralSpanHelper.INSTANCE;

            View originView = itemView.findViewById(R.id.rvitem_tv_origin);
            TextView tvOrigin = (TextView) originView;
            Context originContext = ((TextView) itemView.findViewById(R.id.rvitem_tv_origin)).getContext();
            helper.applyToneMarksDark(tvOrigin,originContext, text);
        }

        /***
         * vip
         *
         * @param vipMode
         * @param isVipUser
         */
        public final void updateVipHint(@NotNull PassResult vipMode, boolean isVipUser) {
            // The record button's paint-click flag starts at true. Not passed with a VIP user
            // hides the hint and turns the flag off. Not passed with a non-VIP user shows the
            // hint. Passed hides the hint and keeps the flag on.
            CircleProgressViewPortrait recordButton = itemView.findViewById(R.id.hw_record);
            recordButton.setImagePaintClick(true);
            if (!vipMode.getPassed()
                && isVipUser) {
                ImageView ivHint = itemView.findViewById(R.id.oral_vip_hint_iv);
                ivHint.setVisibility(View.GONE);
                if (isVipUser) {
                    CircleProgressViewPortrait recordButtonA = itemView.findViewById(R.id.hw_record);
                    recordButtonA.setImagePaintClick(false);
                }
            } else if (!vipMode.getPassed()) {
                ImageView ivHint  = itemView.findViewById(R.id.oral_vip_hint_iv);
                ivHint.setVisibility(View.VISIBLE);
            } else {
                ImageView ivHint = itemView.findViewById(R.id.oral_vip_hint_iv);
                ivHint.setVisibility(View.GONE);
            }
        }

        /**
         * The playback buttons are looked up once here, so the progress setters need no lookup on
         * each update.
         */
        public AnswerViewHolder(@NotNull View itemView) {
            super(itemView);
          CircleProgressViewPortrait playButtonO = itemView.findViewById(R.id.hw_play_o);
          playOriginButton = playButtonO;
          CircleProgressViewPortrait playButtonR = itemView.findViewById(R.id.hw_play_r);
          playRecordButton = playButtonR;
        }
    }

    /**
     * Receives the adapter position captured when the row was last bound.
     */
    public interface ItemClickListener {
        void onRecordClick(int pos);

        void onPlayOriginClick(int pos);
    }
}
