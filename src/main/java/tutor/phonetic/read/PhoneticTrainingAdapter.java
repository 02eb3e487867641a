/*
 * Lists phonetic training groups; each row shows a title and a horizontal nested RecyclerView of
 * that group's items. onBindViewHolder builds a new PhoneticTraningDetialRecyclerViewAdapter on
 * each bind, gives it the group's data and the shared click listener, and passes the row position
 * through setMode. The item count is zero when the list is null.
 */
package tutor.phonetic.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.phonetic.PhoneticTraningDetialRecyclerViewAdapter;
import com.lanvifen.tutor.entity.PhoneticTrainingEntiy;

import java.util.List;

public class PhoneticTrainingAdapter extends RecyclerView.Adapter<PhoneticTrainingAdapter.PhoneticTrainingViewHolder> {
    public List<PhoneticTrainingEntiy> mItems;
    public Context mContext;
    public PhoneticTraningDetialRecyclerViewAdapter.OnItemClickListener listener;
    /**
     * Refers to the detail adapter made by the most recent bind, not to that of any particular
     * row, since every bind replaces it.
     */
    public PhoneticTraningDetialRecyclerViewAdapter detailsAdapter;

    public PhoneticTrainingAdapter(List<PhoneticTrainingEntiy> items, Context context,
                                   PhoneticTraningDetialRecyclerViewAdapter.OnItemClickListener listener) {
        mContext = context;
        mItems = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PhoneticTrainingAdapter.PhoneticTrainingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tutor_item_phonetic_traning_list, parent, false);
        return new PhoneticTrainingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhoneticTrainingViewHolder holder, final int position) {
        // Resets alpha to 1 on each bind so a recycled view never keeps a value left from an
        // earlier use.
        holder.itemView.setAlpha(1f);
        holder.titleView.setText(mItems.get(position).getTitle());
        detailsAdapter = new PhoneticTraningDetialRecyclerViewAdapter(mContext);
        detailsAdapter.setItems(mItems.get(position).getData());
        detailsAdapter.setListener(listener);
        // A new horizontal layout manager is set on each bind, so the group's items scroll
        // sideways inside the vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.listView.setLayoutManager(linearLayoutManager);
        holder.listView.setAdapter(detailsAdapter);
        // The row position serves as the mode (row 0 gets mode 0, row 2 gets mode 2), and it is
        // set after the adapter is attached.
        detailsAdapter.setMode(position);
    }

    @Override
    public int getItemCount() {
        int count = mItems == null ? 0 : mItems.size();
        return count;
    }

    public class PhoneticTrainingViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RecyclerView listView;

        /**
         * Finds the title and nested list views once per holder, so later binds do not search the
         * layout again.
         */
        public PhoneticTrainingViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_show_type);
            listView = itemView.findViewById(R.id.rv_list_item);
        }
    }
}
