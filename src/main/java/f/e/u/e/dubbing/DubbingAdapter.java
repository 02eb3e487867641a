/*
 * Binds a list of dubbing sentences to rows that show the sentence text, its translation and, once
 * scored, a score. Only the row at currentPosition expands into a control strip. Its
 * play-original, record and play-recording buttons pass the sentence's position, start, duration
 * and text to the PlaybackCallback, which is the hosting activity. While binding that row, the
 * adapter also stores its views in public fields so the activity can drive progress and score
 * display on them. Only setPlayingState and setShowHint redraw the list; the other setters wait
 * for the next bind.
 */
package f.e.u.e.dubbing;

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
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.readdubbing.SeldaDorDoAct;
import com.lanvifen.study.entity.VideoVoiceSentenceEntity;
import com.lanvifen.widget.PlayerProgressBar;

import app.util2.ValueUtil;

import text.click.TextClickDetector;

import java.util.List;

/**
 * 配音课程列表adapter
 *
 */
public class DubbingAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public PlaybackCallback callback;
    public SeldaDorDoAct activity;

    public PlaybackCallback getCallback() {
        return callback;
    }

    /**
     * Sentences backing the list. A null list makes getCount report zero rows, but getItem and
     * getView assume the list is set.
     */
    public List<VideoVoiceSentenceEntity> entities;
    /**
     * Index of the expanded row, counted from zero and shown to the user plus one. Java's default
     * of 0 makes the first row current until changed.
     */
    public int currentPosition;

    /**
     * These point at the views of the most recently bound current row and are assigned in getView.
     * They stay null until such a row is bound and are replaced each time it is bound again.
     */
    public CustomTextView englishView;
    public TextView scoreView;
    public TextView currentNumView;
    /**
     * Negative height of a control strip, cached once measured and used as the bottom margin that
     * collapses the strip on non-current rows; 0 means not yet known.
     */
    public int bottomMarginOffset;
    public TextView totalNumView;
    public PlayerProgressBar playOView;
    public PlayerProgressBar recordView;
    public PlayerProgressBar playRView;
    public ImageView vipHintView;
    public ImageView scoreAnimView;

    public CustomTextView getEnglishView() {
        return englishView;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PlayerProgressBar getPlayOView() {
        return playOView;
    }

    public PlayerProgressBar getPlayRView() {
        return playRView;
    }

    public PlayerProgressBar getRecordView() {
        return recordView;
    }

    public boolean hideTranslation = false;//是否隐藏翻译
    public boolean showHint = true;//是否显示首次提示
    /**
     * disableRecord, showScore and isPractice are set together by setScoreFlags and read only
     * while binding scored rows.
     */
    public boolean disableRecord;
    public boolean showScore;
    public boolean isPractice;
    /**
     * Word-click handler attached to the current row's sentence text each time that row is bound.
     */
    public TextClickDetector.OnWordClickListener speechCallback;
    /**
     * When -1, the row at currentPosition is not expanded, though it still counts as current for
     * margins and counters. Like currentPosition it starts at 0, so row 0 expands by default.
     */
    public int pendingPosition;

    public DubbingAdapter(Context context, List<VideoVoiceSentenceEntity> entities) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.entities = entities;
        // Throws ClassCastException unless context is a SeldaDorDoAct, which also serves as
        // the playback callback.
        activity = (SeldaDorDoAct) context;
        callback = activity;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its views are cached in a ViewHolder on the tag. Recycled
        // rows reuse that holder, so every state set below must be reset on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.study_item_dubbing_list, parent, false);
            holder = new ViewHolder();
            //内容
            holder.setEnglishView((CustomTextView) convertView.findViewById(R.id.tv_english));
            //翻译
            holder.setChineseView((CustomTextView) convertView.findViewById(R.id.tv_chinese));
            //分数
            holder.setScoreView((TextView) convertView.findViewById(R.id.tv_score));
            holder.setScoreAnimView((ImageView) convertView.findViewById(R.id.tv_score_anim));
            //底部item
            holder.setItemLayout((LinearLayout) convertView.findViewById(R.id.ll_subcontent));
            //当前句子
            holder.setCurrentNumView((TextView) convertView.findViewById(R.id.tv_current_num));
            //总句子
            holder.setTotalNumView((TextView) convertView.findViewById(R.id.tv_total_num));
            //播放音频O
            holder.setPlayOView((PlayerProgressBar) convertView.findViewById(R.id.hw_play_o));
            //录音
            holder.setRecordView((PlayerProgressBar) convertView.findViewById(R.id.hw_record));
            //播放R音频
            holder.setPlayRView(convertView.findViewById(R.id.hw_play_r));

            holder.setFirstHintView(convertView.findViewById(R.id.first_record_hint_iv));

            holder.setVipHintView(convertView.findViewById(R.id.hw_vip_hint_iv));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoVoiceSentenceEntity videoVoice = entities.get(position);

        //英文
        holder.getEnglishView().setText(Html.fromHtml(videoVoice.getText()));
        holder.getEnglishView().setTextColor(context.getResources().getColor(R.color.study_color_999999));
        //中文
        holder.getChineseView().setText(videoVoice.getTranslation());
        if (hideTranslation) holder.getChineseView().setVisibility(View.GONE);
        else holder.getChineseView().setVisibility(View.VISIBLE);
        // Start from the collapsed default so a recycled row keeps nothing from its previous
        // sentence: score, animation, control strip, play-recording button and VIP hint are all
        // hidden.
        holder.getScoreView().setVisibility(View.GONE);
        holder.getScoreAnimView().clearAnimation();
        holder.getScoreAnimView().setVisibility(View.GONE);
        holder.getItemLayout().setVisibility(View.GONE);
        holder.getPlayRView().setVisibility(View.GONE);
        holder.getVipHintView().setVisibility(View.GONE);
        // The first-time hint belongs only to row 0, while it has no score and showHint is set.
        if (showHint && videoVoice.getScore() == null&&position==0) {
            holder.getFirstHintView().setVisibility(View.VISIBLE);
        } else {
            holder.getFirstHintView().setVisibility(View.GONE);
        }
        // Full opacity is restored on every bind because scored practice rows dim the record
        // button below.
        holder.getRecordView().setImageAlpha(0xFF);
        // A score counts when it is non-null and ValueUtil.toInt gives a value of at least 0.
        if (videoVoice.getScore() != null && ValueUtil.toInt(videoVoice.getScore(), 0) >= 0) {
            holder.getScoreAnimView().setVisibility(View.GONE);
            activity.showScoreAndContent(showScore,holder.getScoreView(),holder.getEnglishView(),videoVoice.getScore(),videoVoice.getRecordResult());
            // Three cases. If disableRecord is set, the VIP hint is hidden. Outside practice with
            // recording allowed, the hint shows. In practice with recording allowed, the hint
            // hides and the record button is dimmed to alpha 0xA0.
            if (disableRecord || !isPractice) {
                holder.getVipHintView().setVisibility(disableRecord ? View.GONE : View.VISIBLE);
            } else {
                holder.getVipHintView().setVisibility(View.GONE);
                holder.getRecordView().setImageAlpha(0xA0);
            }
        }
        // The row expands only when it is current and pendingPosition is not -1. Its views are
        // published to the adapter fields, and its buttons get listeners that capture this
        // sentence's position, start, duration and real text.
        if (currentPosition == position && pendingPosition!=-1) {//点击的当前句子
            //重新绑定点击事件
            TextClickDetector clickDetector = new TextClickDetector();
            // Reads the text currently in the view, and is attached on every bind because the view
            // may have been recycled from another sentence.
            clickDetector.attachClickListener(holder.getEnglishView().getText().toString(), holder.getEnglishView().getContext(), holder.getEnglishView(), speechCallback);
            LinearLayout itemLayout = holder.getItemLayout();
            englishView = holder.getEnglishView();
            scoreView = holder.getScoreView();
            scoreAnimView = holder.getScoreAnimView();
            playOView = holder.getPlayOView();
            playRView = holder.getPlayRView();
            recordView = holder.getRecordView();
            TextView firstHintView = holder.getFirstHintView();
            vipHintView = holder.getVipHintView();
            // A scored sentence offers playback of the recording; an unscored one keeps that
            // button hidden and shows darker sentence text instead.
            if (videoVoice.getScore() != null && ValueUtil.toInt(videoVoice.getScore(), 0) >= 0) {
                playRView.setVisibility(View.VISIBLE);
            } else {
                holder.getEnglishView().setTextColor(context.getResources().getColor(R.color.study_color_333333));
            }
            itemLayout.setVisibility(View.VISIBLE);
            // Parsed once per bind and captured by the listeners, so a click uses the values from
            // the latest bind of this row.
            final int start = ValueUtil.toInt(videoVoice.getStart(), 0);
            final int duration = ValueUtil.toInt(videoVoice.getDuration(), 0);
            final String realTxt = videoVoice.getReal_txt();

            holder.getPlayOView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button always calls playO with pause set to false.
                    getCallback().playO((PlayerProgressBar) v,position,false, start,duration);
                }
            });
            holder.getRecordView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCallback().record((PlayerProgressBar) v,position, start, duration, realTxt);
                }
            });
            holder.getPlayRView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCallback().playRecord((PlayerProgressBar) v,position, start, duration);
                }
            });
        }
        // Rows other than currentPosition drop any touch listener left from an earlier bind as the
        // current row. Their control strip gets a negative bottom margin equal to its own height.
        if (position != currentPosition) {//没点当前句子设置显示哪个item
            holder.getEnglishView().setOnTouchListener(null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getItemLayout().getLayoutParams();
            // The cache is filled from the first row whose strip has a nonzero measured height and
            // is then reused for every row.
            if (this.bottomMarginOffset == 0) {
                this.bottomMarginOffset = -holder.getItemLayout().getMeasuredHeight();
            }
            if (this.bottomMarginOffset != 0) {
                layoutParams.bottomMargin = this.bottomMarginOffset;
            } else {
                // If the strip has not been laid out yet, it is measured with no constraints. For
                // example, a measured height of 120 px sets both the cache and the margin to -120.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                holder.getItemLayout().measure(w, h);
                this.bottomMarginOffset = -holder.getItemLayout().getMeasuredHeight();
                layoutParams.bottomMargin = -holder.getItemLayout().getMeasuredHeight();
            }
        } else {//点当前句子设置当前item位置
            ((LinearLayout.LayoutParams) holder.getItemLayout().getLayoutParams()).bottomMargin = 0;
            // Counters are 1-based: with currentPosition 2 and 10 sentences, the row shows 3 and
            // 10.
            holder.getTotalNumView().setText(String.valueOf(entities.size()));
            holder.getCurrentNumView().setText(String.valueOf(currentPosition + 1));
        }
        return convertView;
    }

    public TextView getScoreView() {
        return scoreView;
    }

    public ImageView getScoreAnimView() {
        return scoreAnimView;
    }

    public ImageView getVipHintView() {
        return vipHintView;
    }

    public void setSpeechCallback(TextClickDetector.OnWordClickListener speechCallback) {
        this.speechCallback = speechCallback;
    }

    /**
     * 设置是否隐藏翻译及当前选择项
     */
    public void setPlayingState(boolean hide, int position) {
        // notifyDataSetChanged runs before setSelectedPosition. The rebinding it triggers happens
        // on a later layout pass, which then reads the new currentPosition.
        this.hideTranslation = hide;
        pendingPosition=position;
        notifyDataSetChanged();
        setSelectedPosition(position);
    }


    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
        // Redraws so the hint on row 0 appears or disappears at once.
        notifyDataSetChanged();
    }

    public void setPendingPosition(int position) {
        // Does not redraw; the new value is read on the next bind.
        this.pendingPosition = position;
    }

    public void setScoreFlags(boolean isPractice, boolean disableRecord, boolean showScore) {
        // No redraw; rows already shown keep their old score state until they are bound again.
        this.disableRecord = disableRecord;
        this.showScore = showScore;
        this.isPractice=isPractice;
    }

    /**
     * 设置当前选择项
     */
    public void setSelectedPosition(int position) {
        // Does not redraw; setPlayingState calls it after requesting one.
        currentPosition = position;

    }

    /**
     * Per-row cache of the views found once when the row is inflated. It is stored as the row
     * view's tag and read back when the row is recycled.
     */
    public class ViewHolder {
        public CustomTextView englishView;//英文内容
        public CustomTextView chineseView;//中文翻译
        public TextView scoreView;//分数
        public LinearLayout itemLayout;//分数+按钮布局
        public TextView currentNumView;//当前第?句
        public TextView totalNumView;//总共多少句
        public PlayerProgressBar playOView;//播放O音频
        public PlayerProgressBar recordView;//录音
        public PlayerProgressBar playRView;//播放R音频
        public TextView firstHintView;//首次显示提示
        public ImageView vipHintView;
        public ImageView scoreAnimView;//分数动画

        public CustomTextView getEnglishView() {
            return englishView;
        }

        public void setEnglishView(CustomTextView englishView) {
            this.englishView = englishView;
        }

        public CustomTextView getChineseView() {
            return chineseView;
        }

        public TextView getFirstHintView() {
            return firstHintView;
        }

        public void setFirstHintView(TextView firstHintView) {
            this.firstHintView = firstHintView;
        }

        public void setChineseView(CustomTextView chineseView) {
            this.chineseView = chineseView;
        }

        public ImageView getVipHintView() {
            return vipHintView;
        }

        public void setVipHintView(ImageView vipHintView) {
            this.vipHintView = vipHintView;
        }

        public TextView getScoreView() {
            return scoreView;
        }

        public void setScoreView(TextView scoreView) {
            this.scoreView = scoreView;
        }

        public ImageView getScoreAnimView() {
            return scoreAnimView;
        }

        public void setScoreAnimView(ImageView scoreAnimView) {
            this.scoreAnimView = scoreAnimView;
        }

        public LinearLayout getItemLayout() {
            return itemLayout;
        }

        public void setItemLayout(LinearLayout itemLayout) {
            this.itemLayout = itemLayout;
        }

        public TextView getCurrentNumView() {
            return currentNumView;
        }

        public void setCurrentNumView(TextView currentNumView) {
            this.currentNumView = currentNumView;
        }

        public TextView getTotalNumView() {
            return totalNumView;
        }

        public void setTotalNumView(TextView totalNumView) {
            this.totalNumView = totalNumView;
        }

        public PlayerProgressBar getPlayOView() {
            return playOView;
        }

        public void setPlayOView(PlayerProgressBar playOView) {
            this.playOView = playOView;
        }

        public PlayerProgressBar getRecordView() {
            return recordView;
        }

        public void setRecordView(PlayerProgressBar recordView) {
            this.recordView = recordView;
        }

        public PlayerProgressBar getPlayRView() {
            return playRView;
        }

        public void setPlayRView(PlayerProgressBar playRView) {
            this.playRView = playRView;
        }
    }

}
