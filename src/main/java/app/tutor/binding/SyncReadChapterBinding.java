/*
 * Abstract binding for a chapter screen that exposes nine view references and two bindable
 * variables: a book-select handler and a sync view model. The constructor forwards the binding
 * component, the root and the observed-field count to ViewDataBinding, then stores the views. The
 * setters are left abstract so a concrete class can set its own dirty bits and request a rebind.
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

import app.reading.SyncViewModel;
import com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct;

public abstract class SyncReadChapterBinding extends ViewDataBinding {

  // variables
  @Bindable
  public TutorSyncReadChapterNewAct.SelectBookLauncher mSyncReadHandler;
  @Bindable
  public SyncViewModel mViewModel;

  @NonNull
  public final com.lanvifen.tutor.customview.CircleProgressBarClassSync circleProgress;
  @NonNull
  public final ImageView syncTextLeftIcon;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView lessonList;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView tvBookTitle;
  @NonNull
  public final TextView tvChangeBook;
  @NonNull
  public final TextView progressText;
  @NonNull
  public final TextView tvBookUnit;
  @NonNull
  public final TextView tvTextName;

  /**
   * The parameters are positional, so their order must match the order in which the concrete
   * constructor passes its cast slots. Reordering them here means changing that call as well.
   */
  public SyncReadChapterBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.lanvifen.tutor.customview.CircleProgressBarClassSync circleProgress, ImageView syncTextLeftIcon, RelativeLayout rlTitleBg
      , RelativeLayout rlTutorClassCircleProgress, androidx.recyclerview.widget.RecyclerView lessonList, TextView titleText
      , TextView tvBookTitle, TextView tvChangeBook, TextView progressText, TextView tvBookUnit
      , TextView tvTextName
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circleProgress = circleProgress;
    this.syncTextLeftIcon = syncTextLeftIcon;
    this.lessonList = lessonList;
    this.titleText = titleText;
    this.tvBookTitle = tvBookTitle;
    this.tvChangeBook = tvChangeBook;
    this.progressText = progressText;
    this.tvBookUnit = tvBookUnit;
    this.tvTextName = tvTextName;
  }
  /**
   * Implementations decide which dirty bit a new handler sets and whether it causes any view
   * update.
   */
  public abstract void setSyncReadHandler(@Nullable com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct.SelectBookLauncher SyncReadHandler);

  @Nullable
  public com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct.SelectBookLauncher getSyncReadHandler() {
      return mSyncReadHandler;
  }
  public abstract void setViewModel(@Nullable app.reading.SyncViewModel ViewModel);

  @Nullable
  public app.reading.SyncViewModel getViewModel() {
      return mViewModel;
  }
}
