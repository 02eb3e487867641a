/*
 * RecyclerView adapter for a list of dialogue lines: even rows use the left layout and icon set,
 * odd rows use the right ones. updateState picks one active row, the recorder mode and a display
 * mode, then rebinds everything. While binding, the adapter caches the holder of the active row in
 * currentHolder. updateRecording, updateStatus and updateResult then push live recording, progress
 * and score changes straight to that cached holder, but only while it still reports the active
 * position. items and results are indexed by the same position, and updateResult stores each score
 * into results, so rebinds show the score again.
 */
package app.work.core.fragment.dialogue;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.PassResult;
import app.oral.common.listener.ScoreAnimEndListener;
import app.oral.span.AnimationKt;
import app.oral.span.OralSpanHelper;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.ReadSentenceItem;
import com.lanvifen.draveto.model.observe.WorkDataRecordResult;
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus;
import com.lanvifen.draveto.widget.DotPollingView;
import com.lanvifen.draveto.widget.ScoringTextview;
import com.lanvifen.draveto.widget.WaveProgressView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DialogueAdapter extends RecyclerView.Adapter<DialogueAdapter.DialogueViewHolder> {
    public final Context context;
    /**
     * Shares indexes with items; in modes 2 and 3 onBindViewHolder calls results.get(position) on
     * some rows, so the list must be at least as long as items there (null entries are allowed).
     */
    public final ArrayList<ReadSentenceItem> items;
    public final ArrayList<WorkDataRecordResult> results;
    /**
     * Index 0 is the icon for the active row and index 1 for every other row, so both icon lists
     * need at least two entries.
     */
    public final ArrayList<Integer> leftIcons;
    public final ArrayList<Integer> rightIcons;
    /**
     * Keeps the int default of 0 because the constructor never sets it, while rightViewType is 1;
     * getItemViewType and onCreateViewHolder both rely on the two values differing.
     */
    public int leftViewType;
    public boolean showRecorder;
    public int mode;
    public PassResult vipMode;
    public final int rightViewType;
    /**
     * Holder bound most recently at activePosition; RecyclerView may later reuse it for another
     * row, which is why each update method first compares its adapter position.
     */
    public DialogueAdapter.DialogueViewHolder currentHolder;
    public int activePosition;
    @Nullable
    public Function1<? super Integer, Unit> itemClickListener;

    /**
     * Once the list is empty, any row in mode 2 or 3 that reads results would fail, so the list
     * has to be refilled before such rows are bound again.
     */
    public final void clearResults() {
        this.results.clear();
        this.notifyDataSetChanged();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getItemClickListener() {
        // Narrows the stored `? super Integer` type to Integer; the adapter only ever invokes the
        // listener with an Integer position.
        return (Function1<Integer, Unit>) this.itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NotNull final DialogueAdapter.DialogueViewHolder holder, final int position) {
        ReadSentenceItem item = this.items.get(position);
        int iconRes;
        // Even positions are shown with the left layout and icons
        boolean isSelf = position % 2 == 0;
        // The active row is the only place currentHolder is assigned, so it stays unset until
        // updateState makes some row active.
        if (this.activePosition == position) {
            this.currentHolder = holder;
            if (this.showRecorder) {
                holder.getRecorderView().setVisibility(View.VISIBLE);
                holder.getCenterScoreView().setVisibility(View.INVISIBLE);
                // Pushes a fresh, non-evaluating status through updateProgress so a reused holder
                // does not keep wave progress from the row it showed before.
                holder.updateProgress(new WorkDataRecordStatus(0, 0.0F, false));
                // Hides the evaluation dots, which updateProgress may have left visible on this
                // holder.
                holder.dotView.setVisibility(View.GONE);
                holder.setPlaying(false);
            } else {
                holder.getRecorderView().setVisibility(View.GONE);
                holder.getCenterScoreView().setVisibility(View.GONE);
            }

            holder.getRootView().setBackgroundColor(ContextCompat.getColor(context, R.color.color_E6F8FF));
            iconRes = isSelf ? this.leftIcons.get(0) : this.rightIcons.get(0);
        } else {
            iconRes = isSelf ? this.leftIcons.get(1) : this.rightIcons.get(1);
            // Inactive rows drop the recorder, the centre score and the play animation, so a
            // reused holder carries none of them over.
            holder.resetPlayback();
            holder.getRootView().setBackgroundColor(Color.WHITE);
        }

        holder.getIconView().setImageResource(iconRes);
        // An empty role clears the role view.
        if (item.getRole().length() > 0) {
            holder.getRoleView().setText(String.valueOf(item.getRole()));
        } else {
            holder.getRoleView().setText("");
        }

        // Mode 1 always shows plain text, mode 2 shows scored results only on odd rows, and mode 3
        // only on even rows. For any other mode value the text view keeps whatever it held before.
        switch (this.mode) {
            case 1:
                holder.bindText(context, item.getText());
                break;
            case 2:
                if (isSelf) {
                    holder.bindText(context, item.getText());
                } else if (this.results.get(position) != null && this.results.get(position).getResultResult() != null && this.results.get(position).getScore() >= 0) {
                    WorkDataRecordResult recordResult = this.results.get(position);
                    holder.showResult(recordResult, this.vipMode);
                } else {
                    holder.bindText(context, item.getText());
                }
                break;
            case 3:
                if (isSelf) {
                    if (this.results.get(position) != null && this.results.get(position).getResultResult() != null && this.results.get(position).getScore() >= 0) {
                        WorkDataRecordResult recordResult = this.results.get(position);
                        holder.showResult(recordResult, this.vipMode);
                    } else {
                        holder.bindText(context, item.getText());
                    }
                } else {
                    holder.bindText(context, item.getText());
                }
                break;
        }

        // A new listener is set on every bind and captures the position from bind time.
        // getItemClickListener is read when the click happens, so a listener set after binding
        // still receives clicks.
        holder.getWaveView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1<Integer, Unit> listener = DialogueAdapter.this.getItemClickListener();
                if (listener != null) {
                    listener.invoke(position);
                }

            }
        });
    }

    @Override
    @NotNull
    public DialogueAdapter.DialogueViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, and any value other than leftViewType inflates the
        // right-hand layout.
        if (viewType == this.leftViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_dialogue_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_dialogue_right, parent, false);
        }

        // Both layouts must contain tv_play_again_toast, because the result of the lookup is used
        // without a null check.
        View playAgainToast = view.findViewById(R.id.tv_play_again_toast);
        playAgainToast.setVisibility(View.GONE);
        return new DialogueAdapter.DialogueViewHolder(view);
    }

    /**
     * The full rebind is what moves currentHolder to the new active row and applies the recorder
     * visibility; the update methods only act on the row after this has happened.
     */
    public final void updateState(int activePosition, boolean showRecorder, int mode) {
        this.showRecorder = showRecorder;
        this.mode = mode;
        this.activePosition = activePosition;
        this.notifyDataSetChanged();
    }

    public final void setItemClickListener(@Nullable Function1<? super Integer, Unit> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 4 maps to leftViewType and position 3 maps to rightViewType (1).
        return position % 2 == 0 ? this.leftViewType : this.rightViewType;
    }

    public final void updateRecording(boolean playing) {
        // Skips the update when the cached holder has been reused for another row, so playing
        // state never lands on the wrong line.
        if (this.currentHolder != null && this.currentHolder.getAdapterPosition() == this.activePosition) {
            DialogueViewHolder currentHolder = this.currentHolder;
            if (currentHolder != null) {
                currentHolder.setPlaying(playing);
            }
        }

    }

    public final void updateResult(@NotNull WorkDataRecordResult result) {
        // Stored before the holder check, so the score survives for later rebinds even when the
        // active row is off-screen; activePosition must be a valid index into results at this
        // point, which rules out the initial -1.
        this.results.set(this.activePosition, result);
        if (this.currentHolder != null && this.currentHolder.getAdapterPosition() == this.activePosition) {
            DialogueViewHolder currentHolder = this.currentHolder;
            if (currentHolder != null) {
                // Runs the scoring animation; once it ends, showScore switches the row to
                // showResult.
                currentHolder.showScore(result, this.vipMode);
            }
        }

    }

    public final void updateStatus(@NotNull WorkDataRecordStatus data) {
        if (this.currentHolder != null && this.currentHolder.getAdapterPosition() == this.activePosition) {
            DialogueViewHolder currentHolder = this.currentHolder;
            if (currentHolder != null) {
                currentHolder.updateProgress(data);
            }
        }

    }

    public final void setVipMode(@NotNull PassResult vipMode) {
        this.vipMode = vipMode;
    }

    /**
     * The lists passed in are stored as they are, not copied, so caller changes become visible
     * after the next notify. The adapter starts in mode 1 with no active row (-1) and a
     * PassResult(false).
     */
    public DialogueAdapter(@NotNull Context context, @NotNull ArrayList<ReadSentenceItem> items, @NotNull ArrayList<WorkDataRecordResult> resultList, @NotNull ArrayList<Integer> leftIcons, @NotNull ArrayList<Integer> rightIcons) {
        super();
        this.context = context;
        this.items = items;
        this.results = resultList;
        this.leftIcons = leftIcons;
        this.rightIcons = rightIcons;
        this.mode = 1;
        this.vipMode = new PassResult(false);
        this.rightViewType = 1;
        this.activePosition = -1;
    }

    /**
     * Looks up every child view once in its constructor; the adapter and the update methods then
     * work only through these cached views.
     */
    public static final class DialogueViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView iconView;
        public final TextView roleView;
        public final TextView contentEnView;
        public final ScoringTextview centerScoreView;
        public final TextView rightScoreView;
        public final ImageView playOriginView;
        public final View recorderView;
        public final WaveProgressView waveView;
        public final DotPollingView dotView;

        public final View getRecorderView() {
            return this.recorderView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final WaveProgressView getWaveView() {
            return this.waveView;
        }

        public final View getRootView() {
            return this.rootView;
        }

        public final TextView getRoleView() {
            return this.roleView;
        }


        public final ScoringTextview getCenterScoreView() {
            return this.centerScoreView;
        }

        public final void resetPlayback() {
            ImageView ivPlayOrigin = this.playOriginView;
            ivPlayOrigin.setVisibility(View.GONE);
            this.recorderView.setVisibility(View.GONE);
            this.centerScoreView.setVisibility(View.GONE);
            AnimationKt.removeFrameAnimation(ivPlayOrigin, R.drawable.ic_playing_anim_2);
        }

        /**
         * INVISIBLE keeps the right score view's space in the layout. Resetting the text colour
         * undoes any colouring that showResult applied when this holder showed a scored row.
         */
        public final void bindText(@NotNull Context context, @NotNull String text) {
            this.rightScoreView.setVisibility(View.INVISIBLE);
            this.contentEnView.setText(text);
            this.contentEnView.setTextColor(ContextCompat.getColor(context, R.color.color_828D93));
        }

        /**
         * Passing true shows the play icon and wave and starts the frame animation. Passing false
         * only stops the animation and leaves both views' visibility unchanged.
         */
        public final void setPlaying(boolean playing) {
            if (playing) {
                this.rightScoreView.setVisibility(View.INVISIBLE);
                ImageView ivPlayOrigin = this.playOriginView;
                ivPlayOrigin.setVisibility(View.VISIBLE);
                this.waveView.setVisibility(View.VISIBLE);
                AnimationKt.playFrameAnimation(ivPlayOrigin, R.drawable.anim_ic_playing);
            } else {
                ImageView ivPlayOrigin = this.playOriginView;
                AnimationKt.removeFrameAnimation(ivPlayOrigin, R.drawable.ic_playing_anim_2);
            }

        }

        public final void updateProgress(@NotNull WorkDataRecordStatus data) {
            // The range check runs first, so a percent below 0 or at least 100 (for example 100)
            // only resets progress to 0, even while evaluating. Inside the range, evaluating swaps
            // the wave for the dots; otherwise the wave shows the percent and adds the volume.
            if (data.getPercent() < 0 || data.getPercent() >= 100.0F) {
                this.waveView.setProgress(0.0F);
            } else if (data.isEvaluating()) {
                this.dotView.setVisibility(View.VISIBLE);
                this.waveView.setVisibility(View.GONE);
            } else {
                this.playOriginView.setVisibility(View.GONE);
                this.waveView.setVisibility(View.VISIBLE);
                this.waveView.setProgress(data.getPercent());
                this.waveView.addWave(data.getVolume());
            }

        }

        public final void showScore(@NotNull final WorkDataRecordResult result, @NotNull final PassResult vipMode) {
            this.dotView.setVisibility(View.GONE);
            this.rightScoreView.setVisibility(View.INVISIBLE);
            this.centerScoreView.setVisibility(View.VISIBLE);
            // rightScoreView is handed to the animation together with the pass flag from vipMode.
            this.centerScoreView.startScoringAnimation(result.getScore(), this.rightScoreView, vipMode.getPassed());
            // The listener is attached after the animation starts. When the animation ends, it
            // hides the centre score and calls showResult, which shows the final colored text and
            // right-hand score.
            this.centerScoreView.setScoreAnimaEndListener(new ScoreAnimEndListener() {
                @Override
                public void onScoreAnimEnd(int score) {
                    DialogueAdapter.DialogueViewHolder.this.getCenterScoreView().setVisibility(View.INVISIBLE);
                    DialogueAdapter.DialogueViewHolder.this.showResult(result, vipMode);
                }
            });
        }

        public final void showResult(@NotNull WorkDataRecordResult recordResult, @NotNull PassResult vipMode) {
            this.playOriginView.setVisibility(View.GONE);
            // Hides the play icon first, then passes the score, the result data and the pass flag
            // to OralSpanHelper.
            OralSpanHelper.INSTANCE.bindResultViews(this.rightScoreView, this.contentEnView, recordResult.getScore(), recordResult.getResultResult(), vipMode.getPassed());
        }

        /**
         * Both layouts go through this one constructor, so each must define every ID looked up
         * here.
         */
        public DialogueViewHolder(@NotNull View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.root_view);
            this.iconView = itemView.findViewById(R.id.iv_icon);
            this.roleView = itemView.findViewById(R.id.tv_role);
            this.contentEnView = itemView.findViewById(R.id.tv_content_en);
            this.centerScoreView = itemView.findViewById(R.id.tv_score_center);
            this.rightScoreView = itemView.findViewById(R.id.tv_score_right);
            this.playOriginView = itemView.findViewById(R.id.iv_play_origin);
            this.recorderView = itemView.findViewById(R.id.include_recorder);
            this.waveView = itemView.findViewById(R.id.pv_recorder);
            this.dotView = itemView.findViewById(R.id.dot_view);
        }
    }
}
