/*
 * Shows a selectable list of unit names in a RecyclerView, with an optional header view at adapter
 * position 0. When a header is set, every adapter position is one greater than its data index, and
 * getDataPosition converts back. The selected index is kept in data coordinates and highlighted on
 * bind. Tapping a row notifies the listener, moves the selection and redraws all rows.
 */
package com.lanvifen.tutor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.TutorUnitsListEntity;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TutorUnitListAdapter extends RecyclerView.Adapter<TutorUnitListAdapter.UnitViewHolder> {
    public final Context context;
    public final List<TutorUnitsListEntity> entities = new ArrayList<>();
    public OnItemClickListener listener;
    /**
     * Data index of the highlighted row; -1 means none.
     */
    public int selectedPosition = -1;

    public View headerView;

    public TutorUnitListAdapter(Context context) {
        this.context = context;
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Example: with a header, layout position 3 is data index 2 and the header itself maps to
        // -1.
        return headerView != null ? position - 1 : position;
    }

    @Override
    public void onBindViewHolder(@NonNull UnitViewHolder holder, int position) {
        // Header rows (view type 0) get no binding.
        if (getItemViewType(holder.getAdapterPosition()) == 0) return;
        final int finalFos = getDataPosition(holder);
        if (holder instanceof UnitViewHolder) {
            if (listener != null) {
                // The click listener is attached only if one was set before this bind; setting it
                // later takes effect on the next rebind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, finalFos);
                        selectedPosition = finalFos;
                        // A full refresh is needed so the previously selected row loses its
                        // highlight.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        // Holders are recycled, so the check mark is reset before deciding whether this row shows
        // it.
        holder.checkedView.setVisibility(View.GONE);

        if (selectedPosition == finalFos) {
            holder.contentView.setTextColor(context.getResources().getColor(R.color.tutor_color_59cff0));
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setTextColor(context.getResources().getColor(R.color.tutor_color_707b81));
        }


        if (finalFos < 0) {
            return;
        }

        // The bounds check skips positions outside the current data.
        if (CollectionUtils.isNotEmpty(entities)
                && finalFos < entities.size()) {
            TutorUnitsListEntity entity = entities.get(finalFos);
            holder.contentView.setText(entity.getUnit_name());
        }

    }

    @NonNull
    @Override
    public UnitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is produced only when a header exists, so the header holder is returned only
        // then.
        if (headerView != null && viewType == 0) {
            return new UnitViewHolder(headerView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.tutor_unit_list_item, parent, false);
        return new UnitViewHolder(view);
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return headerView == null ? entities.size() : entities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return 1;
        }
        if (position == 0) {
            return 0;
        }
        return 1;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents by copying into the internal list, so later changes to entityList are
     * not reflected; a null or empty list leaves the adapter empty.
     */
    public void setData(List<TutorUnitsListEntity> entityList, int selectPosition) {
        this.selectedPosition = selectPosition;
        if (entities.size() > 0) {
            entities.clear();
        }
        if (CollectionUtils.isNotEmpty(entityList)) {
            entities.addAll(entityList);
        }
        notifyDataSetChanged();
    }

    public static class UnitViewHolder extends RecyclerView.ViewHolder {
        public final TextView contentView;
        public final ImageView checkedView;

        public UnitViewHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.tv_unit_item_content);
            checkedView = (ImageView) view.findViewById(R.id.iv_unit_item_checked);
        }

    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
