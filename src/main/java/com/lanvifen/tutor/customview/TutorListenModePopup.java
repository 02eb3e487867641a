/*
 * Shows a full-screen popup where the user picks one of two listening modes, "once" or "auto". The
 * constructor inflates the layout, `initViews` stores the views and sets up the window, and
 * `bindClickListeners` then attaches the click handlers. Tapping the backdrop only dismisses the
 * popup. Tapping an option dismisses it and then reports the choice to the listener, with false
 * for once and true for auto. `updateTextColors` only moves the highlight between the options and
 * never calls the listener.
 */
package com.lanvifen.tutor.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvifen.tutor.core.R;

public class TutorListenModePopup extends PopupWindow {
    public View popLayout;
    public TextView listenOnceView;
    public TextView listenAutoView;
    public ModeSelectListener listener;
    public Context context;

    public TutorListenModePopup(Context context) {
        this.context = context;
        // The layout is inflated without a parent because `initViews` makes its root the popup's
        // content view.
        View parent = View.inflate(context, R.layout.tutor_view_popup_tutor_listen_mode, null);
        // This call order matters, since `bindClickListeners` uses the view fields that
        // `initViews` assigns.
        initViews(parent);
        bindClickListeners();
    }

    public final void bindClickListeners() {
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorListenModePopup.this.dismiss();
            }
        });
        listenOnceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorListenModePopup.this.dismiss();
                // If no listener has been set, the choice is dropped after the popup closes.
                if(listener != null)
                    listener.onModeSelected(false);
            }
        });
        listenAutoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorListenModePopup.this.dismiss();
                if(listener != null)
                    listener.onModeSelected(true);
            }
        });
    }

    public final void initViews(View parent) {
        popLayout = parent.findViewById(R.id.rl_pop_layout);
        listenOnceView = (TextView) parent.findViewById(R.id.tutor_listen_once);
        listenAutoView = (TextView) parent.findViewById(R.id.tutor_listen_auto);
        // These starting colors are the same as `updateTextColors(false)`, so "once" is
        // highlighted until a caller says otherwise.
        listenOnceView.setTextColor(context.getResources().getColor(R.color.color_main));
        listenAutoView.setTextColor(context.getResources().getColor(R.color.color_ff707b81));
        this.setContentView(parent);
        // Width and height both match the parent, so the backdrop covers the screen and a tap
        // outside the options lands on `popLayout`.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is focusable, so it takes input focus while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.tutor_popupwindow_alpha);
    }

    public void updateTextColors(boolean isListenAuto) {
        if(isListenAuto) {
            listenAutoView.setTextColor(context.getResources().getColor(R.color.color_main));
            listenOnceView.setTextColor(context.getResources().getColor(R.color.color_ff707b81));
        } else {
            listenOnceView.setTextColor(context.getResources().getColor(R.color.color_main));
            listenAutoView.setTextColor(context.getResources().getColor(R.color.color_ff707b81));
        }
    }

    public interface ModeSelectListener {
        void onModeSelected(boolean isListenAuto);
    }

    public void setListener(ModeSelectListener listener) {
        this.listener = listener;
    }
}
