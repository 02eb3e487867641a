/*
 * Shows a list of word cards for a read-and-remember exercise: each row shows the word (sized by
 * its length), its phonetic, word type and translation, a picture, an example sentence with its
 * translation, and a score taken from a result list indexed like the word list. One row at a time
 * is selected through setSelectedPosition. Only that row shows the menu with record and play
 * controls, and its bound holder is cached in currentHolder. Button taps go to an
 * ItemClickListener with the row position. The caller then pushes record status, playback progress
 * and new results through the update methods and addResult. These write to the cached holder
 * directly and act only while its adapter position still equals selectedPosition.
 */
package app.work.read.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.lanvifen.draveto.model.OralWordResult;
import com.lanvifen.draveto.model.WordItem;
import com.lanvifen.draveto.model.observe.WorkDataRecordResult;
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus;
import com.lanvifen.draveto.widget.CircleProgressViewPortrait;

import work.launcher.WorkLauncher;
import app.fragment.PassResult;
import app.fragment.WorkMode;
import app.image.ImageLoader;
import app.oral.span.OralSpanHelper;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReadRememberWordAdapter extends RecyclerView.Adapter<ReadRememberWordAdapter.WordViewHolder> {
    /**
     * Word text size depends on the text length: fewer than 12 characters gets 36, fewer than 20
     * gets 26, and anything longer gets 16. For example, "apple" (5) is drawn at 36 and a
     * 15-character phrase at 26. TextView.setTextSize(float) treats these values as sp.
     */
    public final int shortWordThreshold = 12;

    public final int smallTextSize = 16;

    public final int mediumWordThreshold = 20;

    public final int mediumTextSize = 26;

    public final int largeTextSize = 36;

    /**
     * Holder last bound at selectedPosition. It can be recycled for another row later, which is
     * why every use first compares its getAdapterPosition() with selectedPosition.
     */
    @Nullable
    public WordViewHolder currentHolder;

    /**
     * -1 means no row is selected, so every row binds through hideControls.
     */
    public int selectedPosition = -1;

    /**
     * Passed to WordViewHolder.updateVipHint together with vipMode when addResult updates the
     * selected row.
     */
    public boolean showVipHint;

    /**
     * Its getPassed() flag decides whether a tap on record can start a new recording over an
     * existing score, and how bindScoreResult colours the result.
     */
    @NotNull
    public PassResult vipMode = new PassResult(false);

    public WorkMode workMode;

    @NotNull
    public final ArrayList<WorkDataRecordResult> resultList;

    public interface ItemClickListener {
        public void onRecordClick(boolean startRecord, int position);
        public void onOralPlay(int position);
        public void onReadPlay(int position);
    }

    @NotNull
    public ItemClickListener itemClickListener;
    @NotNull
    public final ArrayList<WordItem> wordItems;

    public ReadRememberWordAdapter(@NotNull ArrayList<WordItem> wordLists) {
        super();
        WorkMode.defaultMode();
        this.resultList = new ArrayList<>();
        this.wordItems = wordLists;
    }

    /**
     * Drops every score and rebinds all rows, so each row falls into resetScore and loses its
     * score text and colours.
     */
    public final void clearResults() {
        this.resultList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Used when binding the selected row, so that row starts with only the record control shown
     * and both play controls hidden.
     */
    public final void showRecordControls(View recordView, View playOView, View playRView) {
        recordView.setVisibility(View.VISIBLE);
        playOView.setVisibility(View.GONE);
        playRView.setVisibility(View.GONE);
    }

    /**
     * The size check comes first because resultList may be shorter than the word list; size 3 with
     * position 5 returns false without indexing. Null gap entries, a missing engine result or a
     * negative score also count as no result.
     */
    public final boolean hasValidResult(int position) {
        return this.resultList.size() > position && this.resultList.get(position) != null && this.resultList.get(position).getResultResult() != null && this.resultList.get(position).getScore() >= 0;
    }

    @Override
    public int getItemCount() {
        // The row count comes only from wordItems; resultList length has no effect on it.
        return this.wordItems.size();
    }

    public final void bindScoreResult(String phonetic, TextView scoreView, TextView wordView, TextView phoneticView, int score, EngineRecordResult result, boolean passed) {
        // Phonetic-level highlighting only when the engine returned phonetics for the first word
        if (!(phonetic == null ? true : phonetic.length() == 0)) {
            // With a non-empty phonetic, result must be non-null or this throws. Both callers pass
            // getResultResult() of the stored record.
            Intrinsics.checkNotNull(result);
            Collection words = result.getWords();
            if (!(words == null ? true : words.isEmpty())) {
                Collection phonetics = result.getWords().get(0).getPhonetics();
                if (!(phonetics == null ? true : phonetics.isEmpty())) {
                    OralSpanHelper.INSTANCE.bindPhoneticResultViews(scoreView, wordView, phoneticView, score, result, passed);
                    return;
                }
            }
        }
        // Fallback when the item has no phonetic, the engine returned no words, or the first word
        // has no phonetics. The phonetic view is not passed in this case, so it keeps its current
        // colouring.
        OralSpanHelper.INSTANCE.bindSentenceViews(scoreView, wordView, score, result, passed);
    }

    @Override
    public void onBindViewHolder(@NotNull WordViewHolder holder, int position) {
        // Selected row: caches the holder, shows the menu, resets record progress to 0 and not
        // evaluating, and hides both play controls through the -1 sentinel. Other rows hide the
        // menu, all controls and the score view. The score handling further down runs after this
        // step, so it can show the score view again.
        if (this.selectedPosition == position) {
            this.currentHolder = holder;
            View menuView = holder.itemView.findViewById(R.id.include_common_menu);
            menuView.setVisibility(View.VISIBLE);
            holder.showRecordStatus(new WorkDataRecordStatus(0, 0.0F, false));
            holder.showPlayOProgress(-1.0F);
            holder.showPlayRProgress(-1.0F);
            RelativeLayout recordLayout = (RelativeLayout) holder.itemView.findViewById(R.id.rvitem_rl_record);
            RelativeLayout playOLayout = (RelativeLayout) holder.itemView.findViewById(R.id.rvitem_rl_playo);
            RelativeLayout playRLayout = (RelativeLayout) holder.itemView.findViewById(R.id.rvitem_rl_playr);
            this.showRecordControls(recordLayout, playOLayout, playRLayout);
        } else {
            holder.hideControls();
        }

        TextView wordView = (TextView) holder.itemView.findViewById(R.id.tv_word);
        wordView.setVisibility(View.VISIBLE);
        TextView wordTextView = (TextView) holder.itemView.findViewById(R.id.tv_word);
        wordTextView.setText(this.wordItems.get(position).getText());
        // The threshold comparisons are strict, so a 12-character word already drops to the medium
        // size.
        if (this.wordItems.get(position).getText().length() < this.shortWordThreshold) {
            TextView sizeView = (TextView) holder.itemView.findViewById(R.id.tv_word);
            sizeView.setTextSize((float) this.largeTextSize);
        } else if (this.wordItems.get(position).getText().length() < this.mediumWordThreshold) {
            TextView sizeView = (TextView) holder.itemView.findViewById(R.id.tv_word);
            sizeView.setTextSize((float) this.mediumTextSize);
        } else {
            TextView sizeView = (TextView) holder.itemView.findViewById(R.id.tv_word);
            sizeView.setTextSize((float) this.smallTextSize);
        }

        // The phonetic is shown only when it is not the empty string and the word contains no
        // space. A phrase such as "ice cream" therefore hides it even when a phonetic exists.
        if (!Intrinsics.areEqual(this.wordItems.get(position).getPhonetic(), "") && !StringsKt.contains(this.wordItems.get(position).getText(), " ", false)) {
            TextView phoneticView = (TextView) holder.itemView.findViewById(R.id.tv_word_phonetic);
            phoneticView.setVisibility(View.VISIBLE);
            TextView phoneticTextView = (TextView) holder.itemView.findViewById(R.id.tv_word_phonetic);
            phoneticTextView.setText(this.wordItems.get(position).getPhonetic());
        } else {
            TextView phoneticView = (TextView) holder.itemView.findViewById(R.id.tv_word_phonetic);
            phoneticView.setVisibility(View.GONE);
        }

        TextView translationView = (TextView) holder.itemView.findViewById(R.id.tv_word_translation);
        // Word type and translation are joined with no separator added between them.
        StringBuilder translationBuilder = (new StringBuilder()).append(this.wordItems.get(position).getWordType());
        String translation = this.wordItems.get(position).getTranslation();
        translationView.setText(translationBuilder.append(translation).toString());
        // The picture is loaded with the launcher-wide image loader, using the context of the
        // sentence/picture layout.
        ImageLoader imageLoader = WorkLauncher.INSTANCE.getImageLoader();
        LinearLayout sentencePicLayout = (LinearLayout) holder.itemView.findViewById(R.id.ll_word_sentence_pic);
        Context context = sentencePicLayout.getContext();
        ImageView wordImage = (ImageView) holder.itemView.findViewById(R.id.iv_word);
        String wordPic = this.wordItems.get(position).getWordPic();
        imageLoader.loadSimple(context, wordImage, wordPic);
        TextView sentenceView = (TextView) holder.itemView.findViewById(R.id.tv_word_sentence);
        sentenceView.setText(this.wordItems.get(position).getSentenceExam());
        TextView sentenceExpView = (TextView) holder.itemView.findViewById(R.id.tv_word_sentence_exp);
        sentenceExpView.setText(this.wordItems.get(position).getSentenceExamTrans());
        // A valid result sets the score text and then colours the word and phonetic through
        // bindScoreResult. Otherwise resetScore hides the hint and the score and restores
        // color_333333, so a recycled view does not keep another row's colouring.
        if (this.hasValidResult(position)) {
            holder.showScore(this.resultList.get(position));
            String phonetic = this.wordItems.get(position).getPhonetic();
            TextView scoreView = (TextView) holder.itemView.findViewById(R.id.tv_word_score);
            TextView scoreWordView = (TextView) holder.itemView.findViewById(R.id.tv_word);
            TextView scorePhoneticView = (TextView) holder.itemView.findViewById(R.id.tv_word_phonetic);
            this.bindScoreResult(phonetic, scoreView, scoreWordView, scorePhoneticView, this.resultList.get(position).getScore(), this.resultList.get(position).getResultResult(), this.vipMode.getPassed());
        } else {
            holder.resetScore();
        }

        CircleProgressViewPortrait recordButton = (CircleProgressViewPortrait) holder.itemView.findViewById(R.id.hw_record);
        // Click listeners are replaced on every bind and capture the position this bind was called
        // with.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean startRecord;
                // startRecord is false only when vipMode is not passed and the row already has a
                // valid result. For example, an unpassed mode with a stored score of 80 sends
                // onRecordClick(false, pos), while a passed mode always sends true.
                if (!ReadRememberWordAdapter.this.vipMode.getPassed() && ReadRememberWordAdapter.this.hasValidResult(position)) {
                    startRecord = false;
                } else {
                    startRecord = true;
                }

                ReadRememberWordAdapter.this.itemClickListener.onRecordClick(startRecord, position);
            }
        });
        CircleProgressViewPortrait playOButton = (CircleProgressViewPortrait) holder.itemView.findViewById(R.id.hw_play_o);
        playOButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReadRememberWordAdapter.this.itemClickListener.onOralPlay(position);
            }
        });
        CircleProgressViewPortrait playRButton = (CircleProgressViewPortrait) holder.itemView.findViewById(R.id.hw_play_r);
        playRButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReadRememberWordAdapter.this.itemClickListener.onReadPlay(position);
            }
        });
    }

    @Override
    @NotNull
    public ReadRememberWordAdapter.WordViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_remember_word, parent, false);
        return new ReadRememberWordAdapter.WordViewHolder(view);
    }

    /**
     * Rebinds the old and the new row. The old one then hides its controls, and the new one shows
     * them and becomes currentHolder. Selecting the same position again notifies it once more.
     */
    public final void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        if (previousPosition != -1) {
            this.notifyItemChanged(previousPosition);
        }

        this.notifyItemChanged(this.selectedPosition);
    }

    public final void setItemClickListener(@NotNull ReadRememberWordAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void updatePlayOProgress(float progress) {
        // getAdapterPosition() returns -1 (NO_POSITION) while a holder's position is not known. A
        // holder recycled to another row also fails the comparison, so progress is never drawn on
        // the wrong card.
        if (this.currentHolder != null && this.currentHolder.getAdapterPosition() == this.selectedPosition) {
            WordViewHolder holder = this.currentHolder;
            if (holder != null) {
                holder.showPlayOProgress(progress);
            }
        }

    }

    public final void updatePlayRProgress(float progress) {
        // Same guard as updatePlayOProgress, but drives the other playback control.
        if (this.currentHolder != null && this.currentHolder.getAdapterPosition() == this.selectedPosition) {
            WordViewHolder holder = this.currentHolder;
            if (holder != null) {
                holder.showPlayRProgress(progress);
            }
        }

    }

    /**
     * Stores the score for the selected item. While the list has no more than selectedPosition
     * entries, any gap before it is filled with null and the result is appended at
     * selectedPosition; otherwise the entry at selectedPosition is
     * replaced. With selectedPosition at -1 the set call throws, so an item must be selected
     * first.
     */
    public final void addResult(@NotNull WorkDataRecordResult result) {
        if (this.resultList.size() <= this.selectedPosition) {
            // Example: size 2 with selectedPosition 4 adds nulls at 2 and 3, then the result lands
            // at 4.
            while (this.resultList.size() < this.selectedPosition) {
                this.resultList.add(null);
            }
            this.resultList.add(result);
        } else {
            this.resultList.set(this.selectedPosition, result);
        }

        // The visible row is updated in place rather than by a notify call: score text, then the
        // VIP hint, then word and phonetic colouring. Rows off screen pick the result up at their
        // next bind through hasValidResult.
        if (this.currentHolder != null && this.currentHolder.getAdapterPosition() == this.selectedPosition) {
            WordViewHolder holder = this.currentHolder;
            if (holder != null) {
                holder.showScore(this.resultList.get(this.selectedPosition));
            }

            holder = this.currentHolder;
            if (holder != null) {
                holder.updateVipHint(this.vipMode, this.showVipHint);
            }

            String phonetic = this.wordItems.get(this.selectedPosition).getPhonetic();
            holder = this.currentHolder;
            TextView scoreView = holder != null ? (TextView) holder.itemView.findViewById(R.id.tv_word_score) : null;
            Intrinsics.checkNotNull(scoreView);

            holder = this.currentHolder;
            TextView wordView = holder != null ? (TextView) holder.itemView.findViewById(R.id.tv_word) : null;
            Intrinsics.checkNotNull(wordView);

            holder = this.currentHolder;
            TextView phoneticView = holder != null ? (TextView) holder.itemView.findViewById(R.id.tv_word_phonetic) : null;
            Intrinsics.checkNotNull(phoneticView);

            this.bindScoreResult(phonetic, scoreView, wordView, phoneticView, this.resultList.get(this.selectedPosition).getScore(), this.resultList.get(this.selectedPosition).getResultResult(), this.vipMode.getPassed());
        }

    }

    /**
     * Appends at the end without a notify call. Indexes line up with wordItems only when
     * resultList was empty or already aligned, and rows show the new scores only when they are
     * next bound.
     */
    public final void addResults(@NotNull List<WorkDataRecordResult> resultLists) {
        this.resultList.addAll(resultLists);
    }

    public final void updateRecordStatus(@NotNull WorkDataRecordStatus data) {
        // Sent only to the selected row's cached holder, with the same position guard used for the
        // playback progress updates.
        if (this.currentHolder != null && this.currentHolder.getAdapterPosition() == this.selectedPosition) {
            WordViewHolder holder = this.currentHolder;
            if (holder != null) {
                holder.showRecordStatus(data);
            }
        }

    }

    /**
     * Only stores the values; no row is rebound. They take effect at the next bind, record tap or
     * addResult.
     */
    public final void setVipMode(@NotNull PassResult vipMode, boolean showVipHint) {
        this.vipMode = vipMode;
        this.showVipHint = showVipHint;
    }

    /**
     * Stores the mode; no method shown here reads it.
     */
    public final void setWorkMode(@NotNull WorkMode workMode) {
        this.workMode = workMode;
    }

    /**
     * Looks up its views through findViewById on each call rather than caching them.
     */
    public static final class WordViewHolder extends RecyclerView.ViewHolder {

        /**
         * Also hides the score view. onBindViewHolder shows it again afterwards if the row has a
         * valid result.
         */
        public final void hideControls() {
            View menuView = this.itemView.findViewById(R.id.include_common_menu);
            menuView.setVisibility(View.GONE);
            RelativeLayout playOLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playo);
            playOLayout.setVisibility(View.GONE);
            RelativeLayout playRLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playr);
            playRLayout.setVisibility(View.GONE);
            RelativeLayout recordLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_record);
            recordLayout.setVisibility(View.GONE);
            TextView scoreView = (TextView) this.itemView.findViewById(R.id.tv_word_score);
            scoreView.setVisibility(View.GONE);
        }

        public final void showPlayOProgress(float progress) {
            // -1 is the sentinel that hides the play control. Any other value shows it, with the
            // progress kept only within [0, 100): 45.5 stays 45.5, while 100 or -3 becomes 0.
            if (progress != -1.0F) {
                RelativeLayout playOLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playo);
                playOLayout.setVisibility(View.VISIBLE);
                if (!(progress < (float) 0) && !(progress >= (float) 100)) {
                    CircleProgressViewPortrait playOButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_play_o);
                    playOButton.setProgress(progress);
                } else {
                    CircleProgressViewPortrait playOButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_play_o);
                    playOButton.setProgress(0.0F);
                }
            } else {
                RelativeLayout playOLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playo);
                playOLayout.setVisibility(View.GONE);
            }

        }

        public final void showPlayRProgress(float progress) {
            // Same sentinel and range rule as showPlayOProgress, applied to the other play
            // control.
            if (progress != -1.0F) {
                RelativeLayout playRLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playr);
                playRLayout.setVisibility(View.VISIBLE);
                if (!(progress < (float) 0) && !(progress >= (float) 100)) {
                    CircleProgressViewPortrait playRButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_play_r);
                    playRButton.setProgress(progress);
                } else {
                    CircleProgressViewPortrait playRButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_play_r);
                    playRButton.setProgress(0.0F);
                }
            } else {
                RelativeLayout playRLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playr);
                playRLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Always makes the record layout and button visible. While evaluating, the progress is
         * left as it is. Otherwise a percent of 0 or less, or 100 or more, resets it to 0, and 30
         * shows as 30.
         */
        public final void showRecordStatus(@NotNull WorkDataRecordStatus data) {
            RelativeLayout recordLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_record);
            recordLayout.setVisibility(View.VISIBLE);
            CircleProgressViewPortrait recordButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record);
            recordButton.setVisibility(View.VISIBLE);
            if (data.isEvaluating()) {
                CircleProgressViewPortrait evaluatingButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record);
                evaluatingButton.setVisibility(View.VISIBLE);
            } else if (data.getPercent() <= 0 || data.getPercent() >= 100) {
                CircleProgressViewPortrait progressButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record);
                progressButton.setProgress(0.0F);
            } else {
                CircleProgressViewPortrait progressButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record);
                progressButton.setProgress(data.getPercent());
            }

        }

        /**
         * Hides the VIP hint and the score, and returns both the word and the phonetic text to
         * color_333333, clearing colours set by bindScoreResult.
         */
        public final void resetScore() {
            ImageView vipHintView = (ImageView) this.itemView.findViewById(R.id.oral_vip_hint_iv);
            vipHintView.setVisibility(View.GONE);
            TextView scoreView = (TextView) this.itemView.findViewById(R.id.tv_word_score);
            scoreView.setVisibility(View.GONE);
            TextView phoneticView = (TextView) this.itemView.findViewById(R.id.tv_word_phonetic);
            Context context = this.itemView.findViewById(R.id.tv_word).getContext();
            Resources resources = context.getResources();
            phoneticView.setTextColor(resources.getColor(R.color.color_333333));
            TextView wordView = (TextView) this.itemView.findViewById(R.id.tv_word);
            Context wordContext = this.itemView.findViewById(R.id.tv_word).getContext();
            wordView.setTextColor(wordContext.getResources().getColor(R.color.color_333333));
        }

        /**
         * Shows the score view with the text form of getScore(); a score of 85 displays "85".
         */
        public final void showScore(@NotNull WorkDataRecordResult result) {
            TextView scoreView = (TextView) this.itemView.findViewById(R.id.tv_word_score);
            scoreView.setVisibility(View.VISIBLE);
            TextView scoreTextView = (TextView) this.itemView.findViewById(R.id.tv_word_score);
            String score = String.valueOf(result.getScore());
            scoreTextView.setText(score);
        }

        /**
         * Click painting is switched on first. With vipMode not passed and vipHint set, the hint
         * stays hidden and click painting is turned off. Not passed without vipHint shows the
         * hint. Passed hides it and leaves click painting on.
         */
        public final void updateVipHint(@NotNull PassResult vipMode, boolean vipHint) {
            CircleProgressViewPortrait recordButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record);
            recordButton.setImagePaintClick(true);
            if (!vipMode.getPassed() && vipHint) {
                ImageView vipHintView = (ImageView) this.itemView.findViewById(R.id.oral_vip_hint_iv);
                vipHintView.setVisibility(View.GONE);
                if (vipHint) {
                    CircleProgressViewPortrait lockedButton = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record);
                    lockedButton.setImagePaintClick(false);
                }
            } else if (!vipMode.getPassed()) {
                ImageView vipHintView = (ImageView) this.itemView.findViewById(R.id.oral_vip_hint_iv);
                vipHintView.setVisibility(View.VISIBLE);
            } else {
                ImageView vipHintView = (ImageView) this.itemView.findViewById(R.id.oral_vip_hint_iv);
                vipHintView.setVisibility(View.GONE);
            }

        }

        /**
         * Only hands the inflated item view to RecyclerView.ViewHolder; all view lookups happen in
         * the methods above.
         */
        public WordViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }
}
