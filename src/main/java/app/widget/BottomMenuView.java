/*
 * Builds one bottom-menu tab: a radio button with an icon and text, plus two badge views, all
 * configured from a Builder. Checking the tab refreshes the badge and tells OnMenuCheckedListener
 * this view's id. The Checkable methods delegate to the inner radio button. The badge shown
 * depends on both the checked state and badgeVisible.
 */
package app.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lanvifen.students.R;
import com.lanvifen.students.view.NotSaveStateRadioButton;

import app.util2.TouchAnimator;

public class BottomMenuView extends ConstraintLayout implements Checkable {
    /**
     * Kept after construction because updateBadge reads its bigBadge flag on every change.
     */
    private Builder builder;

    private NotSaveStateRadioButton radioButton;
    private View bigRadiusBadge;
    private View normalBadge;

    /**
     * Starts false, so no badge appears until setBadgeVisibility(true).
     */
    private boolean badgeVisible;
    private OnMenuCheckedListener checkedListener;

    public BottomMenuView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_menu, this, true);
        radioButton = findViewById(R.id.radioButton);
        bigRadiusBadge = findViewById(R.id.badge_big_radius);
        normalBadge = findViewById(R.id.badge_normal);

        // Must run after the findViewById calls, because it writes to radioButton.
        bindBuilder();

        TouchAnimator.attachPressAnimation(radioButton);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The badge is refreshed on both check and uncheck, but the listener is told only
                // when the tab becomes checked.
                updateBadge();
                if (isChecked) {
                    if (checkedListener != null) {
                        checkedListener.onChecked(getId());
                    }
                }
            }
        });
        // Below Lollipop, an empty StateListDrawable replaces the default radio circle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonDrawable(new StateListDrawable());
        }
    }

    private void bindBuilder() {
        // The view takes the builder's id, and this is the id passed to onChecked.
        setId(builder.id);

        int iconRes = builder.iconRes;
        // A value of 0 or less leaves the top icon unset, and the same rule holds for padding and
        // text color below.
        if (iconRes > 0) {
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }

        int drawablePadding = builder.drawablePadding;
        if (drawablePadding > 0) {
            radioButton.setCompoundDrawablePadding(drawablePadding);
        }

        int textColor = builder.textColor;
        if (textColor > 0) {
            // textColor is treated as a color resource id and resolved here.
            radioButton.setTextColor(ContextCompat.getColor(getContext(), textColor));
        }

        // textRes is not checked, so it must name a valid string resource; 0 is not one.
        radioButton.setText(builder.textRes);
    }

    private void updateBadge() {
        if (radioButton.isChecked()) {
            // When the tab is checked, badgeVisible shows only the badge matching
            // builder.bigBadge. When it is unchecked, only the normal badge can show. For example,
            // with bigBadge true and badgeVisible true, checked shows the big badge and unchecked
            // shows the normal one.
            bigRadiusBadge.setVisibility(builder.bigBadge && badgeVisible ? VISIBLE : GONE);
            normalBadge.setVisibility(!builder.bigBadge && badgeVisible ? VISIBLE : GONE);
        } else {
            bigRadiusBadge.setVisibility(GONE);
            normalBadge.setVisibility(badgeVisible ? VISIBLE : GONE);
        }
    }

    public void setBadgeVisibility(Boolean visibility) {
        // A null Boolean is unboxed here and throws NullPointerException.
        this.badgeVisible = visibility;
        updateBadge();
    }

    @Override
    public void setChecked(boolean checked) {
        // This goes through the radio button, so the change listener fires and runs the badge
        // refresh and onChecked as if the user had tapped.
        radioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void toggle() {
        radioButton.toggle();
    }

    public void setOnCheckedChangeListener(OnMenuCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface OnMenuCheckedListener {
        void onChecked(int id);
    }

    /**
     * Fields keep their default 0 or false unless set; build() creates a new view on each call.
     */
    public static class Builder {
        private Context context;

        private int id;
        private boolean bigBadge;

        private int iconRes;
        private int drawablePadding;

        private int textColor;

        private int textRes;

        public Builder(Context context) {
            this.context = context;
        }

        public static Builder newBuilder(Context context) {
            return new Builder(context);
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setBigBadge(boolean bigBadge) {
            this.bigBadge = bigBadge;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setDrawablePadding(int drawablePadding) {
            this.drawablePadding = drawablePadding;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextRes(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public BottomMenuView build() {
            return new BottomMenuView(context, this);
        }
    }

}
