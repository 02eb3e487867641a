/*
 * Pages through read-aloud word cards, one view per entity, all inflated in the constructor and
 * never re-inflated. A page's content is bound lazily in setPrimaryItem. The first time a page
 * becomes primary, findViews points the shared widget fields at that page's widgets and bindItem
 * fills them. checkStates then marks the page as bound until destroyItem clears the mark. The
 * widget fields therefore refer to whichever page was bound last.
 */
package tutor.readword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.readword.Target23Scrollview;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单词跟读页的 viewpager adapter
 */
public class ReadWordPagerAdapter extends PagerAdapter {
    /**
     * Index i holds the card for entities[i]; inflating with no parent ignores the root's layout
     * params until the view is added to the container.
     */
    public List<View> pageViews = new ArrayList();
    /**
     * Keyed by page position; a key being present means the page's widgets have been bound since
     * it was last instantiated.
     */
    public HashMap<Integer, Boolean> checkStates = new HashMap<>();
    public List<TutorCommonOralEntity> entities;
    /**
     * Reassigned by findViews for each page it binds, so these fields hold the widgets of the most
     * recently bound page.
     */
    public CustomTextView wordView;
    public CustomTextView phoneticView;
    public TextView translationView;
    public TextView sentenceView;
    public TextView sentenceExpView;
    public TextView progressView;
    public View topTransView;
    public View bottomTransView;
    public Context context;
    public Target23Scrollview scrollView;

    /**
     * The number of pages inflated equals the entity count at the time of construction.
     */
    public ReadWordPagerAdapter(List<TutorCommonOralEntity> entities, Context context) {
        this.entities = entities;
        this.context = context;
        this.pageViews.clear();
        for (int i = 0; i < entities.size(); i++) {

            View view = LayoutInflater.from(context).inflate(R.layout.tutor_read_word_item_layout, null);

            pageViews.add(view);
        }
    }

    public final void bindWord( TutorCommonOralEntity entity) {
        String word = entity.getText();

        // Size 30 is in scaled pixels, the default unit of TextView.setTextSize.
        wordView.setTextSize(30);
        wordView.setText(word);
        wordView.setTextColor(context.getResources().getColor(R.color.tutor_color_707b8a));
    }

    public void bindItem( TutorCommonOralEntity entity, int position) {

        bindWord(entity);

        // Word type and translation are joined by one space: "n." and "apple" give "n. apple".
        translationView.setText(entity.getWord_type() + " " + entity.getTranslation());
        sentenceView.setText(entity.getSentence() );
        sentenceExpView.setText(entity.getSentence_exp());

        phoneticView.setText(entity.getPhonetic());
        // Shows a 1-based position: the third of ten entities reads "3/10".
        progressView.setText((position + 1) + "/" + entities.size());
        // 监听器持有本页的控件，字段之后会被其他页覆盖
        final View pageTopTransView = topTransView;
        final View pageBottomTransView = bottomTransView;
        final Target23Scrollview pageScrollView = scrollView;
        scrollView.setScrollViewListener(new Target23Scrollview.ScrollListener() {
            @Override
            public void onScrolled(int y) {

                // The top shade shows once the content is scrolled more than 20 px. The bottom
                // shade shows while the bottom of the visible area is above the content's end.
                // For example, with content 800 high, a 400 high view and y at 0, only the bottom
                // shade is visible.
                if (y > 20) {
                    pageTopTransView.setVisibility(View.VISIBLE);
                } else {
                    pageTopTransView.setVisibility(View.GONE);
                }
                if (y + pageScrollView.getHeight() < pageScrollView.getChildAt(0).getMeasuredHeight()) {
                    pageBottomTransView.setVisibility(View.VISIBLE);
                } else {
                    pageBottomTransView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Must run before bindItem, which writes through these fields. The image view is looked up but
     * not kept. The top shade starts hidden until a scroll passes 20 px.
     */
    public final void findViews(View view) {
        wordView = (CustomTextView) view.findViewById(R.id.tutor_word_tv);
        phoneticView = (CustomTextView) view.findViewById(R.id.tutor_word_phonetic_tv);
        translationView = (TextView) view.findViewById(R.id.tutor_wordtranslation_tv);
        sentenceView = (TextView) view.findViewById(R.id.tutor_word_sentence_tv);
        sentenceExpView = (TextView) view.findViewById(R.id.tutor_word_sentence_exp_tv);
        ImageView tutor_word_iv = (ImageView) view.findViewById(R.id.tutor_word_iv);
        progressView = (TextView) view.findViewById(R.id.tv_progress);
        topTransView = view.findViewById(R.id.tutor_read_word_top_trans);
        bottomTransView = view.findViewById(R.id.tutor_read_word_bottom_trans);
        scrollView = (Target23Scrollview) view.findViewById(R.id.tutor_read_word_scroll);
        topTransView.setVisibility(View.GONE);
    }

    @Override
    public void destroyItem( ViewGroup container, int position,  Object object) {
        // Clearing the mark makes setPrimaryItem rebind the page the next time it becomes primary,
        // pointing the fields at its widgets again.
        checkStates.remove(Integer.valueOf(position));
        // Removes the pre-inflated view for this position, which is the same object the pager
        // passes in.
        container.removeView(pageViews.get(position));

    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    
    public Object instantiateItem( ViewGroup container, int position) {


        // Reuses the pre-inflated view, so each position gets the same view instance every time.
        View view = pageViews.get(position);
        container.addView(view);


        return view;

    }


    @Override
    public boolean isViewFromObject( View arg0,  Object arg1) {
        // An identity match works because instantiateItem returns the view itself as the page key.
        return arg0 == arg1;
    }

    @Override
    public void setPrimaryItem( ViewGroup container, int position,  Object object) {
        // The pager can call this repeatedly for the same page while scrolling; the map check
        // limits binding to once per instantiation.
        if (!checkStates.containsKey(position)) {
            checkStates.put(position, true);
            findViews(pageViews.get(position));
            bindItem(entities.get(position),position);

        }
    }


}
