/*
 * Shows book titles in a RecyclerView, draws one row at a time as chosen with a check icon and
 * highlight colour, and reports taps by position to a listener. The adapter keeps its own copy of
 * the book list, and setBooks replaces that copy and reformats titles before redrawing. The chosen
 * row's title and check views are kept in fields, so a tap can restore the previous row's look
 * directly without rebinding it.
 */
package tutor.reading.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.AllBooksEntity;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BookTitleAdapter extends RecyclerView.Adapter<BookTitleAdapter.BookTitleHolder> {
    public List<AllBooksEntity.BooksBean> books = new ArrayList<>();
    public final Activity activity;
    public BookTitleAdapter.BookTitleClickListener listener;
    /**
     * Title and check views of the row last bound as checked or last tapped. A tap resets these
     * two views before highlighting its own row, and nothing else clears them.
     */
    public TextView selectedTitle = null;
    public ImageView selectedCheck = null;

    public interface BookTitleClickListener {
        void onClick(int position);
    }

    public static class BookTitleHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView titleView;
        public ImageView checkIcon;

        public BookTitleHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rl_book);
            titleView = itemView.findViewById(R.id.tv_book_title);
            checkIcon = itemView.findViewById(R.id.iv_book_item_checked);
        }
    }

    public void setListener(BookTitleAdapter.BookTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen until setBooks is called. Titles are not reformatted here.
     */
    public BookTitleAdapter(Activity activity, List<? extends AllBooksEntity.BooksBean> books) {
        this.books.clear();
        this.books.addAll(books);
        this.activity = activity;
    }

    public void setBooks(List<? extends AllBooksEntity.BooksBean> books) {
        this.books.clear();
        this.books.addAll(books);

        // Inserts a space after the last "年级" marker in each title, once per book. The marker is
        // two characters long, hence pos + 2, and pos > 0 skips titles that lack it (-1) or begin
        // with it. The fixed flag is set on the bean itself, so passing the same beans again does
        // not add a second space. Example: "三年级上册" has the marker at 1 and becomes "三年级 上册".
        for (int i = 0; i < this.books.size(); i++) {
            String str = this.books.get(i).getBookTitle();
            int pos = this.books.get(i).getBookTitle().lastIndexOf("年级");
            if (pos > 0 && !this.books.get(i).isFixed()) {
                this.books.get(i).setFixed(true);
                this.books.get(i).setBookTitle(str.substring(0, pos + 2).concat(" ").concat(str.substring(pos + 2)));
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public BookTitleAdapter.BookTitleHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tutor_item_select_book, parent, false);
        return new BookTitleAdapter.BookTitleHolder(view);
    }

    @Override
    public void onBindViewHolder(BookTitleAdapter.BookTitleHolder holder, final int position) {
        if (this.books != null) {
            holder.titleView.setText(this.books.get(position).getBookTitle());
            // The checked state comes from the bean. Binding a checked row also makes it the
            // remembered selection, so the next tap can clear it.
            if (books.get(position).isChecked()) {
                selectedTitle = holder.titleView;
                selectedCheck = holder.checkIcon;
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.tutor_color_59cff0, null));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.tutor_color_707b81, null));
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Un-highlights the remembered row before marking this one. No bean's checked
                    // flag is changed here, so a later rebind draws whatever the beans say.
                    if (selectedTitle != null) {
                        selectedTitle.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.tutor_color_707b81, null));
                        selectedCheck.setVisibility(View.GONE);
                    }
                    selectedTitle = holder.titleView;
                    selectedCheck = holder.checkIcon;
                    holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.tutor_color_59cff0, null));
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    // Passes the position captured when this row was bound.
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
