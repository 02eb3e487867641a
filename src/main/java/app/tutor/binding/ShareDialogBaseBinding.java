/*
 * Abstract base for a share dialog binding. It holds the included share-platform binding and the
 * cancel text view, plus two bindable inputs, a ShareHelper2 and a SharePlatformViewModel. A
 * subclass implements their setters to push them into the included layout.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.share2.ShareHelper2;
import app.share2.SharePlatformViewModel;

public abstract class ShareDialogBaseBinding extends ViewDataBinding {
    @NonNull
    public final TutorLayoutSharePlatformBinding includedShare;
    @NonNull
    public final TextView cancelText;
    @Bindable
    public ShareHelper2 shareInfo;
    @Bindable
    public SharePlatformViewModel shareOptions;

    public ShareDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TutorLayoutSharePlatformBinding includedShare, TextView cancelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includedShare = includedShare;
        this.cancelText = cancelText;
    }

    public abstract void setShareInfo(@Nullable ShareHelper2 shareInfo);

    public abstract void setShareOptions(@Nullable SharePlatformViewModel shareOptions);
}
