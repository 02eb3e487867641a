package app.common.tutor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.WordInfoBean;

/**
 * The word card of the tutor reading screens: the tapped word with its phonetic, part of speech
 * and meaning, and a play button for its audio.
 */
public class WordCardDialog extends Dialog {

    public interface Listener {
        void onPlayAudio(WordInfoBean wordInfoBean, ImageView imageView);
    }

    public TextView wordText;
    public TextView phoneticText;
    public TextView meaningText;
    public ImageView playButton;

    /**
     * The tapped word is shown until setWordInfo brings the server's entry.
     */
    public WordCardDialog(Context context, String word) {
        super(context);
        setContentView(R.layout.tutor_dialog_word_card);
        setCanceledOnTouchOutside(true);
        wordText = findViewById(R.id.tv_word_card_word);
        phoneticText = findViewById(R.id.tv_word_card_phonetic);
        meaningText = findViewById(R.id.tv_word_card_meaning);
        playButton = findViewById(R.id.iv_word_card_play);
        wordText.setText(word);
    }

    /**
     * Binds the entry and plays its audio once through the listener; each tap on the play button
     * plays it again.
     */
    public void setWordInfo(final WordInfoBean info, final Listener listener) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.getCihui_text())) {
            wordText.setText(info.getCihui_text());
        }
        phoneticText.setText(info.getYinbiao());
        String type = info.getCixing() == null ? "" : info.getCixing() + " ";
        meaningText.setText(type + (info.getHanyu() == null ? "" : info.getHanyu()));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayAudio(info, playButton);
            }
        });
        listener.onPlayAudio(info, playButton);
    }
}
