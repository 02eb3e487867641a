/*
 * Binds each key word card with its text, phonogram, translation and word type, and marks at most
 * one card as playing. The fragment sets playingIndex through setPlayingPosition when a card is
 * tapped and clears it through setHighlightPosition(-1). Each change rebinds all rows, and convert
 * compares the index with every row's layout position.
 */
package app.study.bookreading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.recycler.BaseViewHolder2;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.BookReadingEntity;

import java.util.List;

/**
 * The type parameter is not enforced: convert and the words field cast elements to
 * BookReadingWordEntity, so data of any other type fails with ClassCastException when a row is
 * bound.
 */
public class KeywordAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder2> {

    public Context context;
    public List<BookReadingEntity.BookReadingWordEntity> words;
    /**
     * -1 means no card is playing; it never equals a layout position.
     */
    public int playingIndex = -1;

    public KeywordAdapter(int layoutResId, @Nullable List<T> data,Context context) {
        super(layoutResId, data);
        this.context=context;
        this.words = (List<BookReadingEntity.BookReadingWordEntity>)data;
    }

    public void setHighlightPosition(int position){
        playingIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions reset the index to -1. For example, 4 with four words clears the
     * highlight rather than marking a missing row. setHighlightPosition skips this check.
     */
    public void setPlayingPosition(int position) {
        if (position >= 0 && words != null && position < words.size()) {
            this.playingIndex = position;
        } else {
            this.playingIndex = -1;
        }
        notifyDataSetChanged();
    }
    @Override
    public void convert(BaseViewHolder2 helper, T item) {
        BookReadingEntity.BookReadingWordEntity word = (BookReadingEntity.BookReadingWordEntity) item;
        ((TextView) helper.getView(R.id.tv_word)).setText(word.getText());
        ((TextView) helper.getView(R.id.tv_ph)).setText(word.getPhonogram());
        ((TextView) helper.getView(R.id.tv_tran)).setText(word.getTranslation());
        ((TextView) helper.getView(R.id.tv_type)).setText(word.getWord_type());

            // Both branches set the icon and the background because holders are reused: a recycled
            // card that was playing must be reset to the static icon and the normal background.
            if (playingIndex == helper.getLayoutPosition()) {
                ((ImageView) helper.getView(R.id.iv_play)).setImageResource(R.drawable.study_hw_keyword_animation);
                AnimationDrawable drawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.iv_play)).getDrawable();
                if (drawable != null) {
                    drawable.start();
                }
                helper.getView(R.id.rl_item_keyword).setBackground(context.getResources().getDrawable(R.drawable.study_keyword_item_check));
            } else {
                ((ImageView) helper.getView(R.id.iv_play)).setImageResource(R.mipmap.study_keyword_play_3);
                helper.getView(R.id.rl_item_keyword).setBackground(context.getResources().getDrawable(R.drawable.study_keyword_item_normal));
            }

    }
}
