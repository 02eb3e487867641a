package app.tutor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.entity.ChapterEntity;

/**
 * View references and the bound chapter for a chapter row (tutor_item_xl_item_layout):
 * TutorArticleChapterBindingImpl does the binding work. chapter is the row itself, startReadText
 * and lessonNameText the row's two buttons (start reading, listen to the original).
 */
public abstract class ChapterItemBinding2 extends ViewDataBinding {
    @NonNull
    public final TextView startReadText;
    @NonNull
    public final LinearLayout llTutorAreticalBtn;
    @NonNull
    public final RelativeLayout lessonNameText;
    @NonNull
    public final RelativeLayout chapter;
    @NonNull
    public final TextView readCountText;
    @NonNull
    public final TextView titleView;
    @Bindable
    public ChapterEntity entity;

    protected ChapterItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            TextView startReadText, LinearLayout llTutorAreticalBtn, RelativeLayout lessonNameText,
            RelativeLayout chapter, TextView readCountText, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startReadText = startReadText;
        this.llTutorAreticalBtn = llTutorAreticalBtn;
        this.lessonNameText = lessonNameText;
        this.chapter = chapter;
        this.readCountText = readCountText;
        this.titleView = titleView;
    }

    public abstract void setEntity(@Nullable ChapterEntity entity);
}
