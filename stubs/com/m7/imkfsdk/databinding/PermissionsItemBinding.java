// Stand-in for the 7moor customer-service SDK's view binding of one permission row
// (com.m7.imkfsdk.databinding, made by view binding from res/layout/permissions_item.xml).
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lanvifen.students.R;

public final class PermissionsItemBinding implements ViewBinding {
    private final TextView rootView;

    private PermissionsItemBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static PermissionsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.permissions_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PermissionsItemBinding((TextView) root);
    }
}
