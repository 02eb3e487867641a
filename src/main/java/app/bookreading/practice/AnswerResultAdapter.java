/*
 * Shows the options of a reading-practice question as a result list. Each row is either an image
 * with its key label or a key with its text, and each key is coloured to mark the user's choice
 * against the correct one. The caller fills itemList, sets practiceType, then sets userAnswer and
 * correctAnswer. Each of the two answer setters redraws every row, but setPracticeType does not.
 * onBindViewHolder reads all three strings on every bind, so practiceType must be set before rows
 * are first drawn, and userAnswer before any row whose key matches correctAnswer is bound.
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

public final class AnswerResultAdapter extends RecyclerView.Adapter<AnswerResultAdapter.ResultItemHolder> {
    /**
     * Used for colour and dimension lookups, and passed as the context to the image loader.
     */
    public final Context context;
    /**
     * Held by reference, not copied, so the row count follows the caller's list. Changes to that
     * list still need a notify from the caller, since only the two answer setters call
     * notifyDataSetChanged.
     */
    public final ArrayList<BookReadingAskItem> itemList;
    /**
     * Key the user picked; the length check below treats an empty string as no pick. Null until
     * setUserAnswer is called.
     */
    public String userAnswer;
    /**
     * Key of the right option, compared with each row's key through equals. Null until
     * setCorrectAnswer is called.
     */
    public String correctAnswer;
    /**
     * Only the exact value "pic" selects the image layout; any other non-null value selects the
     * text layout.
     */
    public String practiceType;

    public AnswerResultAdapter(@NotNull Context context, @NotNull ArrayList<BookReadingAskItem> itemList) {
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
    public void onBindViewHolder(@NotNull final ResultItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The branch is chosen on each bind from the adapter-wide type. Both branches set the
        // visibility of all four views because one row layout holds both variants, and a recycled
        // holder keeps whatever visibility it was last given.
        if (practiceType.equals("pic")) {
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

            // The placeholder value passed here is the dp_5 dimension in pixels, truncated to a
            // whole number by the int cast.
            ImageOptions options = new ImageOptions();
            options.setEnabled(true);
            options.setPlaceholder((int) context.getResources().getDimension(R.dimen.dp_5));

            // Loads the item's getImg value into the image view through the shared loader on every
            // bind, so a reused row is given the current item's image.
            WorkLauncher.imageLoader.load(context, (ImageView) holder.itemView.findViewById(R.id.item_iv_answer),itemList.get(position).getImg(), options);

            ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setText(itemList.get(position).getKey());
            // the user's wrong choice is marked as error, the correct option as correct, the rest as undone
            if (itemList.get(position).getKey().equals(userAnswer) || itemList.get(position).getKey().equals(correctAnswer)) {
                // Only rows whose key equals the user's or the correct answer reach this point.
                // Example with correctAnswer "B": userAnswer "A" gives A error and B correct;
                // userAnswer "B" gives B correct; userAnswer "" gives B correct, because this
                // first test also needs the key to differ from the correct one. Every other key
                // falls to the outer else and shows as undone.
                if (userAnswer.length() == 0 && !(itemList.get(position).getKey().equals(correctAnswer))) {
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setTextColor(context.getResources().getColor(R.color.color_333333));
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_undo);
                } else if (itemList.get(position).getKey().equals(userAnswer) && !(itemList.get(position).getKey().equals(correctAnswer))) {
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_error);
                } else {
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_correct);
                }
            } else {
                ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setTextColor(context.getResources().getColor(R.color.color_333333));
                ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_undo);
            }
        } else {
            ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setVisibility(View.VISIBLE);
            ((TextView) holder.itemView.findViewById(R.id.item_tv_answer)).setVisibility(View.VISIBLE);
            ((ImageView) holder.itemView.findViewById(R.id.item_iv_answer)).setVisibility(View.GONE);
            ((TextView) holder.itemView.findViewById(R.id.item_tv_img_key)).setVisibility(View.GONE);

            ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setText(itemList.get(position).getKey());
            ((TextView) holder.itemView.findViewById(R.id.item_tv_answer)).setText(itemList.get(position).getText());

            // Same three-way colouring as the image branch, applied to the key label shown beside
            // the option text.
            if (itemList.get(position).getKey().equals(userAnswer) || itemList.get(position).getKey().equals(correctAnswer)) {
                if (userAnswer.length() == 0 && !(itemList.get(position).getKey().equals(correctAnswer))) {
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setTextColor(context.getResources().getColor(R.color.color_333333));
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_undo);
                } else if (itemList.get(position).getKey().equals(userAnswer) && !(itemList.get(position).getKey().equals(correctAnswer))) {
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_error);
                } else {
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                    ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_correct);
                }
            } else {
                ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setTextColor(context.getResources().getColor(R.color.color_333333));
                ((TextView) holder.itemView.findViewById(R.id.item_tv_key)).setBackgroundResource(R.drawable.bookreading_practice_answer_undo);
            }
        }
    }

    @NotNull
    @Override
    public ResultItemHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; every holder uses
        // this one layout whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookreading_practice_rv_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ResultItemHolder(view);
    }

    /**
     * Stores the key and redraws all rows so the correct option gets its colour; practiceType has
     * to be set before this runs.
     */
    public final void setCorrectAnswer(@NotNull String correctAnswer) {
        Intrinsics.checkNotNullParameter(correctAnswer, "correctAnswer");
        this.correctAnswer = correctAnswer;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so a new type shows only at the next bind, such as the one either answer
     * setter triggers.
     */
    public final void setPracticeType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.practiceType = type;
    }

    /**
     * Redraws every row. An empty string leaves the user's choice unmarked, while the row matching
     * correctAnswer is still coloured correct.
     */
    public final void setUserAnswer(@NotNull String userAnswer) {
        Intrinsics.checkNotNullParameter(userAnswer, "userAnswer");
        this.userAnswer = userAnswer;
        notifyDataSetChanged();
    }

    /**
     * Holder with no cached fields; each bind looks up its views again with findViewById.
     */
    public static final class ResultItemHolder extends RecyclerView.ViewHolder {
        public ResultItemHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }
}
