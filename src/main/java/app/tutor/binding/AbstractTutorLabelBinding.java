/*
 * Declares the view references and bindable state of a label row: vip, topic, level and period
 * icons or texts inside a container, plus a LabelEntity and four boolean flags. A subclass
 * receives the already-mapped views through the constructor and implements the setters, which is
 * where dirty tracking and rebinding happen.
 */
package app.tutor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class AbstractTutorLabelBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView vipIcon;
    @NonNull
    public final android.widget.ImageView topicIcon;
    @NonNull
    public final android.widget.ImageView levelIcon;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.TextView levelText;
    @NonNull
    public final android.widget.TextView periodText;
    @NonNull
    public final android.widget.TextView topicText;
    @NonNull
    public final android.widget.TextView vipText;
    /**
     * These public bindable fields hold the last values passed to the setters. In
     * TutorLabelBindingImpl, writing one directly stores the value but marks nothing dirty, so the
     * views are not refreshed until a setter or invalidateAll runs.
     */
    @Bindable
    public com.lanvifen.tutor.entity.LabelEntity label;
    @Bindable
    public boolean enabled;
    @Bindable
    public boolean marked;
    @Bindable
    public boolean checked;
    @Bindable
    public boolean highlighted;

    /**
     * localFieldCount tells the base class how many observable local fields to track;
     * TutorLabelBindingImpl passes 0.
     */
    public AbstractTutorLabelBinding(Object bindingComponent, View root, int localFieldCount,
           android.widget.ImageView vipIcon
          ,android.widget.ImageView topicIcon
          ,android.widget.ImageView levelIcon
          ,android.widget.LinearLayout container
          ,android.widget.TextView levelText
          ,android.widget.TextView periodText
          ,android.widget.TextView topicText
          ,android.widget.TextView vipText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.vipIcon = vipIcon;
        this.topicIcon = topicIcon;
        this.levelIcon = levelIcon;
        this.container = container;
        this.levelText = levelText;
        this.periodText = periodText;
        this.topicText = topicText;
        this.vipText = vipText;
    }

    public abstract void setLabel(@Nullable com.lanvifen.tutor.entity.LabelEntity label);

    public abstract void setEnabled(boolean enabled);

    public abstract void setMarked(boolean marked);

    public abstract void setChecked(boolean checked);

    public abstract void setHighlighted(boolean highlighted);
}
