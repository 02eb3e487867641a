// Stand-in for the 7moor customer-service SDK's view binding of its permission dialog layout
// (com.m7.imkfsdk.databinding, made by view binding from res/layout/custom_dialog_layout.xml).
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lanvifen.students.R;

public final class CustomDialogLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView messageText;
    public final LinearLayout permissionsLayout;
    public final Button negativeBtn;
    public final Button positiveBtn;

    private CustomDialogLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // A missing id leaves the field null here, whereas a generated view binding's bind()
        // throws NullPointerException naming the missing view.
        this.messageText = rootView.findViewById(R.id.messageText);
        this.permissionsLayout = rootView.findViewById(R.id.permissionsLayout);
        this.negativeBtn = rootView.findViewById(R.id.negativeBtn);
        this.positiveBtn = rootView.findViewById(R.id.positiveBtn);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CustomDialogLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CustomDialogLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.custom_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CustomDialogLayoutBinding((LinearLayout) root);
    }
}
