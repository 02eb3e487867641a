/*
 * Shows grades as selectable text rows, drawing the grade whose id matches selectedGradeId with
 * the checked background and highlight colour and the rest with the plain ones. A click repaints
 * the previously recorded title view as plain, paints the clicked one as checked, records it, then
 * passes the position to the listener if one is set. The grade list and the starting id come from
 * the constructor, and setSelectedGradeId only takes effect on later binds.
 */
package app.college.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.EkSelectBookBean;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeViewHolder> {
    public final Activity activity;
    public List<EkSelectBookBean.Grade> grades;
    public OnGradeClickListener onItemClickListener;
    /**
     * Title view of the highlighted grade, set when the matching row binds or a row is clicked;
     * while it is null a click has nothing to revert.
     */
    public TextView selectedTextView = null;
    public String selectedGradeId = "";

    /**
     * gradeId must not be null, since binding calls equals on it, and grades must not be null, as
     * getItemCount reads its size.
     */
    public GradeAdapter(Activity activity, List<EkSelectBookBean.Grade> grades, String gradeId) {
        this.activity = activity;
        this.grades = grades;
        this.selectedGradeId = gradeId;
    }

    @Override
    public void onBindViewHolder(GradeViewHolder holder, final int position) {
        holder.titleView.setText(grades.get(position).getGrades_title());
        if (selectedGradeId.equals(grades.get(position).getGrades_id())) {
            selectedTextView = holder.titleView;
            holder.titleView.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                    R.drawable.college_bg_select_book_checked,
                    null));
            holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.college_color_59cff0
                    , null));
        } else {
            holder.titleView.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                    R.drawable.college_bg_select_book,
                    null));
            holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.college_color_707b81
                    , null));
        }
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverting the old view before painting the new one keeps the checked look on a
                // single title instead of leaving the previous one marked.
                if (selectedTextView != null) {
                    selectedTextView.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.college_bg_select_book,
                            null));
                    selectedTextView.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                            R.color.college_color_707b81,
                            null));
                }
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                        R.color.college_color_59cff0,
                        null));
                holder.titleView.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.college_bg_select_book_checked,
                        null));

                // The listener is attached to titleView, so v is that same TextView and the cast
                // holds.
                selectedTextView = (TextView) v;
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public GradeViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.college_item_grade, parent, false);
        return new GradeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    public void setOnItemClickListener(OnGradeClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedGradeId(String selectedGradeId) {
        this.selectedGradeId = selectedGradeId;
    }

    public static class GradeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public GradeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_grade);
        }
    }

    public interface OnGradeClickListener {
        void onClick(int position);
    }

}
