/*
 * Connects the bind-account layout to a BindAccountViewModel and a click handler. Six observable
 * fields of the view model are registered in slots 0 to 5. A change in one sets its bit in
 * mDirtyFlags, and executeBindings later reads only the dirty values and pushes them into the
 * views. Text typed into the account and password boxes flows back into accountField and pswField
 * through two InverseBindingListeners. Clicks pass through IndexedClickListener into
 * onIndexedClick, which forwards them to the handler by index.
 */
package login.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.bind.BindAccountActivity;

import login.bind.viewmodel.BindAccountViewModel;
import login.fastlogin.FastLoginViewModel;
import login.listener.IndexedClickListener;
import login.mask.TextMasker;
import login.store.LoginConstants;

/**
 * Acts as the IndexedClickHandler for its own click listeners, so every view click arrives in
 * onIndexedClick with the index that was fixed at construction.
 */
public class ActivityBindAccountBindingImpl extends ActivityBindAccountBinding implements IndexedClickListener.IndexedClickHandler {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views located by id rather than by tag; psw_rl goes to array index 11, which the constructor
     * passes on as the RelativeLayout argument.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.psw_rl, 11);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;
    /**
     * Shows the masked tip text; the abstract base does not declare this view, so the Impl keeps
     * it itself.
     */
    @NonNull
    public final TextView tipText;
    // click listeners
    @Nullable
    public final View.OnClickListener onRegisterClickListener;
    /**
     * These listeners are created once in the constructor and attached to their views only during
     * a full rebind.
     */
    @Nullable
    public final View.OnClickListener onClearAccountClickListener;
    @Nullable
    public final View.OnClickListener onSchoolClickListener;
    @Nullable
    public final View.OnClickListener onLoginClickListener;
    @Nullable
    public final View.OnClickListener onClearPasswordClickListener;
    @Nullable
    public final View.OnClickListener onEyeClickListener;
    // two-way binding listeners
    public InverseBindingListener accountWatcher = new InverseBindingListener() {
        // Runs when the account box's text changes and copies that text into
        // viewModel.accountField; it does nothing while there is no view model or field.
        @Override
        public void onChange() {
            String content = TextViewBindingAdapter.getTextString(accountEdit);
            // Read once into a local, so the null check and the set use the same view model.
            FastLoginViewModel vm = viewModel;
            if ((vm != null)) {
                ObservableField<String> obsField = vm.accountField;
                if ((obsField != null)) {
                    obsField.set(content);
                }
            }
        }
    };
    public InverseBindingListener passwordWatcher = new InverseBindingListener() {
        // Same as accountWatcher, but copies the password box into viewModel.pswField.
        @Override
        public void onChange() {
            String content = TextViewBindingAdapter.getTextString(passwordEdit);
            FastLoginViewModel vm = viewModel;
            if ((vm != null)) {
                ObservableField<String> obsField = vm.pswField;
                if ((obsField != null)) {
                    obsField.set(content);
                }
            }
        }
    };
    /* dirty flags
        0x1L: viewModel.accountField
        0x2L: viewModel.schoolField
        0x4L: viewModel.tipText
        0x8L: viewModel.accountValid
        0x10L: viewModel.pswValid
        0x20L: viewModel.pswField
        0x40L: listener
        0x80L: viewModel
        0x100L: rebind everything
    */
    public  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Maps the 12 views of the inflated layout, both the tagged ones and those listed in
     * sViewsWithIds, into an array and hands it to the main constructor.
     */
    public ActivityBindAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public ActivityBindAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, matching registration ids 0 to 5 in executeBindings
        // and onFieldChange; the array indices pick the view for each base-constructor argument.
        super(bindingComponent, root, 6
            , (CheckBox) bindings[7]
            , (EditText) bindings[4]
            , (EditText) bindings[6]
            , (ImageView) bindings[5]
            , (ImageView) bindings[8]
            , (RelativeLayout) bindings[11]
            , (ImageView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[3]
            );
        // Clears the layout tags that mapBindings used to locate these views.
        this.rememberCheckBox.setTag(null);
        this.accountEdit.setTag(null);
        this.passwordEdit.setTag(null);
        this.clearPasswordIcon.setTag(null);
        this.clearAccountIcon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tipText = (TextView) bindings[2];
        this.tipText.setTag(null);
        this.eyeIcon.setTag(null);
        this.loginText.setTag(null);
        this.registerText.setTag(null);
        this.schoolText.setTag(null);
        // Tags the root so that DataBindingUtil can find this binding from the root view.
        setRootTag(root);
        // listeners
        onRegisterClickListener = new IndexedClickListener(this, 6);
        // Each listener passes its fixed index to onIndexedClick. By that switch, registerText's 6
        // calls login, clearAccountIcon's 4 calls clearAccount, schoolText's 2 calls selectSchool,
        // loginText's 5 calls forgetPassword, clearPasswordIcon's 3 calls clearPassword and
        // eyeIcon's 1 calls goBack.
        onClearAccountClickListener = new IndexedClickListener(this, 4);
        onSchoolClickListener = new IndexedClickListener(this, 2);
        onLoginClickListener = new IndexedClickListener(this, 5);
        onClearPasswordClickListener = new IndexedClickListener(this, 3);
        onEyeClickListener = new IndexedClickListener(this, 1);
        // mDirtyFlags starts with every bit set; invalidateAll narrows it to the 0x100
        // rebind-everything bit and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onNameChanged((ObservableField<String>) object, fieldId);
        case 1 :
            return onSchoolChanged((ObservableField<LoginSchoolBean>) object, fieldId);
        case 2 :
            return onTipChanged((ObservableField<String>) object, fieldId);
        case 3 :
            return onRememberChanged((ObservableBoolean) object, fieldId);
        case 4 :
            return onEyeChanged((ObservableBoolean) object, fieldId);
        case 5 :
            return onPasswordChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    public final boolean onNameChanged(ObservableField<String> object, int fieldId) {
        // A change counts only when its property id equals LoginConstants.recentTypeReal; it then
        // sets bit 0x1 and reports true, and any other id is ignored.
        if (fieldId == LoginConstants.recentTypeReal) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSchoolChanged(ObservableField<LoginSchoolBean> object, int fieldId) {
        // Slot 1 uses the same rule and marks 0x2, so the school name is read again.
        if (fieldId == LoginConstants.recentTypeReal) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onTipChanged(ObservableField<String> object, int fieldId) {
        // Slot 2 marks 0x4, so the tip is masked and shown again.
        if (fieldId == LoginConstants.recentTypeReal) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onRememberChanged(ObservableBoolean object, int fieldId) {
        // Slot 3 holds accountValid, so this marks 0x8 and the clear-account icon's visibility is
        // recomputed.
        if (fieldId == LoginConstants.recentTypeReal) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onEyeChanged(ObservableBoolean object, int fieldId) {
        // Slot 4 holds pswValid; marking 0x10 recomputes the visibility of both the remember box
        // and the clear-password icon.
        if (fieldId == LoginConstants.recentTypeReal) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onPasswordChanged(ObservableField<String> object, int fieldId) {
        // Slot 5 marks 0x20, so the password box text is refreshed.
        if (fieldId == LoginConstants.recentTypeReal) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onIndexedClick(int index, View view) {
        switch (index) {
            // Index 1 belongs to eyeIcon's listener.
            case 1:
            {
                // data binding expression: listener != null
                boolean listenerJavaLangObjectNull = false;
                // data binding expression: listener
                BindAccountActivity.ClickHandler listener = this.listener;

                // The handler is read into a local once, so the check and the call use the same
                // object even if setListener runs in between.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.goBack();
                }
                break;
            }
            // Index 2 belongs to schoolText's listener.
            case 2:
            {
                // data binding expression: listener != null
                boolean listenerJavaLangObjectNull = false;
                // data binding expression: listener
                BindAccountActivity.ClickHandler listener = this.listener;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.selectSchool();
                }
                break;
            }
            // Index 3 belongs to clearPasswordIcon's listener.
            case 3:
            {
                // data binding expression: listener != null
                boolean listenerJavaLangObjectNull = false;
                // data binding expression: listener
                BindAccountActivity.ClickHandler listener = this.listener;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.clearPassword();
                }
                break;
            }
            // Index 4 belongs to clearAccountIcon's listener.
            case 4:
            {
                // data binding expression: listener != null
                boolean listenerJavaLangObjectNull = false;
                // data binding expression: listener
                BindAccountActivity.ClickHandler listener = this.listener;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.clearAccount();
                }
                break;
            }
            // Index 5 belongs to loginText's listener.
            case 5:
            {
                // data binding expression: listener != null
                boolean listenerJavaLangObjectNull = false;
                // data binding expression: listener
                BindAccountActivity.ClickHandler listener = this.listener;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.forgetPassword();
                }
                break;
            }
            // Index 6 belongs to registerText's listener.
            case 6:
            {
                // data binding expression: listener != null
                boolean listenerJavaLangObjectNull = false;
                // data binding expression: listener
                BindAccountActivity.ClickHandler listener = this.listener;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.login();
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (LoginConstants.recentTypeFast == variableId) {
            setListener((BindAccountActivity.ClickHandler) variable);
        }
        else if (LoginConstants.maxPsdLength == variableId) {
            setViewModel((BindAccountViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setListener(@Nullable BindAccountActivity.ClickHandler listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(LoginConstants.recentTypeFast);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable BindAccountViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(LoginConstants.maxPsdLength);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each value below is written to its view only under the same mask that computes it, so
        // its default is never written unchanged.
        BindAccountViewModel viewModel = this.viewModel;
        String viewModelAccountFieldGet = null;
        String viewModelSchoolFieldGetName = null;
        String viewModelTipTextMasked = null;
        String viewModelPswFieldGet = null;
        int accountValidVisibility = 0;
        int pswValidVisibility = 0;

        // 0x1bf is every bit except 0x40, so a pass triggered only by a new click handler skips
        // all reads.
        if ((dirtyFlags & 0x1bfL) != 0) {
            // Each branch runs when its own field changed, the view model was replaced (0x80) or
            // everything is rebound (0x100); for accountField that gives 0x181 = 0x100 | 0x80 |
            // 0x1.
            if ((dirtyFlags & 0x181L) != 0) {
                ObservableField<String> viewModelAccountField = null;
                if (viewModel != null) {
                    // read viewModel.accountField
                    viewModelAccountField = viewModel.accountField;
                }
                // Moves slot 0's observer to the current field, or removes it when there is none,
                // so later changes to the field arrive in onFieldChange as slot 0.
                updateRegistration(0, viewModelAccountField);

                if (viewModelAccountField != null) {
                    // read viewModel.accountField.get()
                    viewModelAccountFieldGet = viewModelAccountField.get();
                }
            }
            if ((dirtyFlags & 0x182L) != 0) {
                ObservableField<LoginSchoolBean> viewModelSchoolField = null;
                if (viewModel != null) {
                    // read viewModel.schoolField
                    viewModelSchoolField = viewModel.schoolField;
                }
                updateRegistration(1, viewModelSchoolField);

                LoginSchoolBean viewModelSchoolFieldGet = null;
                if (viewModelSchoolField != null) {
                    // read viewModel.schoolField.get()
                    viewModelSchoolFieldGet = viewModelSchoolField.get();
                }
                // A missing school leaves the name null, which clears the school text.
                if (viewModelSchoolFieldGet != null) {
                    // read viewModel.schoolField.get().getName()
                    viewModelSchoolFieldGetName = viewModelSchoolFieldGet.getName();
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {
                ObservableField<String> viewModelTipText = null;
                if (viewModel != null) {
                    // read viewModel.tipText
                    viewModelTipText = viewModel.tipText;
                }
                updateRegistration(2, viewModelTipText);

                // The tip is passed through TextMasker.mask, which receives null when there is no
                // tipText field.
                viewModelTipTextMasked = TextMasker.mask(viewModelTipText != null ? viewModelTipText.get() : null);
            }
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableBoolean viewModelAccountValid = null;
                if (viewModel != null) {
                    // read viewModel.accountValid
                    viewModelAccountValid = viewModel.accountValid;
                }
                updateRegistration(3, viewModelAccountValid);

                boolean viewModelAccountValidGet = false;
                if (viewModelAccountValid != null) {
                    // read viewModel.accountValid.get()
                    viewModelAccountValidGet = viewModelAccountValid.get();
                }
                if (viewModelAccountValidGet) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
                // True shows the clear-account icon; false or a missing model hides it with GONE,
                // which also frees its space in the layout.
                accountValidVisibility = viewModelAccountValidGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                ObservableBoolean viewModelPswValid = null;
                if (viewModel != null) {
                    // read viewModel.pswValid
                    viewModelPswValid = viewModel.pswValid;
                }
                updateRegistration(4, viewModelPswValid);

                boolean viewModelPswValidGet = false;
                if (viewModelPswValid != null) {
                    // read viewModel.pswValid.get()
                    viewModelPswValidGet = viewModelPswValid.get();
                }
                if (viewModelPswValidGet) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
                // This one pswValid value drives both the remember checkbox and the clear-password
                // icon below.
                pswValidVisibility = viewModelPswValidGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                ObservableField<String> viewModelPswField = null;
                if (viewModel != null) {
                    // read viewModel.pswField
                    viewModelPswField = viewModel.pswField;
                }
                updateRegistration(5, viewModelPswField);

                if (viewModelPswField != null) {
                    // read viewModel.pswField.get()
                    viewModelPswFieldGet = viewModelPswField.get();
                }
            }
        }

        // batch finished
        if ((dirtyFlags & 0x190L) != 0) {
            // The views are written only after all reads have finished, each under the mask that
            // computed its value.
            this.rememberCheckBox.setVisibility(pswValidVisibility);
            this.clearPasswordIcon.setVisibility(pswValidVisibility);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // TextViewBindingAdapter.setText skips the call when the box already holds the same
            // characters, so text that accountWatcher just copied out is not written back over the
            // user's typing.
            TextViewBindingAdapter.setText(this.accountEdit, viewModelAccountFieldGet);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Watchers and click listeners are attached only on a full rebind, because these
            // objects never change after construction.
            TextViewBindingAdapter.setTextWatcher(this.accountEdit, null, null, null, accountWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, null, null, null, passwordWatcher);
            this.clearPasswordIcon.setOnClickListener(onClearPasswordClickListener);
            this.clearAccountIcon.setOnClickListener(onClearAccountClickListener);
            this.eyeIcon.setOnClickListener(onEyeClickListener);
            this.loginText.setOnClickListener(onLoginClickListener);
            this.registerText.setOnClickListener(onRegisterClickListener);
            this.schoolText.setOnClickListener(onSchoolClickListener);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            // With BindAccountViewModel's constructor this is the cached prefix of the stored
            // value rather than the full md5Password.
            TextViewBindingAdapter.setText(this.passwordEdit, viewModelPswFieldGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // Follows accountValid as computed above under the same 0x188 mask.
            this.clearAccountIcon.setVisibility(accountValidVisibility);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            TextViewBindingAdapter.setText(this.tipText, viewModelTipTextMasked);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            TextViewBindingAdapter.setText(this.schoolText, viewModelSchoolFieldGetName);
        }
    }
}
