/*
 * Lists grade labels from one of three fixed groups and highlights one chosen grade. gradeGroup
 * picks the group and selectedPosition picks the row to highlight, and both of them drive binding
 * and the item count. selectGrade and setSelectedGrade turn a grade number into a row within the
 * group. A tap updates the highlight in place and reports the row to the listener.
 */
package tutor.reading.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeHolder> {
    public final Activity activity;
    /**
     * Values 1 to 3 index gradeGroups as gradeGroup - 1, and -1 falls back to the first group, in
     * both onBindViewHolder and getItemCount.
     */
    private int gradeGroup = -1; //年级分组（-1为未指定）
    public List<List<String>> gradeGroups; //所有分组
    public TextView selectedView = null;
    /**
     * Row to highlight within the current group; -1 means no row.
     */
    public int selectedPosition = -1;
    public GradeClickListener listener;

    public interface GradeClickListener {
        void onClick(int position);
    }

    public static class GradeHolder extends RecyclerView.ViewHolder {
        public TextView gradeText;

        public GradeHolder(View itemView) {
            super(itemView);
            gradeText = itemView.findViewById(R.id.tv_item_grade);
        }
    }

    public int getGradeGroup() {
        return gradeGroup;
    }

    public void setGradeGroup(int gradeGroup) {
        this.gradeGroup = gradeGroup;
        // Changing the group clears the highlighted row, because the same row position stands for
        // a different grade in each group.
        this.selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    public void setListener(GradeClickListener listener) {
        this.listener = listener;
    }

    public GradeAdapter(Activity activity, int grade) {
        this.activity = activity;
        gradeGroup = grade;
        List<String> grades1 = new ArrayList<>();
        grades1.add("一年级");
        grades1.add("二年级");
        grades1.add("三年级");
        grades1.add("四年级");
        grades1.add("五年级");
        grades1.add("六年级");
        // The second group starts with sixth grade again. In it, row 0 is sixth grade and rows 1
        // to 3 are seventh to ninth, and setSelectedGrade relies on this layout.
        List<String> grades2 = new ArrayList<>();
        grades2.add("六年级");
        grades2.add("七年级");
        grades2.add("八年级");
        grades2.add("九年级");
        List<String> grades3 = new ArrayList<>();
        grades3.add("高一");
        grades3.add("高二");
        grades3.add("高三");
        gradeGroups = new ArrayList<>();
        gradeGroups.add(grades1);
        gradeGroups.add(grades2);
        gradeGroups.add(grades3);
    }

    /**
     * A grade is applied only when it belongs to the given stage; otherwise the selection is left
     * unchanged. Stage 2 also accepts 0, which maps to row 0, the sixth-grade row of that group.
     * Example: selectGrade(1, 7) does nothing, while selectGrade(2, 7) selects row 1.
     */
    public void selectGrade(int stage, int grade) {
        if (stage == 1 && grade <= 6 && grade >= 1) {
            setSelectedGrade(grade);
        }
        if (stage == 2 && (grade == 0 || (grade >= 7 && grade <= 9))) {
            setSelectedGrade(grade);
        }
        if (stage == 3 && grade >= 10 && grade <= 12) {
            setSelectedGrade(grade);
        }
    }

    /**
     * Grades 1 to 6 become rows 0 to 5, 7 to 9 become rows 1 to 3 (after the sixth-grade row), and
     * 10 and above become grade - 10, so 12 gives row 2. The grade is assumed to fit the current
     * group; selectGrade makes that check.
     */
    public void setSelectedGrade(int grade) {
        if (grade == 0) {
            selectedPosition = grade;
        } else if (grade <= 6) {
            selectedPosition = grade - 1;
        } else if (grade <= 9) {
            selectedPosition = grade - 6;
        } else {
            selectedPosition = grade - 10;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public GradeHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tutor_item_grade, parent, false);
        return new GradeHolder(view);
    }

    @Override
    public void onBindViewHolder(GradeHolder holder, final int position) {
        holder.gradeText.setText(gradeGroups.get(gradeGroup == -1 ? 0 : gradeGroup - 1).get(position));

        if (position == selectedPosition) { //选中字样颜色改变
            // Remembering the bound highlighted view lets a later tap un-highlight it without a
            // rebind.
            selectedView = holder.gradeText;

            selectedView.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tutor_bg_select_book_checked, null));
            holder.gradeText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.tutor_color_59cff0, null));
        } else {
            holder.gradeText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tutor_bg_select_book, null));
            holder.gradeText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.tutor_color_707b81, null));
        }

        holder.gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) { //不是刚进来
                    selectedView.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tutor_bg_select_book, null));
                    selectedView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.tutor_color_707b81, null));
                }
                holder.gradeText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.tutor_color_59cff0, null));
                holder.gradeText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tutor_bg_select_book_checked, null));
                // The tapped view becomes the remembered one, and selectedPosition is updated so
                // that rebinds keep the highlight on this row.
                selectedView = (TextView) v;
                selectedPosition = position;
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count uses the same choice of group as binding, for example 4 rows for group 2 and 6
        // for -1.
        if (gradeGroup == -1) {
            return gradeGroups.get(0).size();
        } else {
            return gradeGroups.get(gradeGroup - 1).size();
        }
    }

}
