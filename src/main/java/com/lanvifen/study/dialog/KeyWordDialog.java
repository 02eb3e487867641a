/*
 * Shows one word's text, phonetic spelling, word type and translation in a bubble-styled popup.
 * The constructor inflates the content layout once, keeps its views in a WordViewHolder and wraps
 * it in a BubbleLayout with a small pointer and a soft shadow. showWord fills those held views and
 * plays the word at once through the caller's listener. It then rebinds the play icon so each tap
 * plays the word again.
 */
package com.lanvifen.study.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.VideoWords;
import com.lanvifen.widget.happybubble.BubbleDialog;
import com.lanvifen.widget.happybubble.BubbleLayout;

import app.util2.ScreenUtil;

public class KeyWordDialog extends BubbleDialog {

    /**
     * Built in the constructor, so showWord can fill it on any later call.
     */
    public WordViewHolder views;

    public KeyWordDialog(Context context) {
        super(context);
        h(true);
        p();
        o(Position.BOTTOM);

        View view = LayoutInflater.from(context).inflate(R.layout.study_dialog_key_word_layout, null);
        views = new WordViewHolder(view);

        BubbleLayout bubbleLayout = new BubbleLayout(context);
        bubbleLayout.setLookWidth(ScreenUtil.dp2px(12.0f));
        bubbleLayout.setLookLength(ScreenUtil.dp2px(8.0f));
        // ARGB hex with alpha 0x1A, a faint black shadow; with both offsets at 0 it spreads evenly
        // around the bubble.
        bubbleLayout.setShadowColor(Color.parseColor("#1A000000"));
        bubbleLayout.setShadowRadius(ScreenUtil.dp2px(12.0f));
        bubbleLayout.setShadowX(0);
        bubbleLayout.setShadowY(0);
        k(bubbleLayout);
        g(view);
        m(-1, -2, 20);

        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
    }

    /**
     * A null word leaves the views unchanged; otherwise listener must be non-null, because it is
     * called right away and again on each tap. Each call replaces the previous click listener, so
     * only the latest word replays.
     */
    public void showWord(VideoWords words, PlayListener listener) {
        if(words != null) {
            views.keyWordView.setText(words.getText());
            views.phoneticView.setText(words.getPhonogram());
            views.wordTypeView.setText(words.getWord_type());
            views.translationView.setText(words.getTranslation());
            listener.onPlay(words,views.playView);
            views.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlay(words, views.playView);
                }
            });
        }
    }

    public interface PlayListener {
        void onPlay(VideoWords words, ImageView playView);
    }

    /**
     * Non-static inner holder, created once per dialog from the inflated layout so the views are
     * looked up a single time.
     */
    public class WordViewHolder {
        public TextView keyWordView;
        public TextView phoneticView;
        public TextView wordTypeView;
        public TextView translationView;
        public ImageView playView;

        public WordViewHolder(View view) {
            keyWordView = view.findViewById(R.id.tv_key_word);
            phoneticView = view.findViewById(R.id.tv_word_phonetic);
            wordTypeView = view.findViewById(R.id.tv_word_type);
            translationView = view.findViewById(R.id.tv_word_translation);
            playView = view.findViewById(R.id.iv_word_play);
        }
    }
}
