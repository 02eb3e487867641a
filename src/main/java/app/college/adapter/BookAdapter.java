/*
 * Shows a list of books as rows with a title and a check icon, and lets the user pick one.
 * setBooks stores the list and reformats titles, and setSelectedBookId sets which book id is drawn
 * as chosen when rows bind. A row click moves the highlight from the previously recorded title and
 * icon to the clicked row, then reports the position to the listener. The chosen row is tracked by
 * its views rather than its position, so binding and clicking both update selectedTextView and
 * selectedCheckView.
 */
package app.college.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.EkSelectBookBean;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {

    public final Activity activity;
    public List<EkSelectBookBean.Book> books = new ArrayList<>();
    public OnItemClickListener onItemClickListener;
    /**
     * Views of the highlighted row, null until a chosen row is bound or a row is clicked; the two
     * are always set together so the pair can be reset as one.
     */
    public TextView selectedTextView = null;
    public ImageView selectedCheckView = null;
    /**
     * Compared with each book's id during binding, so it must not be null because equals is called
     * on it.
     */
    public String selectedBookId = "";

    public BookAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, final int position) {
        if (null != books) {
            holder.titleView.setText(books.get(position).getBook_title());
            if (selectedBookId.equals(books.get(position).getBook_id())) {
                selectedTextView = holder.titleView;
                selectedCheckView = holder.checkedIcon;
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.college_color_59cff0,
                        null));
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.college_color_707b81,
                        null));
                holder.checkedIcon.setVisibility(View.GONE);
            }
            // Reverting the previous highlight first makes the highlight move instead of a second
            // row being marked; the listener is called without a null check, so it must be set
            // before rows can be clicked.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != selectedTextView) {
                        selectedTextView.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                                R.color.college_color_707b81, null));
                        selectedCheckView.setVisibility(View.GONE);
                    }
                    selectedTextView = holder.titleView;
                    selectedCheckView = holder.checkedIcon;
                    holder.titleView.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                            R.color.college_color_59cff0,
                            null));
                    holder.checkedIcon.setVisibility(View.VISIBLE);
                    onItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public BookViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.college_item_select_book, parent, false);
        return new BookViewHolder(itemView);
    }

    /**
     * Only stores the id; rows show the change once they are bound again.
     */
    public void setSelectedBookId(String selectedBookId) {
        this.selectedBookId = selectedBookId;
    }

    public void setBooks(List<EkSelectBookBean.Book> books) {
        this.books = books;
        // Inserts a space after the last "年级" in each title: "三年级上册" gives index 1, so it becomes
        // "三年级" + " " + "上册" = "三年级 上册". A title that starts with it (index 0) or lacks it (-1) is
        // left as is, and isFixed stops a book passed in again from gaining a second space. The
        // Book objects are changed in place, and the caller's list object itself is kept.
        for (int i = 0; i < this.books.size(); i++) {
            String title = this.books.get(i).getBook_title();
            int index = this.books.get(i).getBook_title().lastIndexOf("年级");
            if (index > 0 && !this.books.get(i).isFixed()) {
                this.books.get(i).setFixed(true);
                this.books.get(i)
                        .setBook_title(title.substring(0, index + 2).concat(" ").concat(title.substring(index + 2)));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public static class BookViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView titleView;
        public ImageView checkedIcon;

        public BookViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_book);
            titleView = itemView.findViewById(R.id.tv_book_title);
            checkedIcon = itemView.findViewById(R.id.iv_book_item_checked);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
