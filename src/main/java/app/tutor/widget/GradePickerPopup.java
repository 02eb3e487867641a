/*
 * Shows a two-column popup with three school stages on the left and the grades of the chosen stage
 * on the right. The constructor turns a stage code and a grade number into list indices, then
 * builds the two PickerAdapter columns and links them so that picking a stage reloads the grade
 * column. Picking a grade either dismisses the popup, when it repeats the starting choice, or
 * calls the PopupSelectListener. That listener can then read the choice back through
 * getSelectedGrade and getStageStartGrade.
 */
package app.tutor.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年级弹框
 */

public class GradePickerPopup extends PopupWindow {

    public Activity activity;
    /**
     * Holds one list of grade labels per stage, in the same order as stages, so index i of stages
     * selects gradesByStage.get(i).
     */
    public List<List<String>> gradesByStage;
    public List<String> stages;
    public PopupSelectListener listener;
    /**
     * These are the current indices into stages and into the chosen stage's grade list. The
     * constructor sets them, and they are overwritten from the pickers whenever a selection getter
     * runs.
     */
    public int stageIndex;
    public int gradeIndex;
    /**
     * The starting indices are kept so that a grade click repeating the original choice can simply
     * dismiss the popup.
     */
    public int initialStageIndex;
    public int initialGradeIndex;
    public PickerAdapter stagePicker, gradePicker;

    public GradePickerPopup(Activity activity, int stage, int grade) {
        super(activity);
        this.activity = activity;

        List<String> primaryGrades = new ArrayList<>();
        primaryGrades.add("一年级");
        primaryGrades.add("二年级");
        primaryGrades.add("三年级");
        primaryGrades.add("四年级");
        primaryGrades.add("五年级");
        primaryGrades.add("六年级");
        List<String> juniorGrades = new ArrayList<>();
        juniorGrades.add("六年级");
        juniorGrades.add("七年级");
        juniorGrades.add("八年级");
        juniorGrades.add("九年级");
        List<String> seniorGrades = new ArrayList<>();
        seniorGrades.add("高一");
        seniorGrades.add("高二");
        seniorGrades.add("高三");

        gradesByStage = new ArrayList<>();
        gradesByStage.add(primaryGrades);
        gradesByStage.add(juniorGrades);
        gradesByStage.add(seniorGrades);

        stages = new ArrayList<>();
        stages.add("小学");
        stages.add("初中");
        stages.add("高中");

        // Stage code 1 maps to the first stage and code 6 to the second; every other code,
        // including 0, maps to the third.
        if (stage == 1) {
            stageIndex = 0;
        } else if (stage == 6) {
            stageIndex = 1;
        } else {
            stageIndex = 2;
        }

        // Grade numbers become indices within their stage: grade 3 gives 2, grade 8 gives 8 - 6 =
        // 2, grade 11 gives 1, and grade 0 gives 0. The branch depends only on grade, not on the
        // stage index set above.
        if (grade == 0) {
            gradeIndex = 0;
        } else if (grade < 7) {
            gradeIndex = grade - 1;
        } else if (grade < 10) {
            gradeIndex = grade - 6;
        } else {
            gradeIndex = grade - 10;
        }
        initialGradeIndex = gradeIndex;
        initialStageIndex = stageIndex;

        initPopup();
    }

    /**
     * Stores both pickers' current positions in stageIndex and gradeIndex and converts them back
     * to a grade number. For example, stage 0 with index 2 gives 3, stage 1 with index 2 gives 8,
     * stage 2 with index 1 gives 11, and stage 1 with index 0 gives 0.
     */
    public int getSelectedGrade() {
        stageIndex = stagePicker.getSelectedPosition();
        gradeIndex = gradePicker.getSelectedPosition();

        if (stageIndex == 0) {
            return gradeIndex + 1;
        }
        if (stageIndex == 1) {
            return gradeIndex == 0 ? gradeIndex : gradeIndex + 6;
        }
        return gradeIndex + 10;
    }

    /**
     * Returns the first grade number of the chosen stage as text, matching the stage codes the
     * constructor accepts. As a side effect it also refreshes stageIndex and gradeIndex from the
     * pickers.
     */
    public String getStageStartGrade() {
        stageIndex = stagePicker.getSelectedPosition();
        gradeIndex = gradePicker.getSelectedPosition();

        if (stageIndex == 0) {
            return "1";
        }
        if (stageIndex == 1) {
            return "6";
        }
        return "10";
    }

    public final void initPopup() {
        View view = View.inflate(activity, R.layout.tutor_popup_two_column, null);
        setContentView(view);
        initRecyclerViews(view);
        // The window spans the full width and is as tall as its content. Its background, together
        // with the focusable and outside-touchable settings, lets a touch outside the window
        // dismiss it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public final void initRecyclerViews(View rootView) {
        RecyclerView stageRecycler = rootView.findViewById(R.id.rv_popup_stage);
        RecyclerView gradeRecycler = rootView.findViewById(R.id.rv_popup_grade);
        stageRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        gradeRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        //点击空白处dismiss
        rootView.findViewById(R.id.layout_popup_two_column_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both adapters start on the constructor's indices, so the right column first shows the
        // grades of the starting stage with the starting grade highlighted.
        stagePicker = new PickerAdapter(stages, stageIndex);
        gradePicker = new PickerAdapter(gradesByStage.get(stageIndex), gradeIndex);

        stagePicker.setItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Moving to a stage other than stageIndex loads that stage's grades with nothing
                // selected (-1), and going back restores the gradeIndex highlight. Because
                // stageIndex changes only when a selection getter runs, it normally still holds
                // the starting stage.
                if (position != stageIndex) {
                    gradePicker.updateItems(gradesByStage.get(position), -1);
                } else {
                    gradePicker.updateItems(gradesByStage.get(position), gradeIndex);
                }
            }
        });

        gradePicker.setItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Clicking the starting grade while the starting stage is still selected closes
                // the popup without calling the listener. Any other grade calls onConfirm, and the
                // popup stays open unless the listener closes it.
                if ((position == initialGradeIndex) && (initialStageIndex == stagePicker.getSelectedPosition())) {
                    dismiss();
                    return;
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        stageRecycler.setAdapter(stagePicker);
        gradeRecycler.setAdapter(gradePicker);
    }

    public void setOnSelectListener(PopupSelectListener listener) {
        this.listener = listener;
    }

    public interface PopupSelectListener {
        void onConfirm();
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    /**
     * One picker column: a list of labels with at most one selected position, where -1 means
     * nothing is selected. Clicking a row restyles the rows in place, records the position, and
     * notifies the OnItemSelectListener.
     */
    public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.PickerViewHolder> {

        public List<String> items = new ArrayList<>();
        public int selectedPosition = -1;  //默认-1表示不选中
        public OnItemSelectListener itemListener;
        public RecyclerView recyclerView;

        public PickerAdapter(List<String> items, int selectedPosition) {
            this.items.clear();
            this.items.addAll(items);
            this.selectedPosition = selectedPosition;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @NonNull
        @Override
        public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.tutor_item_tutor_grade_picker, parent, false);
            PickerViewHolder holder = new PickerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PickerViewHolder holder, int position) {
            holder.textView.setText(items.get(position));
            // Selected rows get the underline, a white background and the primary text color. All
            // other rows are reset to the plain style, because holders are reused across
            // positions.
            if (position == selectedPosition) {
                holder.underline.setVisibility(View.VISIBLE);
                holder.itemBackground.setBackgroundColor(Color.WHITE);
                holder.textView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.underline.setVisibility(View.INVISIBLE);
                holder.itemBackground.setBackgroundColor(Color.TRANSPARENT);
                holder.textView.setTextColor(activity.getResources().getColor(R.color.tutor_color_333333));
            }

            holder.itemBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is applied before selectedPosition changes. The listener gets
                    // the holder's current adapter position, not the position it was bound at.
                    highlightHolder(holder);
                    selectedPosition = holder.getAdapterPosition();

                    if (itemListener != null) {
                        itemListener.onItemSelected(holder.getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Restyles rows without rebinding them: each other position's holder, fetched from the
         * attached RecyclerView, loses its highlight and the clicked holder gains it, using the
         * same styling as onBindViewHolder.
         */
        public final void highlightHolder(PickerViewHolder clickedHolder) {
            for (int i = 0; i < getItemCount(); i++) {
                if (i != clickedHolder.getAdapterPosition()) {
                    PickerViewHolder h = (PickerViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    h.underline.setVisibility(View.INVISIBLE);
                    h.itemBackground.setBackgroundColor(Color.TRANSPARENT);
                    h.textView.setTextColor(activity.getResources().getColor(R.color.tutor_color_333333));
                }
            }
            clickedHolder.underline.setVisibility(View.VISIBLE);
            clickedHolder.itemBackground.setBackgroundColor(Color.WHITE);
            clickedHolder.textView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the labels and the selection, then rebinds every row; passing -1 leaves every
         * row unselected.
         */
        public void updateItems(List<String> list, int selectedPosition) {
            items.clear();
            items.addAll(list);
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public void setItemSelectListener(OnItemSelectListener listener) {
            this.itemListener = listener;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        public class PickerViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;
            public View underline, itemBackground;

            public PickerViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_item_option);
                underline = itemView.findViewById(R.id.view_item_option_underline);
                itemBackground = itemView.findViewById(R.id.layout_item_bg_option);
            }
        }
    }


}
