/*
 * Fills a list view with wrong-topic book rows, one row per book, showing title, count and icon.
 * setBooks swaps the backing list, and getView binds each row using a holder stored in the row's
 * tag.
 */
package com.lanvifen.intelligent.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.intelligent.core.R;
import com.lanvifen.intelligent.core.entity.WrongTopicBookEntity;

import java.util.ArrayList;

/**
 * 类说明 错题本适配器
 *
 */
public class WrongTopicAdapter extends BaseAdapter {
    public ArrayList<WrongTopicBookEntity.WrongTopicBook> books;
    public Context context;

    public WrongTopicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the reference is replaced; the list view is not refreshed here, so the caller must
     * notify the adapter after swapping.
     */
    public void setBooks(ArrayList<WrongTopicBookEntity.WrongTopicBook> books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view can be attached before any data arrives.
        return books == null ? 0 : books.size();
    }

    @Override
    public WrongTopicBookEntity.WrongTopicBook getItem(int i) {
        // Assumes setBooks has been called with a list long enough for this index.
        return books.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflating and view lookups
        // happen only for new rows.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.intelligent_item_wrong, null);
            holder.icon = view.findViewById(R.id.wrong_icon_iv);
            holder.title = view.findViewById(R.id.wrong_title_tv);
            holder.nums = view.findViewById(R.id.wrong_nums_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WrongTopicBookEntity.WrongTopicBook book = books.get(position);
        holder.title.setText(book.getTitle());
        holder.nums.setText(book.getNum());
        // The grammar drawable is shown as the fallback image for the icon.
        ImageLoaderManager.getInstance().loadImage(holder.icon, book.getIcon_url(), R.drawable.intelligent_wtb_grammar);
        return view;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView nums;
    }
}
