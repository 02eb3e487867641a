/*
 * Fills textbook cells with the title, cover image, a reading progress bar and, for the book whose
 * id equals bookId, a check mark over a shade. Progress is the share of read chapters out of all
 * chapters, as a whole percentage. setBooks and setBookId only store their values; the cells
 * change after the next redraw.
 */
package com.lanvifen.college.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.EkSelectBookBean;
import com.lanvifen.imageloader.ImageLoaderManager;

import app.util2.Logger3;
import app.util2.ValueUtil;

import java.util.List;

// 教材 适配器
public class EkVocabularySelectBookAdapter extends BaseAdapter {
    public List<EkSelectBookBean.Book> books;

    public Context context;
    public LayoutInflater inflater;

    public String bookId = "";

    public EkVocabularySelectBookAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * bookId must not be null, because getView calls equals on it for every cell.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBooks(List<EkSelectBookBean.Book> books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BookViewHolder holder = null;
        // Inflates a row and caches its child views in a holder only when there is no row to
        // recycle; otherwise the holder is read from the row's tag.
        if (convertView == null && context != null) {
            holder = new BookViewHolder();
            convertView = inflater.inflate(R.layout.college_item_ek_vocabulary_select_books, null);
            holder.nameView = convertView.findViewById(R.id.ek_textbook_name_tv);
            holder.progressBar = convertView.findViewById(R.id.ek_book_progress);

            holder.iconView = convertView.findViewById(R.id.ek_textbook_icon);
            holder.checkIcon = convertView.findViewById(R.id.ek_textbook_duigou_icon_iv);
            holder.shadeIcon = convertView.findViewById(R.id.ek_textbook_shade_icon_iv);


            convertView.setTag(holder);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }


        holder.nameView.setText(books.get(position).getBook_title());

        int chapterCount = 0;
        int chapterRead = 0;
        int progress = 0;

        // The counts go through ValueUtil.toInt with 0 as the fallback; any exception is logged
        // and the counts keep the values set so far.
        try {
            chapterCount = ValueUtil.toInt(books.get(position).getChapter_count(), 0);
            chapterRead = ValueUtil.toInt(books.get(position).getChapter_read(), 0);
        } catch (Exception e) {
            Logger3.error("TAG", "========e:" + e.toString());
        }

        // Skipping a zero total avoids division by zero; e.g. 3 of 8 chapters gives 3.0 / 8 * 100
        // = 37.5, cast down to 37.
        if (chapterCount > 0) {
            progress = (int) (chapterRead * 1.0 / chapterCount * 100);
        }

        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);

        // The cover is loaded into iconView from the book's icon value, with college_book_bg
        // passed alongside it.
        ImageLoaderManager.getInstance().loadImage(holder.iconView, books.get(position).getBook_icon(),
                R.drawable.college_book_bg);

        // Both icons are set in each branch so a recycled cell never keeps the selection mark of
        // another book.
        if (bookId.equals(books.get(position).getBook_id())) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.shadeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.shadeIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class BookViewHolder {
        public TextView nameView;
        public ProgressBar progressBar;
        public ImageView iconView;
        public ImageView checkIcon;
        public ImageView shadeIcon;
    }
}
