/*
 * Binds a list of mode descriptions to rows of the item_mode_info layout, each row showing a
 * title, a description and a logo image. The constructor keeps the caller's list reference rather
 * than a copy, and getItemCount reads its current size.
 */
package lanvifen.bookreading.ui.modeinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ModeInfoAdapter extends RecyclerView.Adapter<ModeInfoAdapter.ModeInfoViewHolder> {

    public final Context context;
    public final List<ModeInfoItem> items;

    public ModeInfoAdapter(@NotNull Context mContext, @NotNull List<ModeInfoItem> data) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(data, "data");
        context = mContext;
        items = data;
    }

    @Override
    public void onBindViewHolder(@NotNull ModeInfoViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ModeInfoItem modeItem = items.get(position);
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
        TextView tvContent = holder.itemView.findViewById(R.id.tv_content);
        ImageView ivLogo = holder.itemView.findViewById(R.id.iv_logo);
        
        tvTitle.setText(modeItem.getTitle());
        tvContent.setText(modeItem.getContent());
        ivLogo.setImageResource(modeItem.getLogoRes());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NotNull
    @Override
    public ModeInfoViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing the parent with attachToRoot false gives the row the parent's layout params, and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_mode_info,
                parent,
                false
        );
        return new ModeInfoViewHolder(view);
    }

    public static final class ModeInfoViewHolder extends RecyclerView.ViewHolder {
        public ModeInfoViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

}
