/*
 * Abstract binding for an album-detail screen that holds eight non-null view references and two
 * bindable variables: a back handler and an album view model. The constructor passes the binding
 * component, the root and the observed-field count up to ViewDataBinding, then stores each view
 * once. A concrete subclass has to implement both setters. The getters here only return the
 * current field value, which is null until something assigns it.
 */
package app.tutor.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tutor.dubbing.album.AlbumDetailViewModel;
import com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity;

public abstract class DubbingAlbumDetailBinding extends ViewDataBinding {

  // variables
  @Bindable
  public DubbingAlbumDetailActivity.BackHandler mHandler;
  @Bindable
  public AlbumDetailViewModel mViewModel;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  @NonNull
  public final ImageView coverImage;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView listView;
  @NonNull
  public final androidx.core.widget.NestedScrollView scrollView;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final com.lanvifen.widget.FocusedTextView descText;
  @NonNull
  public final TextView actionText;

  /**
   * Each view is resolved by the caller and assigned once here, so these final references stay the
   * same for the life of the binding.
   */
  public DubbingAlbumDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout, ImageView coverImage, androidx.recyclerview.widget.RecyclerView listView
      , androidx.core.widget.NestedScrollView scrollView, TextView titleText, TextView subtitleText
      , com.lanvifen.widget.FocusedTextView descText, TextView actionText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.coverImage = coverImage;
    this.listView = listView;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.descText = descText;
    this.actionText = actionText;
  }
  /**
   * Abstract, so the concrete binding decides how storing a handler marks it dirty and schedules a
   * rebind.
   */
  public abstract void setHandler(@Nullable com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity.BackHandler Handler);

  @Nullable
  public com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity.BackHandler getHandler() {
      return mHandler;
  }
  public abstract void setViewModel(@Nullable tutor.dubbing.album.AlbumDetailViewModel ViewModel);

  @Nullable
  public tutor.dubbing.album.AlbumDetailViewModel getViewModel() {
      return mViewModel;
  }
}
