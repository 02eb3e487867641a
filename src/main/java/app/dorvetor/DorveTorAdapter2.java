/*
 * Binds a list of spoken-answer questions to RecyclerView rows. Each row has a record button, a
 * play-original button and a play-recording button, and each button passes a click with the row
 * position to an ItemClickListener. Question texts come from setItems and per-row results come
 * from addResults; the two lists run side by side and are read by the same position.
 * setSelectedPosition picks which bound holder is kept as currentHolder. updateProgress,
 * updateStatus and updateResult then change only that holder, and only while it still shows the
 * selected position. The pass flag from setVipMode sets how scores are formatted, whether the hint
 * icon shows and whether a record click counts as a re-record.
 */
package app.dorvetor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.DorveTorQuestionItem;
import com.lanvifen.draveto.model.observe.WorkDataRecordResult;
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus;
import com.lanvifen.draveto.widget.CircleProgressViewPortrait;

import app.fragment.PassResult;
import app.fragment.WorkMode;
import app.oral.span.OralSpanHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DorveTorAdapter2 extends RecyclerView.Adapter<DorveTorAdapter2.AnswerViewHolder> {
   /**
    * -1 means no row is selected; updateResult needs a real index here because it writes
    * resultList at this position.
    */
   public int selectedPosition = -1;
   public final ArrayList<DorveTorQuestionItem> itemList;
   /**
    * Read by position alongside itemList. hasScore reads it for every bound row, so it must have
    * at least as many entries as itemList; a null entry marks a row without a result.
    */
   public final ArrayList<WorkDataRecordResult> resultList;
   public DorveTorAdapter2.ItemClickListener itemClickListener;
   public boolean showVipHint;
   @NotNull
   public PassResult vipMode;
   /**
    * Holder last bound at selectedPosition. It may since have been recycled for another row, which
    * is why the update methods compare its adapter position before touching it.
    */
   public DorveTorAdapter2.AnswerViewHolder currentHolder;

   /**
    * Starts with an unpassed PassResult, so scores use the unpassed style and the hint rules for
    * that state apply until setVipMode is called.
    */
   public DorveTorAdapter2() {
      this.vipMode = new PassResult(false);
      WorkMode.defaultMode();
      this.resultList = new ArrayList<>();
      this.itemList = new ArrayList<>();
   }

   @Override
   @NotNull
   public DorveTorAdapter2.AnswerViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(com.lanvifen.draveto.R.layout.oral_reply_answer_layout, parent, false);
      return new DorveTorAdapter2.AnswerViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return this.itemList.size();
   }

   /**
    * Rebinds every row so onBindViewHolder can capture the holder at the new position in
    * currentHolder.
    */
   public final void setSelectedPosition(int p) {
      this.selectedPosition = p;
      this.notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(@NotNull final DorveTorAdapter2.AnswerViewHolder holder, final int position) {
      final DorveTorQuestionItem item = this.itemList.get(position);
      // Only a match assigns; binding any other position leaves currentHolder as it was.
      if (this.selectedPosition == position) {
         this.currentHolder = holder;
      }

      View textBackground = holder.itemView.findViewById(R.id.view_hw_text_ppr);
      textBackground.setVisibility(View.VISIBLE);
      TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_item_text);
      textView.setVisibility(View.VISIBLE);
      textView = (TextView) holder.itemView.findViewById(R.id.tv_item_text);
      // Numbering is one-based: position 2 with ask text "Hello" shows "3.Hello".
      textView.setText(position + 1 + "." + item.getAsk());
      ((CircleProgressViewPortrait) holder.itemView.findViewById(R.id.hw_record)).setImagePaintClick(true);
      // Scored rows show the score and playback controls; unscored rows fall back to the record
      // button only.
      if (this.hasScore(position)) {
         WorkDataRecordResult recordResult = this.resultList.get(position);
         holder.bindResult(recordResult, this.vipMode);
         holder.bindVipHint(this.vipMode, this.showVipHint);
      } else {
         holder.showEmptyState();
      }

      ((CircleProgressViewPortrait) holder.itemView.findViewById(R.id.hw_record)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Pass state and score are read at click time, while position is the one captured at
            // bind. A passed user or an unscored row gives true, so only an unpassed user clicking
            // a scored row gets false.
            boolean reRecord = getVipMode(DorveTorAdapter2.this).getPassed() || !hasScoreAt(DorveTorAdapter2.this, position);
            getItemClickListener(DorveTorAdapter2.this).onRecordClick(reRecord, position);
         }
      });
      ((CircleProgressViewPortrait) holder.itemView.findViewById(R.id.hw_play_o)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            getItemClickListener(DorveTorAdapter2.this).onPlayOriginal(position);
         }
      });
      ((CircleProgressViewPortrait) holder.itemView.findViewById(R.id.hw_play_r)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            getItemClickListener(DorveTorAdapter2.this).onPlayRecord(position);
         }
      });
   }

   // A result counts only when it carries evaluation data and a non-negative score.
   public final boolean hasScore(int position) {
      // A null entry gives false; a position past the end of resultList throws instead of
      // returning false.
      WorkDataRecordResult result = this.resultList.get(position);
      return (result != null ? result.getResultResult() : null) != null && result.getScore() >= 0;
   }

   public final void setItemClickListener(@NotNull DorveTorAdapter2.ItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
   }

   /**
    * resultList is not changed here, so its entries keep the positions they had before.
    */
   public final void setItems(@NotNull ArrayList<DorveTorQuestionItem> newList) {
      this.itemList.clear();
      if (!newList.isEmpty()) {
         this.itemList.addAll(newList);
      }

      this.notifyDataSetChanged();
   }

   /**
    * Ignored when no holder is captured or the captured holder now shows another row.
    */
   public final void updateProgress(float progress) {
      DorveTorAdapter2.AnswerViewHolder holder = this.currentHolder;
      if (holder != null && holder.getAdapterPosition() == this.selectedPosition) {
         holder = this.currentHolder;
         if (holder != null) {
            holder.setPlayProgress(progress);
         }
      }

   }

   public final void updateResult(@NotNull WorkDataRecordResult result) {
      // Stored before the holder check so a later bind of this row shows the result even if the
      // holder was recycled. Throws while selectedPosition is -1.
      this.resultList.set(this.selectedPosition, result);
      DorveTorAdapter2.AnswerViewHolder holder = this.currentHolder;
      if (holder != null && holder.getAdapterPosition() == this.selectedPosition) {
         holder = this.currentHolder;
         if (holder != null) {
            holder.bindResult(result, this.vipMode);
         }

         holder = this.currentHolder;
         if (holder != null) {
            holder.bindVipHint(this.vipMode, this.showVipHint);
         }
      }

   }

   /**
    * Appends after existing entries, so the first call on an empty list fills positions from 0.
    */
   public final void addResults(@NotNull List<WorkDataRecordResult> resultLists) {
      this.resultList.addAll(resultLists);
   }

   public final void updateStatus(@NotNull WorkDataRecordStatus data) {
      DorveTorAdapter2.AnswerViewHolder holder = this.currentHolder;
      if (holder != null && holder.getAdapterPosition() == this.selectedPosition) {
         holder = this.currentHolder;
         if (holder != null) {
            holder.bindRecordStatus(data);
         }
      }

   }

   /**
    * Only stores the values without notifying; rows already bound keep their old formatting until
    * rebound or refreshed through updateResult.
    */
   public final void setVipMode(@NotNull PassResult vipMode, boolean showVipHint) {
      this.vipMode = vipMode;
      this.showVipHint = showVipHint;
   }

   /**
    * Static accessors used by the click listeners in onBindViewHolder to read the adapter's state
    * at click time.
    */
   public static final ItemClickListener getItemClickListener(DorveTorAdapter2 adapter) {
      return adapter.itemClickListener;
   }

   public static final PassResult getVipMode(DorveTorAdapter2 adapter) {
      return adapter.vipMode;
   }

   public static final boolean hasScoreAt(DorveTorAdapter2 adapter, int position) {
      return adapter.hasScore(position);
   }

   /**
    * Each callback receives the adapter position captured when the row was bound.
    */
   public interface ItemClickListener {
      void onPlayRecord(int position);

      void onPlayOriginal(int position);

      void onRecordClick(boolean reRecord, int position);
   }

   public static final class AnswerViewHolder extends RecyclerView.ViewHolder {
      public final CircleProgressViewPortrait playRecordView;

      public AnswerViewHolder(@NotNull View itemView) {
         super(itemView);
         CircleProgressViewPortrait playOriginalView = (CircleProgressViewPortrait) itemView.findViewById(R.id.hw_play_o);
         this.playRecordView = (CircleProgressViewPortrait) itemView.findViewById(R.id.hw_play_r);
      }

      public final void setPlayProgress(float progress) {
         // -1 hides the play-recording area. A value from 0 up to but not including 100 is drawn
         // as given, so 42.5 stays 42.5. Any other value, such as 100 or -3, shows the area with
         // the ring reset to 0.
         if (progress == -1.0F) {
            RelativeLayout playRecordLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playr);
            playRecordLayout.setVisibility(View.GONE);
         } else {
            RelativeLayout playRecordLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playr);
            playRecordLayout.setVisibility(View.VISIBLE);
            CircleProgressViewPortrait progressView;
            if (!(progress < 0) && !(progress >= 100.0F)) {
               progressView = this.playRecordView;
               progressView.setProgress(progress);
            } else {
               progressView = this.playRecordView;
               progressView.setProgress(0.0F);
            }
         }

      }

      public final void bindRecordStatus(@NotNull WorkDataRecordStatus data) {
         RelativeLayout recordLayout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_record);
         recordLayout.setVisibility(View.VISIBLE);
         View recordView = this.itemView.findViewById(R.id.hw_record);
         recordView.setVisibility(View.VISIBLE);
         // While evaluating, the ring keeps whatever progress it had. Otherwise a percent strictly
         // between 0 and 100, such as 50, is drawn, and 0 or 100 resets the ring to 0.
         if (data.isEvaluating()) {
            recordView = this.itemView.findViewById(R.id.hw_record);
            recordView.setVisibility(View.VISIBLE);
         } else if (!(data.getPercent() <= 0) && !(data.getPercent() >= 100)) {
            CircleProgressViewPortrait progressView = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record);
            progressView.setProgress(data.getPercent());
         } else {
            CircleProgressViewPortrait progressView = (CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record);
            progressView.setProgress(0.0F);
         }

      }

      /**
       * Resets every control a previous bind may have shown, since recycled holders keep their
       * earlier visibility.
       */
      public final void showEmptyState() {
         ImageView vipHintView = (ImageView) this.itemView.findViewById(R.id.oral_vip_hint_iv);
         vipHintView.setVisibility(View.GONE);
         TextView scoreView = (TextView) this.itemView.findViewById(R.id.tv_item_score);
         scoreView.setVisibility(View.GONE);
         RelativeLayout layout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playo);
         layout.setVisibility(View.GONE);
         layout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playr);
         layout.setVisibility(View.GONE);
         layout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_record);
         layout.setVisibility(View.VISIBLE);
      }

      /**
       * Play-original stays hidden even for scored rows; OralSpanHelper styles the score text
       * according to the pass flag.
       */
      public final void bindResult(@NotNull WorkDataRecordResult recordResult, @NotNull PassResult vipMode) {
         RelativeLayout layout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_record);
         layout.setVisibility(View.VISIBLE);
         layout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playr);
         layout.setVisibility(View.VISIBLE);
         layout = (RelativeLayout) this.itemView.findViewById(R.id.rvitem_rl_playo);
         layout.setVisibility(View.GONE);
         OralSpanHelper spanHelper = OralSpanHelper.INSTANCE;
         TextView scoreView = (TextView) this.itemView.findViewById(R.id.tv_item_score);
         spanHelper.setSmallScore(scoreView, recordResult.getScore(), vipMode.getPassed());
      }

      /**
       * Three cases: unpassed with the hint requested hides the hint icon and makes the record
       * ring non-clickable; unpassed without the hint shows the icon; passed hides it. The
       * constants 8 and 0 are View.GONE and View.VISIBLE.
       */
      public final void bindVipHint(@NotNull PassResult vipMode, boolean showVipHint) {
         ((CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record)).setImagePaintClick(true);
         if (!vipMode.getPassed() && showVipHint) {
            ImageView vipHintView = (ImageView) this.itemView.findViewById(R.id.oral_vip_hint_iv);
            vipHintView.setVisibility(8);
            if (showVipHint) {
               ((CircleProgressViewPortrait) this.itemView.findViewById(R.id.hw_record)).setImagePaintClick(false);
            }
         } else if (!vipMode.getPassed()) {
            ImageView vipHintView = (ImageView) this.itemView.findViewById(R.id.oral_vip_hint_iv);
            vipHintView.setVisibility(0);
         } else {
            ImageView vipHintView = (ImageView) this.itemView.findViewById(R.id.oral_vip_hint_iv);
            vipHintView.setVisibility(8);
         }

      }
   }
}
