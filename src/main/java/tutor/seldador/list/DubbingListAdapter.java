/*
 * Binds each sentence of a dubbing exercise to a list row, and expands only the row at the playing
 * position into a panel of audio controls. getView inflates or reuses a row, and bindView first
 * resets every toggled view, since rows are recycled, and then applies the sentence's text,
 * translation, score and VIP hint. For the playing row, bindView wires the play-original, record
 * and play-recording bars to the activity with that sentence's timing and text. It also keeps that
 * row's views in fields that the activity reads through getters. Other rows get their panel pulled
 * up by a cached negative bottom margin. Only updateTranslationState requests a rebind; the other
 * setters take effect on the next bind.
 */
package tutor.seldador.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct;
import com.lanvifen.tutor.entity.VideoVoiceSentenceEntity;
import com.lanvifen.widget.PlayerProgressBar;

import app.params.TextClickHelper;
import app.player.listener.PlayerCallback;
import app.util2.ValueUtil;

import java.util.List;

/**
 * 原音列表页面的adapter
 *
 */

public class DubbingListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<VideoVoiceSentenceEntity> items;
    private SeldaDorDoAct activity;
    private boolean translationHidden = false; // 是否隐藏翻译
    /**
     * A value of -1 stops the playing row from expanding even when it is bound. The default of 0
     * is a normal position.
     */
    private int focusPosition;

    /**
     * Returns the sentence view of the row last bound as the expanded playing row. It stays null
     * until such a bind. After recycling it refers to that bind, not to whatever the view shows
     * now.
     */
    public CustomTextView getEnglishText() {
        return englishText;
    }

    private CustomTextView englishText;
    private TextView scoreText;
    private ImageView scoreAnim;
    // 当前播放项
    private int playingPosition;

    public PlayerProgressBar getPlayOriginalBar() {
        return playOriginalBar;
    }

    private PlayerProgressBar playOriginalBar;

    public PlayerProgressBar getPlayRecordBar() {
        return playRecordBar;
    }

    private PlayerProgressBar playRecordBar;

    public PlayerProgressBar getRecordBar() {
        return recordBar;
    }

    private PlayerProgressBar recordBar;
    private TextView firstRecordHint;

    // 是否显示分数
    private boolean scoreVisible;
    // 收起视图时底部边距
    private int collapsedMargin;
    /**
     * Holds the same activity object as the activity field, typed as the playback interface the
     * bar click listeners call.
     */
    private PlayerCallback playbackController;
    private TextClickHelper.OnWordClickListener evaluateListener;
    /**
     * When true, the VIP hint icon stays hidden on scored rows.
     */
    private boolean vipMode;
    private ImageView vipHintIcon;

    public TextView getFirstRecordHint() {
        return firstRecordHint;
    }

    public ImageView getScoreAnim() {
        return scoreAnim;
    }

    public TextView getScoreText() {
        return scoreText;
    }

    public ImageView getVipHintIcon() {
        return vipHintIcon;
    }

    /**
     * The context must be a SeldaDorDoAct, or both casts throw ClassCastException; the one
     * object drives playback and formats scores.
     */
    public DubbingListAdapter(Context context, List<VideoVoiceSentenceEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.playbackController = (SeldaDorDoAct) context;
        activity = (SeldaDorDoAct) context;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and bindView index the list without this check.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        // 原文
        private CustomTextView englishText;
        // 翻译
        private CustomTextView chineseText;
        private TextView firstRecordHint;
        // 分数
        private TextView scoreText;
        // 分数动画
        private ImageView scoreAnim;
        private ImageView vipHintIcon;

        // 需要收起的内容模块
        private LinearLayout contentLayout;

        private TextView currentNumText;
        private TextView totalNumText;
        private PlayerProgressBar playOriginalBar;
        private PlayerProgressBar recordBar;
        private PlayerProgressBar playRecordBar;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when there is none to recycle. The holder is stored in the
        // view's tag, and the else branch reads it back from there.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tutor_item_dubbing_list, parent, false);

            holder.englishText = (CustomTextView) convertView.findViewById(R.id.tv_english);
            holder.chineseText = (CustomTextView) convertView.findViewById(R.id.tv_chinese);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            holder.scoreAnim = (ImageView) convertView.findViewById(R.id.tv_score_anim);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_subcontent);

            holder.currentNumText = (TextView) convertView.findViewById(R.id.tv_current_num);
            holder.totalNumText = (TextView) convertView.findViewById(R.id.tv_total_num);
            holder.playOriginalBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
            holder.recordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
            holder.playRecordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
            holder.firstRecordHint = (TextView) convertView.findViewById(R.id
                    .first_record_hint_iv);
            holder.vipHintIcon = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(position, holder);
        return convertView;
    }

    public void setEvaluateListener(TextClickHelper.OnWordClickListener listener) {
        this.evaluateListener = listener;
    }

    /**
     * The flag is stored as translationHidden, so passing true hides the translation line. The
     * same position becomes both the focus position and the playing position.
     */
    public void updateTranslationState(boolean hasTransLation, int position) {
        this.translationHidden = hasTransLation;
        this.focusPosition = position;
        notifyDataSetChanged();
        setPlayingPosition(position);
    }

    public void setFocusPosition(int position) {
        this.focusPosition = position;
    }

    /**
     * Only stores the flags and does not notify, so rows show the change when they are next bound.
     */
    public void setVipModes(boolean isVipMode, boolean scoreVisible) {
        vipMode = isVipMode;
        this.scoreVisible = scoreVisible;
    }

    /**
     * Always hides the score, animation, panel, play-recording bar and VIP icon before the
     * branches decide what to show. This way a recycled row never keeps state from the sentence it
     * showed before.
     */
    private void bindView(final int position, final ViewHolder holder) {
        final VideoVoiceSentenceEntity entity = items.get(position);
        // The sentence may contain markup. The plain text of the parsed result is what the
        // word-click helper receives later.
        holder.englishText.setText(Html.fromHtml(entity.getText()));
        holder.englishText.setTextColor(context.getResources().getColor
                (R.color.tutor_color_999999));
        holder.chineseText.setText(entity.getTranslation());

        if (translationHidden) {
            holder.chineseText.setVisibility(View.GONE);
        } else {
            holder.chineseText.setVisibility(View.VISIBLE);
        }
        holder.scoreText.setVisibility(View.GONE);
        // 清除复用视图上残留的动画
        holder.scoreAnim.clearAnimation();
        holder.scoreAnim.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.playRecordBar.setVisibility(View.GONE);
        holder.vipHintIcon.setVisibility(View.GONE);
        if (entity.getScore() == null && position == 0) {
            //第一句未评分时显示提示
            holder.firstRecordHint.setVisibility(View.VISIBLE);
        } else {
            holder.firstRecordHint.setVisibility(View.GONE);
        }
        // A row counts as scored when its score is non-null and converts to zero or more. The
        // score view and the VIP hint are shown only in this case.
        if (entity.getScore() != null && ValueUtil.toInt(entity.getScore(), 0) >= 0) {
            holder.scoreAnim.setVisibility(View.GONE);
            activity.showScoreAndContent(scoreVisible, holder.scoreText,
                    holder.englishText, entity.getScore(), entity.getRecordResult());
            // The generic VIP icon is chosen in VIP mode or when the config is not exclusive;
            // otherwise the exclusive icon is used. In VIP mode the icon is hidden anyway by the
            // next line.
            if (vipMode || !ConfigManager.getInstance().isExclusive()) {
                holder.vipHintIcon.setImageResource(R.drawable.common_ic_hw_vip);
            } else {
                holder.vipHintIcon.setImageResource(R.drawable.tutor_hw_finish_parse_vip_exclusive);
            }
            holder.vipHintIcon.setVisibility(vipMode ? View.GONE : View.VISIBLE);
        }
        // Every row carries the total count, but only the expanded row's panel is shown.
        holder.totalNumText.setText(String.valueOf(items.size()));
        // The panel expands only for the playing row, and only while focusPosition is not -1. If
        // focus is -1, the playing row stays collapsed and its margin is left unchanged.
        if (playingPosition == position && focusPosition != -1) {
            // Sets up word clicks on the plain text of the already parsed sentence, with the
            // listener from setEvaluateListener. That listener may still be null.
            new TextClickHelper().setupClickListener(holder.englishText.getText().toString(),
                    holder.englishText.getContext(), holder.englishText,
                    evaluateListener);
            // Shows a 1-based index; for example, position 2 shows "3".
            holder.currentNumText.setText(String.valueOf(position + 1));

            // 保存评测的按钮区和波形、进度条区
            englishText = holder.englishText;
            scoreText = holder.scoreText;
            scoreAnim = holder.scoreAnim;
            playOriginalBar = holder.playOriginalBar;
            playRecordBar = holder.playRecordBar;
            recordBar = holder.recordBar;
            firstRecordHint = holder.firstRecordHint;
            vipHintIcon = holder.vipHintIcon;
            // A scored playing row offers play-recording. An unscored one only switches the
            // sentence to the second color resource.
            if (entity.getScore() != null && ValueUtil.toInt(entity.getScore(), 0) >= 0) {
                holder.playRecordBar.setVisibility(View.VISIBLE);
            } else {
                holder.englishText.setTextColor(context.getResources().getColor
                        (R.color.tutor_color_333333));
            }
            holder.contentLayout.setVisibility(View.VISIBLE);
            // Resets the bottom margin to 0, because this view may have been recycled from a
            // collapsed row that carries the negative margin.
            LinearLayout.LayoutParams expandedParams = (LinearLayout.LayoutParams) holder
                    .contentLayout.getLayoutParams();
            expandedParams.bottomMargin = 0;
            holder.contentLayout.setLayoutParams(expandedParams);

            // Timing values that do not convert fall back to 0. These values and the final
            // position are captured by the three click listeners below.
            final int start = ValueUtil.toInt(entity.getStart(), 0);
            final int duration = ValueUtil.toInt(entity.getDuration(), 0);
            final String realText = entity.getReal_txt();

            // 播放原音
            holder.playOriginalBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playbackController.playO((PlayerProgressBar) v, position, false,
                            start, duration);
                }
            });

            // 录音
            holder.recordBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playbackController.record((PlayerProgressBar) v, position, start,
                            duration, realText);
                }
            });
            // 播放录音
            holder.playRecordBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playbackController.playRecord((PlayerProgressBar) v, position, start,
                            duration);
                }
            });
        }
        // Collapses every row except the playing one.
        if (position != playingPosition) {
            // Clears any touch listener that a recycled view may still carry from a time when it
            // was the playing row.
            holder.englishText.setOnTouchListener(null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder
                    .contentLayout.getLayoutParams();
            // The margin is computed once and then reused for all rows. The first collapsed row's
            // measured height, for example 120, gives -120, which pulls the panel's space up. A
            // measured height of 0 leaves the value at 0, which sends control to the else branch.
            if (collapsedMargin == 0) {
                collapsedMargin = -holder.contentLayout.getMeasuredHeight();
            }
            if (collapsedMargin != 0) {
                layoutParams.bottomMargin = collapsedMargin;
            } else {
                // Measures the panel with unbounded specs to get its natural height when no layout
                // pass has measured it yet. The result is cached as the collapse margin.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                holder.contentLayout.measure(w, h);
                collapsedMargin = -holder.contentLayout.getMeasuredHeight();
                layoutParams.bottomMargin = -holder.contentLayout.getMeasuredHeight();
            }
        }
    }


    /**
     * Only stores the position; rows pick it up on their next bind.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }
}
