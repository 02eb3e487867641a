/*
 * Binds ChapterEntity rows for a chapter list with a single start button: extra spacing above the
 * first row, the lesson name, a read marker when the read count is nonzero, and a click listener
 * plus press animation on the button.
 */
package app.tutor.chapter.simple;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.ChapterEntity;

import app.util2.TouchAnimator;

import app.base.recycler.BaseViewHolder2;

import java.util.List;

public class ChapterSimpleAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder2> {
    public Context context;

    public ChapterSimpleAdapter(int layoutResId, @Nullable List<T> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder2 helper, T item) {
        // Position 0 gets the dimension's top margin and every other row is reset to 0, so
        // recycled views do not keep it.
        int adapterPosition = helper.getLayoutPosition();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (adapterPosition == 0) {
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        } else {
            layoutParams.topMargin = 0;
        }
        // Items must be ChapterEntity instances, or this unchecked cast fails.
        ChapterEntity chapterEntity = (ChapterEntity) item;
        helper.setText(R.id.tv_lesson, chapterEntity.getLesson_name());
        if (chapterEntity.getRead_count() != 0) {
            helper.getView(R.id.tv_readed).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_readed).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.tv_start_read);
        TouchAnimator.attachPressAnimation(helper.getView(R.id.tv_start_read));
    }
}
