/*
 * Shows message categories in a RecyclerView, each with a title and an unread count badge. When a
 * message has no title, its type is mapped to a fixed label. The count string is parsed to decide
 * whether and how the badge appears. Clicks report only the row position to
 * OnMessageClickListener.
 */
package app.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.user.core.R;
import com.lanvifen.user.core.entity.UserMsgDataBean;

import app.util2.StringUtils2;

import java.util.List;

/**
 * 消息列表
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    /**
     * May be null; getItemCount then reports 0 rows.
     */
    public List<UserMsgDataBean> messages;

    public MessageAdapter(List<UserMsgDataBean> messages) {
        this.messages = messages;
    }

    public OnMessageClickListener listener;

    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_recycle_item_message_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        UserMsgDataBean message = messages.get(position);
        // With an empty title, the known types study, pk, sys and interact get fixed labels. Any
        // other type is shown as its own text.
        if (StringUtils2.isEmpty(message.getTitle())) {
            switch (message.getType()) {
                case "study":
                    holder.titleView.setText("学习消息");
                    break;
                case "pk":
                    holder.titleView.setText("PK消息");
                    break;
                case "sys":
                    holder.titleView.setText("系统消息");
                    break;
                case "interact":
                    holder.titleView.setText("互动消息");
                    break;
                default:
                    holder.titleView.setText(message.getType());
                    break;
            }
        } else {
            holder.titleView.setText(message.getTitle());
        }
        int count = 0;
        // A count that cannot be parsed stays 0 and hides the badge.
        try {
            count = Integer.parseInt(message.getNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            // Counts above 99 show 99+. Otherwise the original string is shown, so 07 parses to 7
            // but appears as 07.
            if (count > 99) {
                holder.countView.setText("99+");
            } else {
                holder.countView.setText(message.getNum());
            }
        } else {
            // Zero and negative counts hide the badge.
            holder.countView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the bound position is passed, so the listener has to look up the
                    // message itself.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView countView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tx_title);
            countView = itemView.findViewById(R.id.tx_number);
        }
    }

    public interface OnMessageClickListener {
        void onItemClick(int pos);
    }
}
