/*
 * Builds list rows from a list of UserParentsEntity. Each row shows the parent's name followed by
 * a colon, the phone number, and a checkbox whose visibility depends on the mode flag. Callers
 * pass a context to the constructor, then call setItems and setMode before the list is drawn.
 * getCount treats a null list as empty, so no row is requested before setItems is called.
 */
package com.lanvifen.user.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvifen.user.core.R;
import com.lanvifen.user.core.entity.UserParentsEntity;

import java.util.ArrayList;

public class UserEditParentListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Mode 0 hides the checkbox in every row; any other value shows it.
     */
    public int mode;
    public ArrayList<UserParentsEntity> items;

    public UserEditParentListAdapter(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItems(ArrayList<UserParentsEntity> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is ignored, so no row state carries
        // over between positions.
        View refactorView = View.inflate(context, R.layout.user_list_item_lv_parents, null);
        TextView tv_parent_level = refactorView.findViewById(R.id.tv_parent_level);
        TextView tv_parent_phone = refactorView.findViewById(R.id.tv_parent_phone);
        CheckBox cb_choose_parent = refactorView.findViewById(R.id.cb_choose_parent);
        // Produces text such as "Father: ", and the phone number goes in a separate view.
        tv_parent_level.setText(items.get(position).getParentName() + ": ");
        tv_parent_phone.setText(items.get(position).getPhoneNum());
        if (mode == 0) {
            cb_choose_parent.setVisibility(View.GONE);
        } else {
            cb_choose_parent.setVisibility(View.VISIBLE);
            // The checkbox is made non-focusable and non-clickable so taps reach the list row's
            // item click handling rather than being taken by the checkbox.
            cb_choose_parent.setFocusable(false);
            cb_choose_parent.setClickable(false);
        }
        return refactorView;
    }
}
