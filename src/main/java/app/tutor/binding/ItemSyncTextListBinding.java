package app.tutor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanvifen.tutor.entity.ChapterEntity;

/**
 * View references and the bound chapter for a sync-reading text row (tutor_item_sync_text_list):
 * SyncRankingBindingImpl does the binding work. startReadButton and readCountText are the row's
 * two buttons (start reading, audition point read); startReadText shows once the chapter was read.
 */
public abstract class ItemSyncTextListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llSync;
    @NonNull
    public final TextView lessonNameText;
    @NonNull
    public final TextView readCountText;
    @NonNull
    public final TextView tvRankingList;
    @NonNull
    public final TextView startReadButton;
    @NonNull
    public final TextView startReadText;
    @Bindable
    public ChapterEntity chapterEntity;

    protected ItemSyncTextListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout llSync, TextView lessonNameText, TextView readCountText,
            TextView tvRankingList, TextView startReadButton, TextView startReadText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llSync = llSync;
        this.lessonNameText = lessonNameText;
        this.readCountText = readCountText;
        this.tvRankingList = tvRankingList;
        this.startReadButton = startReadButton;
        this.startReadText = startReadText;
    }

    public abstract void setChapterEntity(@Nullable ChapterEntity chapterEntity);
}
