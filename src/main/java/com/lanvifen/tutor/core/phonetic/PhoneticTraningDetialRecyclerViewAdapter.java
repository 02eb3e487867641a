/*
 * Binds a list of phonetic entries to item views and reports taps on them to a listener. An entry
 * whose read count is the string "1" is drawn highlighted, with white text at size 24 and the
 * selected background. Any other entry gets the text size, colors and background that its holder
 * captured when it was created. Because each bind sets all three either way, a recycled view never
 * keeps a highlight from an earlier entry. A tap passes the current mode, the live adapter
 * position and the entry to the listener.
 */
package com.lanvifen.tutor.core.phonetic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.PhoneticTrainingEntiy;

import java.util.List;

public class PhoneticTraningDetialRecyclerViewAdapter extends RecyclerView.Adapter<PhoneticTraningDetialRecyclerViewAdapter.ItemViewHolder> {
    /**
     * Set through setItems; getItemCount and onBindViewHolder read it directly, so it must be
     * non-null before the RecyclerView asks for items.
     */
    public List<PhoneticTrainingEntiy.DataBean> items;
    public Context context;
    public OnItemClickListener listener;
    /**
     * Not used for display; it is only passed back as the first argument of onClickto, so a
     * listener can tell which mode the list was in.
     */
    public int mode;

    public PhoneticTraningDetialRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(com.lanvifen.tutor.core.R.layout.tutor_item_phonetic_traning_detial, parent, false);
        return new ItemViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        holder.contentText.setText(items.get(position).getPhonetic());
        if ("1".equals(items.get(position).getRead_count())) {
            // The one-argument setTextSize uses scaled pixels (sp), unlike the pixel value
            // restored in the else branch.
            holder.contentText.setTextSize(24);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.white));
            holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tutor_bg_phonetic_traning_show_select));
        } else {
            // getTextSize returned pixels when the holder was built, so the size is restored with
            // COMPLEX_UNIT_PX; using the default sp unit would scale it a second time.
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
            holder.contentText.setTextColor(holder.defaultTextColors);
            holder.contentLayout.setBackground(holder.defaultBackground);
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than taken from the bound
                    // position, because inserts or removals can shift the item after binding.
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an item, for example while
                    // it is being removed, so the tap is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onClickto(mode, adapterPosition, items.get(adapterPosition));
                }
            }
        });
    }

    public void setItems(List<PhoneticTrainingEntiy.DataBean> items) {
        this.items = items;
        // Rebinds every visible row, so a read-count change in the new list shows up at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public RelativeLayout contentLayout;
        /**
         * These three defaults come from the inflated layout before any bind changes them, so they
         * hold the layout's unhighlighted look.
         */
        private float defaultTextSize;
        private ColorStateList defaultTextColors;
        private Drawable defaultBackground;

        public ItemViewHolder(View itemView) {
            super(itemView);

            contentText = (TextView) itemView.findViewById(R.id.tv_content_show);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_show_content);
            defaultTextSize = contentText.getTextSize();
            defaultTextColors = contentText.getTextColors();
            defaultBackground = contentLayout.getBackground();
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    //对外的接口回调类
    public interface OnItemClickListener {
        /**
         * The first argument receives the adapter's mode, not a position; the second argument is
         * the adapter position.
         */
        void onClickto(int pos, int position, PhoneticTrainingEntiy.DataBean data);
    }
}
