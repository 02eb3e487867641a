/*
 * Lists guide tasks in a RecyclerView. Each row has a description, optional environment and
 * experience rewards, and a status button. Statuses "0" and "1" get two active button styles; any
 * other status gets a grey ended style. Button taps go to the TaskClickListener given through
 * setListener, with the holder's current adapter position. A listener must therefore be set before
 * any row can be tapped.
 */
package app.study.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.GuideTaskListEntity;

import java.util.List;

import app.util2.TouchAnimator;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
    /**
     * The caller's list is held directly, and getItemCount reads its size each time.
     */
    public List<GuideTaskListEntity> tasks;
    public TaskClickListener listener;
    public Activity activity;

    public void setListener(TaskClickListener listener) {
        this.listener = listener;
    }

    public TaskAdapter(Activity activity, List<GuideTaskListEntity> tasks) {
        this.tasks = tasks;
        this.activity = activity;
        CommonVIPPowerEntity powerEntity = VipDataManager.getInstance().getLiveData().getValue();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final TaskViewHolder holder, int position) {
        GuideTaskListEntity entity = tasks.get(position);
        holder.taskDesText.setText(entity.getWord());
        // environment_num is a string and must be non-null, since equals is called on it. For
        // example, "5" shows +5, while "0" hides the view.
        holder.edText.setText("+" + entity.getEnvironment_num());
        // Visibility is set back to visible first, because a recycled holder may have been hidden
        // for an earlier task.
        holder.edText.setVisibility(View.VISIBLE);
        if (entity.getEnvironment_num().equals("0")) {
            holder.edText.setVisibility(View.GONE);
        }
        holder.expText.setText("+" + entity.getExp());
        holder.expText.setVisibility(View.VISIBLE);
        // Experience is numeric, and zero or negative values hide the view.
        if (entity.getExp() <= 0) {
            holder.expText.setVisibility(View.GONE);
        }
        // The position is read at tap time, not at bind time, so it reflects any moves since
        // binding.
        holder.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(holder.getAdapterPosition());
            }
        });
        if ("0".equals(entity.getStatus())) {
            // The color filter is cleared because a recycled holder may have been tinted for an
            // ended task.
            holder.statusIcon.clearColorFilter();
            holder.statusIcon.setImageResource(R.drawable.study_dialog_task_go_rectangle);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color
                    .study_color_ffffff));
            holder.statusText.setText(R.string.study_dialog_task_status_go);
        } else if ("1".equals(entity.getStatus())) {
            holder.statusIcon.clearColorFilter();
            holder.statusIcon.setImageResource(R.drawable.study_dialog_task_award_rectangle);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color
                    .study_color_FFB920));
            holder.statusText.setText(R.string.study_dialog_task_status_award);
        } else {
            // Ended tasks tint the icon white over whatever image it already holds, and grey out
            // the text.
            holder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.study_color_ffffff));
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.study_color_ABB5BC));
            holder.statusText.setText(R.string.study_dialog_task_status_end);
            holder.statusIcon.setClickable(false);
        }
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout is inflated with no parent view.
        View view = View.inflate(activity, R.layout.study_item_dialog_task_layout, null);
        return new TaskViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView taskDesText;
        public TextView edText;
        public TextView expText;
        public TextView statusText;
        public ImageView statusIcon;
        public RelativeLayout statusButton;

        public TaskViewHolder(View itemView) {
            super(itemView);
            taskDesText = (TextView) itemView.findViewById(R.id.item_task_des_tv);
            edText = (TextView) itemView.findViewById(R.id.item_task_ed_tv);
            expText = (TextView) itemView.findViewById(R.id.item_task_exp_tv);
            statusText = (TextView) itemView.findViewById(R.id.item_task_status_tv);
            statusIcon = (ImageView) itemView.findViewById(R.id.item_task_status_iv);
            statusButton = (RelativeLayout) itemView.findViewById(R.id.item_task_status_btn);

            // The press animation is attached once per holder, at creation, and not on each bind.
            TouchAnimator.attachPressAnimation(statusButton);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface TaskClickListener {
        void onClick(int position);
    }
}
