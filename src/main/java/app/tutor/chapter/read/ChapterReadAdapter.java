/*
 * Binds ChapterEntity rows for a chapter-reading list: extra spacing above the first row, the
 * lesson name, a marker when the chapter has been read, and click registration plus press
 * animation on the row's buttons. Clicks are only registered here and are handled through the
 * adapter's child-click mechanism.
 */
package app.tutor.chapter.read;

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

public class ChapterReadAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder2> {
    public Context context;

    public ChapterReadAdapter(int layoutResId, @Nullable List<T> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder2 helper, T item) {
        // Only the first row gets the extra top margin. The else branch resets it to 0 because a
        // recycled view may still carry the margin from position 0.
        int adapterPosition = helper.getLayoutPosition();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (adapterPosition == 0) {
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        } else {
            layoutParams.topMargin = 0;
        }
        // The cast means T must be ChapterEntity; any other item type throws ClassCastException
        // here.
        ChapterEntity chapterEntity = (ChapterEntity) item;
        // When the name is null, the view is cleared so it does not keep text from a recycled row.
        if (chapterEntity.getLesson_name() != null) {
            helper.setText(R.id.tv_lesson, chapterEntity.getLesson_name());
        } else {
            helper.setText(R.id.tv_lesson, "");
        }
        // A read count of zero hides the marker; any other value, including a negative one, shows
        // it.
        if (chapterEntity.getRead_count() != 0) {
            helper.getView(R.id.tv_readed).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_readed).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.tv_audition_point_read);
        helper.addOnClickListener(R.id.tv_start_read);
        helper.addOnClickListener(R.id.tv_ranking_list);
        // The ranking button is hidden on every bind, even though a click listener is added to it
        // above.
        helper.getView(R.id.tv_ranking_list).setVisibility(View.GONE);
        TouchAnimator.attachPressAnimation(helper.getView(R.id.tv_start_read));
        TouchAnimator.attachPressAnimation(helper.getView(R.id.tv_audition_point_read));
    }
}
