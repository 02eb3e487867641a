/*
 * Shows a list of books with cover, title, a progress state and a checked overlay, and reports
 * taps on a book by position. The adapter keeps its own copy of the book beans, and setBooks
 * replaces it and redraws every row. Each row holder starts an endless spinning animation on its
 * loading icon. Binding then only shows or hides that icon, depending on the book's progress.
 */
package tutor.reading.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.AllBooksEntity;

import app.util2.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SelectBooksAdapter extends RecyclerView.Adapter<SelectBooksAdapter.SelectBookHolder> {
    public List<AllBooksEntity.BooksBean> books = new ArrayList<>();
    public final Activity activity;
    public OnBookClickListener listener;

    public interface OnBookClickListener {
        void onClick(int position);
    }

    /**
     * The loading-icon animation is created once per holder here, not on each bind.
     */
    public static class SelectBookHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public ImageView iconView;
        public ImageView transparentIconView;
        public ImageView selectedIcon;
        public ImageView progressIcon;
        public ProgressBar progressBar;

        public SelectBookHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.layout_item_select_book);
            titleView = itemView.findViewById(R.id.tv_book_selected);
            iconView = itemView.findViewById(R.id.iv_book_icon_new);
            transparentIconView = itemView.findViewById(R.id.iv_book_icon_transparent);
            selectedIcon = itemView.findViewById(R.id.iv_book_selected);
            progressIcon = itemView.findViewById(R.id.iv_book_progress_loading);
            progressBar = itemView.findViewById(R.id.progress_select_book);

            //动画
            ObjectAnimator animator = new ObjectAnimator();
            // Turns the icon through 360 degrees every 500 ms. Repeat count -1 is
            // ObjectAnimator.INFINITE and RESTART jumps back to 0, so the icon spins for as long
            // as the holder lives. Nothing in this adapter cancels the animator, even while the
            // icon is hidden.
            animator.setFloatValues(0f,360f);
            animator.setPropertyName("rotation");
            animator.setDuration(500);
            animator.setTarget(progressIcon);
            animator.setRepeatCount(-1);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.start();
        }
    }

    public void setListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given elements into the adapter's own list; titles are kept exactly as given.
     */
    public SelectBooksAdapter(Activity activity, List<? extends AllBooksEntity.BooksBean> books) {
        this.books.clear();
        this.books.addAll(books);
        this.activity = activity;
    }

    /**
     * Unlike BookTitleAdapter.setBooks, this keeps titles as given and has no fixed flag to
     * manage.
     */
    public void setBooks(List<? extends AllBooksEntity.BooksBean> books) {
        this.books.clear();
        this.books.addAll(books);
        this.notifyDataSetChanged();
    }

    @Override
    public SelectBookHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tutor_item_select_books, parent, false);
        return new SelectBookHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectBookHolder holder, final int position) {
        if (this.books != null) {
            holder.titleView.setText(this.books.get(position).getBookTitle());
            // The cover comes from the bean's icon value through the shared image loader, with
            // tutor_book_default_bg and a 5 dp value converted to pixels.
            ImageLoaderManager.getInstance().loadRoundedImage(holder.iconView, books.get(position).getBookIcon(),
                    R.drawable.tutor_book_default_bg, ScreenUtil.dp2px(5));
            // Any progress other than -1 replaces the spinner with the bar. For -1 the spinner
            // is shown and the bar is hidden.
            if (books.get(position).getProgress() != -1) {
                holder.progressBar.setProgress(books.get(position).getProgress());
                holder.progressIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressIcon.setVisibility(View.VISIBLE);
            }
            // A checked book shows both the check mark and the transparent overlay. Both are
            // hidden otherwise, so a recycled row does not keep an old check.
            if (books.get(position).isChecked()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.transparentIconView.setVisibility(View.VISIBLE);
            } else {
                holder.transparentIconView.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.GONE);
            }

            //点击课本
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports only the position; no bean's checked flag is changed by the adapter
                    // on tap.
                    listener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

}
