/*
 * Shows a word's text, phonetic, type and translation in a bubble dialog set to Position.BOTTOM,
 * built from an inflated layout wrapped in a BubbleLayout with a faint shadow. bind fills the
 * ViewHolder's views from a VideoWords and hands the entry and play button to an OnPlayListener,
 * once at bind time and again on every tap of the button.
 */
package com.lanvifen.tutor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.VideoWords;
import com.lanvifen.widget.happybubble.BubbleDialog;
import com.lanvifen.widget.happybubble.BubbleLayout;

import app.util2.ScreenUtil;

public class KeyWordDialog extends BubbleDialog {

    public ViewHolder viewHolder;

    public KeyWordDialog(Context context) {
        super(context);

        clickDismiss(true);
        autoPosition();

        setPosition(Position.BOTTOM);

        View v = LayoutInflater.from(context).inflate(R.layout.tutor_dialog_key_word_layout, null);
        viewHolder = new ViewHolder(v);

        BubbleLayout bubbleLayout = new BubbleLayout(context);
        bubbleLayout.setLookWidth(ScreenUtil.dp2px(12.0f));
        bubbleLayout.setLookLength(ScreenUtil.dp2px(8.0f));
        // #1A000000 is ARGB: black at alpha 0x1A, about 10% opacity, so the shadow is faint.
        bubbleLayout.setShadowColor(Color.parseColor("#1A000000"));
        bubbleLayout.setShadowRadius(ScreenUtil.dp2px(12.0f));
        bubbleLayout.setShadowX(0);
        bubbleLayout.setShadowY(0);
        setBubbleLayout(bubbleLayout);

        setBubbleContentView(v);

        // -1 and -2 equal the MATCH_PARENT and WRAP_CONTENT values of ViewGroup.LayoutParams.
        setLayout(-1, -2, 20);

        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
    }

    public void bind(VideoWords videoWords, OnPlayListener listener) {
        // A null entry leaves the views and the play button's previous click listener as they
        // were. When the entry is not null the listener must be non-null, since it is called right
        // away.
        if (videoWords != null) {
            viewHolder.keyWordText.setText(videoWords.getText());
            viewHolder.phoneticText.setText(videoWords.getPhonogram());
            viewHolder.typeText.setText(videoWords.getWord_type());
            viewHolder.translationText.setText(videoWords.getTranslation());

            // This first onPlay fires as soon as the dialog is bound, before any tap.
            listener.onPlay(videoWords, viewHolder.playButton);
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onPlay(videoWords, viewHolder.playButton);
                }
            });
        }
    }

    public interface OnPlayListener {
        void onPlay(VideoWords videoWords, ImageView imageView);
    }

    public class ViewHolder {

        public TextView keyWordText; // tv_key_word

        public TextView phoneticText; // tv_word_phonetic
        public TextView typeText; // tv_word_type
        public TextView translationText; // tv_word_translation
        public ImageView playButton; // iv_word_play

        public ViewHolder(View v) {
            keyWordText = v.findViewById(R.id.tv_key_word);

            phoneticText = v.findViewById(R.id.tv_word_phonetic);
            typeText = v.findViewById(R.id.tv_word_type);
            translationText = v.findViewById(R.id.tv_word_translation);
            playButton = v.findViewById(R.id.iv_word_play);
        }
    }
}
