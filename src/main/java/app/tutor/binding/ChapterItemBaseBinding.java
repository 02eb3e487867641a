/*
 * Abstract base for one chapter row's binding. It holds the lesson-name, read-count and start-read
 * text views that a subclass constructor passes in. It also holds the bindable chapter entity,
 * which setChapter stores and the subclass later copies into those views.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.entity.ChapterEntity;

public abstract class ChapterItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView lessonNameText;
    @NonNull
    public final TextView readCountText;
    @NonNull
    public final TextView startReadText;
    @Bindable
    public ChapterEntity chapter;

    public ChapterItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView lessonNameText, TextView readCountText, TextView startReadText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lessonNameText = lessonNameText;
        this.readCountText = readCountText;
        this.startReadText = startReadText;
    }

    /**
     * In ChapterItemBinding, a null chapter is allowed: the lesson name is bound as null and the
     * read-count check gets false.
     */
    public abstract void setChapter(@Nullable ChapterEntity chapter);
}
