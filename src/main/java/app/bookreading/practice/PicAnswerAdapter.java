/*
 * Shows the options of a reading-practice question as a selectable list. Each row is either an
 * image with its key label or a key with its text, and the row whose key equals userAnswer is
 * highlighted. A tap on any of a row's views reports that row's position and key to the listener
 * given to setCustomItemViewClick. The adapter never changes userAnswer itself, so the highlight
 * moves only when the caller passes a key to setUserAnswer, which redraws all rows. practiceType
 * and the listener are read without checks, so both must be set before rows are bound or tapped.
 */
package app.bookreading.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.BookReadingAskItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.image.ImageOptions;
import work.launcher.WorkLauncher;
import kotlin.jvm.internal.Intrinsics;

public final class PicAnswerAdapter extends RecyclerView.Adapter<PicAnswerAdapter.PicItemHolder> {
    /**
     * Source of colours and the placeholder dimension, and the context handed to the image loader.
     */
    public final Context context;
    /**
     * Held by reference; the positions reported to the listener index into this list.
     */
    public final ArrayList<BookReadingAskItem> itemList;
    /**
     * Key to highlight. Because the match uses equals, null or any value that matches no key
     * leaves every row undone.
     */
    public String userAnswer;
    /**
     * Receives every row tap. It is null until setCustomItemViewClick is called and is
     * dereferenced without a check in each click handler.
     */
    public OnItemClickListener customItemViewClick;
    /**
     * Exactly "pic" picks the image layout; any other value picks the text layout.
     */
    public String practiceType;

    public PicAnswerAdapter(@NotNull Context context, @NotNull ArrayList<BookReadingAskItem> itemList) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NotNull final PicItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Both branches set all four views' visibility, since the same layout holds both variants
        // and recycled holders keep their last setting.
        if (practiceType.equals("pic")){
            TextView item_tv_key = ((TextView) holder.itemView.findViewById(R.id.item_tv_key));
            Intrinsics.checkNotNullExpressionValue(item_tv_key, "holder.itemView.item_tv_key");
            item_tv_key.setVisibility(View.GONE);

            TextView item_tv_answer = ((TextView) holder.itemView.findViewById(R.id.item_tv_answer));
            Intrinsics.checkNotNullExpressionValue(item_tv_answer, "holder.itemView.item_tv_answer");
            item_tv_answer.setVisibility(View.GONE);

            ImageView item_iv_answer = ((ImageView) holder.itemView.findViewById(R.id.item_iv_answer));
            Intrinsics.checkNotNullExpressionValue(item_iv_answer, "holder.itemView.item_iv_answer");
            item_iv_answer.setVisibility(View.VISIBLE);

            TextView item_tv_img_key = ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key));
            Intrinsics.checkNotNullExpressionValue(item_tv_img_key, "holder.itemView.item_tv_img_key");
            item_tv_img_key.setVisibility(View.VISIBLE);

            ImageOptions options = new ImageOptions();
            options.setEnabled(true);
            // The placeholder value is the dp_5 dimension in pixels, truncated to int by the cast.
            options.setPlaceholder((int) context.getResources().getDimension(R.dimen.dp_5));


            // Loads the item's getImg value into the image view on every bind.
            WorkLauncher.imageLoader.load(context, (ImageView) holder.itemView.findViewById(R.id.item_iv_answer),itemList.get(position).getImg(), options);
            ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setText(itemList.get(position).getKey());

            // There are only two states here. The chosen key gets white text on the selected-tab
            // background, and every other key gets dark text on the undone background. Example:
            // keys A, B, C with userAnswer "B" give B selected and A, C undone.
            if (!(itemList.get(position).getKey().equals(userAnswer))) {
                ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setTextColor(context.getResources().getColor(R.color.color_333333));
                ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_undo);
            } else {
                ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setBackgroundResource(R.drawable.bookreading_practice_tab_selected);
            }

        } else {
            ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setVisibility(View.VISIBLE);
            ((TextView) holder.itemView.findViewById(R.id.item_tv_answer)).setVisibility(View.VISIBLE);
            ((ImageView) holder.itemView.findViewById(R.id.item_iv_answer)).setVisibility(View.GONE);
            ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setVisibility(View.GONE);

            ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setText(itemList.get(position).getKey());
            ((TextView) holder.itemView.findViewById(R.id.item_tv_answer)).setText(itemList.get(position).getText());

            // Same two-state highlight as the image branch, applied to the key label of the text
            // layout.
            if (!(itemList.get(position).getKey().equals(userAnswer))) {
                ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setTextColor(context.getResources().getColor(R.color.color_333333));
                ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_undo);
            } else {
                ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setBackgroundResource(R.drawable.bookreading_practice_tab_selected);
            }
        }

        ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Uses the position captured at bind time. It stays in step with the list because
                // setUserAnswer rebinds every row, so any other change to the list must also be
                // followed by a notify.
                customItemViewClick.onItemClick(position, itemList.get(position).getKey());
            }
        });

        ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                customItemViewClick.onItemClick(position, itemList.get(position).getKey());
            }
        });

        ((TextView) holder.itemView.findViewById(R.id.item_tv_answer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                customItemViewClick.onItemClick(position, itemList.get(position).getKey());
            }
        });

        ((ImageView) holder.itemView.findViewById(R.id.item_iv_answer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Tapping the image reports the same as tapping its key label. Views set GONE by
                // the other layout receive no taps, so each layout reports only through its
                // visible views.
                customItemViewClick.onItemClick(position, itemList.get(position).getKey());
            }
        });

    }

    @NotNull
    @Override
    public PicItemHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // One layout for every viewType, inflated unattached because RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookreading_practice_rv_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new PicItemHolder(view);
    }

    /**
     * Does not redraw. The handlers read this field at tap time, so a new listener also takes
     * effect for rows already shown.
     */
    public final void setCustomItemViewClick(@NotNull OnItemClickListener click) {
        Intrinsics.checkNotNullParameter(click, "click");
        this.customItemViewClick = click;
    }

    /**
     * No notify here, so the layout changes only at the next bind, for example after
     * setUserAnswer.
     */
    public final void setPracticeType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.practiceType = type;
    }

    /**
     * Replaces the highlighted key and redraws all rows, so the previous choice loses its
     * highlight.
     */
    public final void setUserAnswer(@NotNull String userAnswer) {
        Intrinsics.checkNotNullParameter(userAnswer, "userAnswer");
        this.userAnswer = userAnswer;
        notifyDataSetChanged();
    }

    /**
     * Caches nothing; views are found again on each bind.
     */
    public static final class PicItemHolder extends RecyclerView.ViewHolder {
        public PicItemHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    /**
     * Callback for row taps, given the row's position as captured at bind time and its key string.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, @NotNull String key);
    }
}
