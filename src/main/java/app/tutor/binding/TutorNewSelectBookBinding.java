/*
 * Binds a book-selection layout: it maps the inflated views into fields and keeps a bit mask of
 * pending changes. On each binding pass it copies the view model's stage name into the title radio
 * button and attaches click listeners to two image views. Setters and field-change callbacks only
 * set bits and request a rebind; executeBindings later takes and clears the mask under the lock
 * and does only the work those bits select. Both listeners share one callback keyed by an integer,
 * which forwards to the current handler when one is set.
 */
package app.tutor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.textbooks.books.TutorNewSelectBookAct;

import app.books.stage.BookListViewModel;
import app.tutor.audition.BR;
import view.click.PositionClickListener;
import androidx.databinding.DataBindingComponent;

public class TutorNewSelectBookBinding extends ActivityTutorSelectBookNewBinding implements PositionClickListener.ItemClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views with an ID but no binding expression, mapped to their slots in the array
        // mapBindings fills. Slots 4 to 7 reach the parent constructor in that order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_title_bar, 4);
        sViewsWithIds.put(R.id.layout_tutor_expand_hint, 5);
        sViewsWithIds.put(R.id.tools_iv_expand_hint, 6);
        sViewsWithIds.put(R.id.rv_books, 7);
    }

    // views
    @NonNull
    public final LinearLayout layoutRoot;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener cancelListener;
    @Nullable
    public final android.view.View.OnClickListener confirmListener;

    /**
     * Pending-change mask, read and written under a lock on this. Bit value 1 is the stage name
     * field, 2 the handler, 4 the view model and 8 a full refresh. Any nonzero value makes
     * hasPendingBindings return true.
     */
    public long dirtyFlags = -1L;
    public TutorNewSelectBookBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the root at 0, three views found by tag at 1 to 3, and the four
        // ID-mapped views at 4 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public TutorNewSelectBookBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[5]
                , (RadioButton) bindings[2]
                , (RelativeLayout) bindings[4]
                , (RecyclerView) bindings[7]
                , (ImageView) bindings[1]
                , (ImageView) bindings[6]
        );
        this.ivHideExpandHint.setTag(null);
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.layoutTutorExpandHint.setTag(null);
        this.ivClose.setTag(null);
        setRootTag(root);
        // listeners
        cancelListener = new PositionClickListener(this, 2);
        confirmListener = new PositionClickListener(this, 1);
        // Sets the mask to 8 alone. Because 8 is also in mask 13, the first pass both attaches the
        // listeners and reads the stage name.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelField((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    @Override
    public final void onItemClick(int position, View view) {
        switch(position) {
            case 1: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;

                // handler
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.closeActivity();
                }
                break;
            }
            case 2: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;

                // handler
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.hideExpandHint();
                }
                break;
            }
        }
    }
    /**
     * Only a whole-object change marks bit value 1 and returns true to ask for a rebind. A change
     * reported under any other field ID is ignored.
     */
    public final boolean onChangeViewModelField(ObservableField<String> ViewModelField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.handler == variableId) {
            setHandler((TutorNewSelectBookAct.ExpandHintHelper) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((BookListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable TutorNewSelectBookAct.ExpandHintHelper Handler) {
        this.handler = Handler;
        // Value 2 is outside mask 13, so a handler change alone does no view work; the listeners
        // look the handler up when clicked.
        synchronized(this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable BookListViewModel ViewModel) {
        this.viewModel = ViewModel;
        // Value 4 lies in mask 13, so the next pass re-reads stageName from the new view model.
        synchronized(this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask in one locked step means changes that arrive during the
        // pass set fresh bits for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BookListViewModel viewModel = this.viewModel;

        java.lang.String javaLangStringViewModelStageNameGet = null;
        ObservableField<java.lang.String> viewModelStageName = null;


        // 13 is 1 | 4 | 8. Example: after only setViewModel the mask is 4, and 4 & 13 = 4, so the
        // stage name is read and set while the listener branch (8) is skipped.
        if ((dirtyFlags & 13) != 0) {



                if (viewModel != null) {
                    // read viewModel.stageName
                    viewModelStageName = viewModel.getStageName();
                }
                // Slot 0 now watches the current field, so a field left over from an earlier view
                // model no longer triggers onFieldChange.
                updateRegistration(0
                    , viewModelStageName);


                if (viewModelStageName != null) {
                    // read viewModel.stageName.get()
                    javaLangStringViewModelStageNameGet = viewModelStageName.get();
                }
        }
        if ((dirtyFlags & 8) != 0) {

                // The listeners never change, so they are attached only on a full refresh.
                this.ivHideExpandHint.setOnClickListener(cancelListener);
                this.ivClose.setOnClickListener(confirmListener);
        }
        if ((dirtyFlags & 13) != 0) {

            // Without a view model or stage name field, the text set is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rbTitleGrade, javaLangStringViewModelStageNameGet);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.stageName
        flag 1 (0x2L): handler
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
