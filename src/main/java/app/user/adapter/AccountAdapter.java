/*
 * Lists saved login accounts in a RecyclerView, showing each account's nickname, username and
 * round avatar. The row whose username equals currentUser's is marked with the check icon and
 * cannot be clicked through. Edit mode turns the other rows' icon into a delete icon and dims the
 * current user's row. Clicks on a row or its icon go to OnAccountClickListener with the row
 * position. setAccounts and setEditMode replace the state and rebind every row.
 */
package app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.business.entity.LoginAccountBean;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.user.core.R;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {
    /**
     * Read directly by onBindViewHolder and getItemCount. Replace it through setAccounts so the
     * rows are rebound.
     */
    public List<LoginAccountBean> accounts;
    /**
     * Compared by username with each row on every bind and click, so its getUsername() must not be
     * null.
     */
    public UserInfoEntity currentUser;
    /**
     * Change it through setEditMode, which rebinds all rows. Assigning it directly leaves visible
     * rows showing the old mode.
     */
    public boolean editMode = false;

    public boolean isEditMode() {
        return editMode;
    }

    public Context context;
    public OnAccountClickListener listener;

    public AccountAdapter(Context context, List<LoginAccountBean> accounts, UserInfoEntity currentUser) {
        this.context = context;
        this.accounts = accounts;
        this.currentUser = currentUser;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_add_account_item_layout, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        final LoginAccountBean account = accounts.get(position);
        // Colors, alpha and icon are reset on every bind because a recycled holder may still carry
        // the dimmed or current-user look from an earlier row.
        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_707b81));
        holder.ekNumView.setTextColor(context.getResources().getColor(R.color.color_707b81));
        holder.nameView.setText(account.getUserInfoEntity().getNicename());
        holder.ekNumView.setText("账号:" + account.getUserInfoEntity().getUsername());
        ImageLoaderManager.getInstance().loadCircleImage(holder.avatarView, account.getUserInfoEntity().getAvatar(), R.drawable.common_head_default);
        holder.checkView.setAlpha(1f);
        holder.avatarView.setAlpha(1f);
        if (editMode) {
            holder.checkView.setImageResource(R.mipmap.user_add_account_delete);
        } else {
            holder.checkView.setImageResource(R.mipmap.user_add_account_no_check);
        }
        // This runs after the edit-mode icon is set, so the current user's row always ends with
        // the check icon. In edit mode it is dimmed to half alpha instead of getting the delete
        // icon.
        if (currentUser.getUsername().equals(account.getUserInfoEntity().getUsername())) {
            //当前用户
            if (editMode) {
                holder.checkView.setAlpha(0.5f);
                holder.avatarView.setAlpha(0.5f);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_80707b81));
                holder.ekNumView.setTextColor(context.getResources().getColor(R.color.color_80707b81));
            }
            holder.checkView.setImageResource(R.mipmap.user_add_account_check);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the current user's row are ignored. The position passed on is the one
                // captured when the row was bound.
                if (listener != null && !currentUser.getUsername().equals(account.getUserInfoEntity().getUsername())) {
                    listener.onItemClick(position, v);
                }
            }
        });
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !currentUser.getUsername().equals(account.getUserInfoEntity().getUsername())) {
                    listener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return accounts == null ? 0 : accounts.size();
    }

    public void setAccounts(List<LoginAccountBean> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public void setListener(AccountAdapter.OnAccountClickListener listener) {
        this.listener = listener;
    }

    public interface OnAccountClickListener {
        void onItemClick(int pos, View v);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView ekNumView;
        public ImageView checkView;
        public ImageView avatarView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            ekNumView = itemView.findViewById(R.id.tv_ek_num);
            checkView = itemView.findViewById(R.id.iv_check);
            avatarView = itemView.findViewById(R.id.iv_head);
        }
    }
}
