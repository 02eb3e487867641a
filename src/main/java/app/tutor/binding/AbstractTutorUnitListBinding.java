/*
 * Holds references to a unit list screen's back button, top bar, list and empty-state text, along
 * with two layout variables for unit data and click handling. Subclasses implement the setters,
 * while the getters return the stored fields directly.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.tutor.unit.UnitSelectViewModel;
import com.lanvifen.tutor.core.textbooks.unit.TutorUnitListActivity;

public abstract class AbstractTutorUnitListBinding extends ViewDataBinding {
    /**
     * Bindable data fields
     */
    @Bindable
    public UnitSelectViewModel mUnitData;
    @Bindable
    public TutorUnitListActivity.ClickHandler mUnitInfo;
    @NonNull
    public final ImageView mBackView;
    @NonNull
    public final RelativeLayout mTopLayout;
    @NonNull
    public final RecyclerView mRecyclerView;
    @NonNull
    public final TextView mEmptyText;

    /**
     * Note the naming: emptyText is stored as mEmptyText, and mTopLayout is the first of the two
     * RelativeLayout arguments, not topLayout.
     */
    public AbstractTutorUnitListBinding(Object bindingComponent, View root, int numFields, ImageView msgIcon, ImageView searchView, ImageView mBackView, RelativeLayout mTopLayout, RelativeLayout topLayout, RecyclerView mRecyclerView, TextView emptyText, TextView tvTitle) {
        super(bindingComponent, root, numFields);
        this.mBackView = mBackView;
        this.mTopLayout = mTopLayout;
        this.mRecyclerView = mRecyclerView;
        this.mEmptyText = emptyText;
    }

    public abstract void setUnitData(@Nullable UnitSelectViewModel UnitSelectViewModel);

    @Nullable
    public UnitSelectViewModel getUnitData() {
        // Returns the field as is, so it reflects a value only if the subclass's setUnitData
        // writes mUnitData.
        return mUnitData;
    }

    public abstract void setUnitInfo(@Nullable TutorUnitListActivity.ClickHandler ClickHandler);

    @Nullable
    public TutorUnitListActivity.ClickHandler getUnitInfo() {
        // Same as getUnitData: it depends on setUnitInfo assigning mUnitInfo.
        return mUnitInfo;
    }

}
