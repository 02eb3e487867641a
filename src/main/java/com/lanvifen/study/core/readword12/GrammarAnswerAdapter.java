/*
 * Feeds answer strings to an AdapterView, showing each one as white text on a green background. An
 * empty string leaves its cell invisible but still taking up space, so the other answers keep
 * their positions. updateItem replaces the text in one slot and refreshes the view, and setItems
 * must run before it.
 */
package com.lanvifen.study.core.readword12;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.study.core.R;

import java.util.ArrayList;
import java.util.List;

public class GrammarAnswerAdapter extends BaseAdapter
{
    public final Context context;
    public List<String> items;
    /**
     * Holds the text view of the most recently bound cell only.
     */
    public TextView textView;

    public GrammarAnswerAdapter(Context context)
    {
        this.context = context;
    }

    public void updateItem(String item, int position)
    {
        // Positions outside the list are ignored without any effect.
        if (position >= 0 && position < items.size())
        {
            items.set(position, item);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position)
    {
        // Returns null when there are no items; otherwise an index out of range still throws.
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated on every call, and convertView is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.study_con_up_item, null);//填充布局对象
        textView = (TextView) convertView.findViewById(R.id.text_item);//找到 item中的文本框
        textView.setText(items.get(position));
        textView.setBackgroundResource(R.drawable.study_hw_new_btn_drag_down_green_shape);
        textView.setTextColor(Color.WHITE);
        if ("".equals(items.get(position)))
        {
            // INVISIBLE rather than GONE, so the empty slot keeps its place in the grid.
            textView.setVisibility(View.INVISIBLE);
        } else
        {
            textView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void setItems(List<String> items)
    {
        this.items = items;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (items == null)
        {
            this.items = new ArrayList<>();
        }
    }
}
