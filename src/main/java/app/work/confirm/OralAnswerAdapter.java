/*
 * Shows a list of spoken-answer rows, one per entry in cacheItems, where at most one row is
 * selected and expanded with record and playback controls. The selected row's holder is kept as
 * currentHolder, so recording status, playback progress and new scores can be pushed straight into
 * its views, but only while getAdapterPosition still equals the target position; otherwise the
 * update is dropped or turned into a rebind. Scores are read from resultList by the same index as
 * cacheItems, and a row with no entry or a negative score shows none. The stored VIP state
 * (vipMode, vipHintHidden) decides whether the record control is clickable and whether the VIP
 * hint shows. Row and control clicks go to an ItemClickListener, which must be set before the
 * first click.
 */
package app.work.confirm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.PassResult;

import app.oral.span.OralSpanHelper;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.EngineRecordResult;
import com.lanvifen.draveto.model.UserAnswerCacheItem;
import com.lanvifen.draveto.model.UserAnswerItem;
import com.lanvifen.draveto.model.observe.WorkDataRecordResult;
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus;
import com.lanvifen.draveto.widget.CircleProgressViewPortrait;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 口语答案列表的RecyclerView适配器，负责绑定页面UI数据。<br/>
 *
 * @see OralAnswerAdapter.ItemClickListener 监听子item及其录音、播放控件的点击事件。<br/>
 */
public final class OralAnswerAdapter extends RecyclerView.Adapter<OralAnswerAdapter.OralAnswerViewHolder> {
    /**
     * 口语答案列表项的ViewHolder。
     */
    public static final class OralAnswerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both play circles are looked up once here, while every other view is found again on each
         * call.
         */
        public final CircleProgressViewPortrait playOView;
        public final CircleProgressViewPortrait playRView;

        public OralAnswerViewHolder(@NotNull View itemView) {
            super(itemView);
            this.playOView = itemView.findViewById(R.id.hw_play_o);
            this.playRView = itemView.findViewById(R.id.hw_play_r);
        }

        /**
         * 隐藏item里面的答案区域控件view
         */
        public final void hideAnswerViews() {
            // The VIP hint view is not hidden here, so an unselected row keeps whatever hint
            // visibility it had.
            itemView.findViewById(R.id.view_hw_text_ppr).setVisibility(View.GONE);
            itemView.findViewById(R.id.rvitem_rl_playo).setVisibility(View.GONE);
            itemView.findViewById(R.id.rvitem_rl_playr).setVisibility(View.GONE);
            itemView.findViewById(R.id.rvitem_rl_record).setVisibility(View.GONE);
            itemView.findViewById(R.id.rvitem_tv_score).setVisibility(View.GONE);
        }

        /**
         * 显示item里面的播放录音的圆圈控件<br>
         * 此控件展示播放原音
         *
         * @param progress 原音播放进度
         */
        public final void showPlayOProgress(float progress) {
            itemView.findViewById(R.id.rvitem_rl_playo).setVisibility(View.VISIBLE);
            // Any value outside 0 to under 100 resets the circle to 0, so 100 (finished) and -1
            // (the reset value used in onBindViewHolder) both draw an empty circle.
            if (progress < 0 || progress >= 100) {
                playOView.setProgress(0);
            } else {
                playOView.setProgress(progress);
            }
        }

        /**
         * 显示item里面的播放录音的圆圈控件<br>
         * 此控件展示播放录音
         *
         * @param progress 录音播放进度
         */
        public final void showPlayRProgress(float progress) {
            itemView.findViewById(R.id.rvitem_rl_playr).setVisibility(View.VISIBLE);
            if (progress < 0 || progress >= 100) {
                playRView.setProgress(0);
            } else {
                playRView.setProgress(progress);
            }
        }

        /**
         * 绑定item里面的开始录音的控件的状态<br>
         *
         * @param data    录音的状态信息
         * @param vipMode 是否是vip模式
         * @param vipHintHidden 开通VIP图标是否已经被隐藏
         */
        public final void bindRecordState(@NotNull WorkDataRecordStatus data, @NotNull PassResult vipMode, boolean vipHintHidden) {
            itemView.findViewById(R.id.rvitem_rl_record).setVisibility(View.VISIBLE);
            CircleProgressViewPortrait recordView = itemView.findViewById(R.id.hw_record);
            recordView.setVisibility(View.VISIBLE);
            // Clickability is turned back on at every call, so a state disabled by an earlier call
            // does not carry over unless the last branch applies again.
            recordView.setImagePaintClick(true);
            // While evaluating, the progress is left as it was; otherwise a VIP user sees the
            // percent with negatives clamped to 0, and a non-VIP user with the hint hidden gets a
            // non-clickable record control.
            if (data.isEvaluating()) {
                recordView.setVisibility(View.VISIBLE);
            } else if (vipMode.getPassed()) {
                if (data.getPercent() < 0) {
                    recordView.setProgress(0);
                } else {
                    recordView.setProgress(data.getPercent());
                }
            } else if (vipHintHidden){
                recordView.setImagePaintClick(false);
            }
        }

        /**
         * 没有分数时隐藏分数控件，并恢复原文的文字颜色
         *
         */
        public final void showNoScore() {
            // Besides hiding the score, the original text is set back to color_333333, replacing
            // any colour applied through bindScoreText on this recycled row.
            itemView.findViewById(R.id.rvitem_tv_score).setVisibility(View.GONE);
            ((TextView) itemView.findViewById(R.id.rvitem_tv_origin)).setTextColor(itemView.findViewById(R.id.rvitem_tv_origin).getContext().getResources().getColor(R.color.color_333333));
        }

        /**
         * 绑定item里面的分数控件
         *
         * @param result 返回的每个录音结果
         */
        public final void showScore(@NotNull WorkDataRecordResult result) {
            itemView.findViewById(R.id.rvitem_tv_score).setVisibility(View.VISIBLE);
            TextView scoreTV = itemView.findViewById(R.id.rvitem_tv_score);
            scoreTV.setText(String.valueOf(result.getScore()));
        }

        /**
         * 更新开通VIP图标的状态
         *
         * @param vipMode 是否已经开通VIP
         * @param vipHintHidden 开通VIP图标是否已经被隐藏
         */
        public final void updateVipHint(@NotNull PassResult vipMode, boolean vipHintHidden) {
            // The hint is visible only for a non-VIP user whose hint is not hidden; in every other
            // case it is gone.
            if (!vipMode.getPassed()) {
                if (vipHintHidden) {
                    itemView.findViewById(R.id.oral_vip_hint_iv).setVisibility(View.GONE);
                } else {
                    itemView.findViewById(R.id.oral_vip_hint_iv).setVisibility(View.VISIBLE);
                }
            } else {
                itemView.findViewById(R.id.oral_vip_hint_iv).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Held by reference from the constructor; the item count is its size, and rows read
     * getHighUserAnswerItem from it by position.
     */
    public final ArrayList<UserAnswerCacheItem> cacheItems;
    /**
     * -1 means no row is selected; selectItem relies on this value to skip refreshing a previous
     * row.
     */
    public int selectedPosition;
    /**
     * Indexed like cacheItems but may be shorter; it grows only through addResults, and
     * updateResult replaces an existing index, so it throws for positions that were never added.
     */
    public final ArrayList<WorkDataRecordResult> resultList;
    public ItemClickListener itemClickListener;
    /**
     * Set only when the selected row is bound; it can be recycled for another position, which is
     * why every push through it first compares getAdapterPosition.
     */
    public OralAnswerViewHolder currentHolder;
    public PassResult vipMode;
    public boolean vipHintHidden;
    public boolean richTextEnabled;

    public final void setRichTextEnabled(boolean enabled) {
        // No refresh is triggered, so the change shows on rows as they are next bound.
        richTextEnabled = enabled;
    }

    public boolean highlightMode;

    public final void setHighlightMode(boolean enabled) {
        // Like setRichTextEnabled, this takes effect only at the next bind or updateResult.
        highlightMode = enabled;
    }

    public boolean showTranslation;

    public final void setShowTranslation(boolean show) {
        showTranslation = show;
        // Unlike the other setters, this refreshes every row at once.
        notifyDataSetChanged();
    }

    private void bindScoreText(TextView progressView, TextView originView, int score, EngineRecordResult resultResult, boolean passed) {
        // highlightMode picks which OralSpanHelper method draws the score and original text; both
        // receive the same arguments.
        if (highlightMode) {
            OralSpanHelper.INSTANCE.bindResultViews(progressView, originView, score, resultResult, passed);
        } else {
            OralSpanHelper.INSTANCE.bindSentenceViews(progressView, originView, score, resultResult, passed);
        }
    }

    public OralAnswerAdapter(@NotNull ArrayList<UserAnswerCacheItem> list) {
        super();
        this.cacheItems = list;
        selectedPosition = -1;
        // Starts as non-VIP until updateVipMode supplies the real state.
        vipMode = new PassResult(false);
        resultList = new ArrayList<>();
        // Highlight drawing is on by default; setHighlightMode can switch to sentence drawing.
        highlightMode = true;
    }

    /**
     * 返回点击监听，尚未设置时抛出未初始化异常
     */
    private ItemClickListener requireItemClickListener() {
        ItemClickListener listener = itemClickListener;
        // A click before setItemClickListener throws UninitializedPropertyAccessException instead
        // of failing with a plain null dereference.
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemClickListener");
            throw null;
        }
        return listener;
    }

    public final void addResults(@NotNull List<WorkDataRecordResult> resultLists) {
        // Appends without notifying, so rows already on screen show the new scores only after they
        // are rebound.
        resultList.addAll(resultLists);
    }

    @NotNull
    @Override
    public OralAnswerViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oral_answer_common_layout, parent, false);
        return new OralAnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull OralAnswerViewHolder holder, final int position) {
        // The selected row is remembered and its controls reset: a status built from zero values,
        // both play circles set to 0 through -1, then applyRecordState makes the record and play
        // rows visible.
        if (selectedPosition == position) {
            currentHolder = holder;
            LinearLayout ll = holder.itemView.findViewById(R.id.item_bg_ll);
            View llv = holder.itemView.findViewById(R.id.item_bg_ll);
            ll.setBackgroundColor(llv.getContext().getResources().getColor(R.color.color_E5F7FF));
            holder.itemView.findViewById(R.id.view_hw_text_ppr).setVisibility(View.VISIBLE);
            holder.bindRecordState(new WorkDataRecordStatus(0,0.0f,false), vipMode, vipHintHidden);
            holder.showPlayOProgress(-1f);
            holder.showPlayRProgress(-1f);
            applyRecordState(holder.itemView.findViewById(R.id.hw_record), holder.itemView.findViewById(R.id.rvitem_rl_record), holder.itemView.findViewById(R.id.rvitem_rl_playo), holder.itemView.findViewById(R.id.rvitem_rl_playr), vipMode.getPassed(), vipHintHidden);
        } else {
            // Any other row gets a white background and loses all answer controls, which undoes
            // the selected-row layout on a recycled holder.
            LinearLayout ll = holder.itemView.findViewById(R.id.item_bg_ll);
            View llv = holder.itemView.findViewById(R.id.item_bg_ll);
            ll.setBackgroundColor(llv.getContext().getResources().getColor(R.color.color_FFFFFF));
            holder.hideAnswerViews();
        }
        // 绑定通用 UI：原文、中文翻译、分数与点击事件
        if (richTextEnabled) {
            TextView originView = holder.itemView.findViewById(R.id.rvitem_tv_origin);
            UserAnswerItem itemAnswer = cacheItems.get(position).getHighUserAnswerItem();
            // Both text branches throw if the item has no high user answer, while the translation
            // branch below tolerates null.
            Intrinsics.checkNotNull(itemAnswer);
            OralSpanHelper.INSTANCE.applyToneMarksDark(originView, originView.getContext(), itemAnswer.getText());
        } else {
            TextView originView = holder.itemView.findViewById(R.id.rvitem_tv_origin);
            UserAnswerItem itemAnswer = cacheItems.get(position).getHighUserAnswerItem();
            Intrinsics.checkNotNull(itemAnswer);
            originView.setText(itemAnswer.getText());
        }
        if (showTranslation) {
            TextView zhView = holder.itemView.findViewById(R.id.rvitem_tv_origin_zh);
            zhView.setVisibility(View.VISIBLE);
            UserAnswerItem itemAnswer2 = cacheItems.get(position).getHighUserAnswerItem();
            zhView.setText(itemAnswer2 != null ? itemAnswer2.getTranslation() : null);
        } else {
            TextView zhView = holder.itemView.findViewById(R.id.rvitem_tv_origin_zh);
            zhView.setVisibility(View.GONE);
        }
        // With three results, position 3 has no entry and shows no score; a stored negative score
        // is treated the same way.
        if (resultList.size() <= position || resultList.get(position).getScore() < 0) {
            holder.showNoScore();
        } else {
            WorkDataRecordResult recordResult = resultList.get(position);
            holder.showScore(recordResult);
            holder.updateVipHint(vipMode, vipHintHidden);
            TextView progressView = holder.itemView.findViewById(R.id.rvitem_tv_score);
            TextView originScoreView = holder.itemView.findViewById(R.id.rvitem_tv_origin);
            // The VIP state only decides how the helper draws the score, not whether the score is
            // shown.
            bindScoreText(progressView, originScoreView, resultList.get(position).getScore(), resultList.get(position).getResultResult(), vipMode.getPassed());
        }
        // Listeners are set again on every bind; the row click reports the position captured at
        // bind time.
        holder.itemView.setOnClickListener(v -> requireItemClickListener().onItemClick(position));
        (holder.itemView.findViewById(R.id.hw_record)).setOnClickListener(v -> requireItemClickListener().onRecordClick());
        (holder.itemView.findViewById(R.id.hw_play_o)).setOnClickListener(v -> requireItemClickListener().onPlayOriginalClick());
        (holder.itemView.findViewById(R.id.hw_play_r)).setOnClickListener(v -> requireItemClickListener().onPlayRecordClick());
    }

    /**
     * The record control is disabled only when vipMode is false and isVip is true;
     * onBindViewHolder passes the VIP pass state and vipHintHidden, so this matches the last
     * branch of bindRecordState.
     */
    public final void applyRecordState(CircleProgressViewPortrait recordView, View rvitemRlRecord, View rvitemRlPlayo, View rvitemRlPlayr, boolean vipMode, boolean isVip) {
        if (!vipMode && isVip) {
            recordView.setImagePaintClick(false);
        } else {
            recordView.setImagePaintClick(true);
        }
        rvitemRlRecord.setVisibility(View.VISIBLE);
        rvitemRlPlayo.setVisibility(View.VISIBLE);
        rvitemRlPlayr.setVisibility(View.VISIBLE);
    }

    public final void updateVipMode(@NotNull PassResult vipMode, boolean vipHintHidden) {
        // Only stores the state; visible rows change at their next bind, updateResult, or
        // updateRecordStatus call.
        this.vipMode = vipMode;
        this.vipHintHidden = vipHintHidden;
    }

    public final void updateRecordStatus(@NotNull PassResult vipMode, @NotNull WorkDataRecordStatus data, boolean vipHintHidden) {
        // 避免 currentHolder 和 itemView 错位，更新时进行判断
        if (currentHolder != null && currentHolder.getAdapterPosition() == selectedPosition) {
            if (currentHolder != null) {
                currentHolder.bindRecordState(data,vipMode, vipHintHidden);
            }
        }
    }

    public final void selectItem(int position) {
        //选中和更新选中
        if (position != this.selectedPosition) {
            int lastPosition = this.selectedPosition;
            this.selectedPosition = position;
            if (lastPosition != -1) {
                notifyItemChanged(lastPosition);
            }
            notifyItemChanged(this.selectedPosition);
        }
    }

    public final void updatePlayOProgress(float progress) {
        // Progress reaches only the selected row's holder; updates arriving while it is recycled
        // are lost.
        if (currentHolder != null && currentHolder.getAdapterPosition() == selectedPosition) {
            if (currentHolder != null) {
                currentHolder.showPlayOProgress(progress);
            }
        }
    }

    public final void updatePlayRProgress(float progress) {
        // Same guard as updatePlayOProgress, applied to the recording playback circle.
        if (currentHolder != null && currentHolder.getAdapterPosition() == selectedPosition) {
            if (currentHolder != null) {
                currentHolder.showPlayRProgress(progress);
            }
        }
    }

    public final void updateResult(int position, @NotNull WorkDataRecordResult result) {
        // The stored result is replaced first, so both the in-place update and a later rebind read
        // the new value.
        resultList.set(position, result);
        // 避免 currentHolder 和 itemView 错位，更新时进行判断
        if (currentHolder != null && currentHolder.getAdapterPosition() == position && result.getScore() < 0) {
            currentHolder.showNoScore();
        } else if (currentHolder != null && currentHolder.getAdapterPosition() == position) {
            if (currentHolder != null) {
                currentHolder.showScore(resultList.get(position));
            }
            if (currentHolder != null) {
                currentHolder.updateVipHint(vipMode, vipHintHidden);
            }
            TextView progressView = (currentHolder != null) ? currentHolder.itemView.findViewById(R.id.rvitem_tv_score) : null;
            Intrinsics.checkNotNull(progressView);
            TextView originView = (currentHolder != null) ? currentHolder.itemView.findViewById(R.id.rvitem_tv_origin) : null;
            Intrinsics.checkNotNull(originView);
            bindScoreText(progressView, originView, resultList.get(position).getScore(), resultList.get(position).getResultResult(), vipMode.getPassed());
        } else {
            // 当前holder不对应该位置时，刷新该位置的item
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // Based on cacheItems, so rows can exist before their results arrive.
        return cacheItems.size();
    }

    /**
     * 口语item的点击事件
     */
    public interface ItemClickListener {
        /**
         * 口语item的点击事件<br>
         *
         * @param position item的位置
         */
        void onItemClick(int position);

        /**
         * 录音控件的点击事件
         */
        void onRecordClick();

        /**
         * 播放原音控件的点击事件
         */
        void onPlayOriginalClick();

        /**
         * 播放录音控件的点击事件
         */
        void onPlayRecordClick();
    }

    public final void setItemClickListener(@NotNull ItemClickListener itemClickListener) {
        // Must be called before any row can be clicked, since every click goes through
        // requireItemClickListener.
        this.itemClickListener = itemClickListener;
    }
}
