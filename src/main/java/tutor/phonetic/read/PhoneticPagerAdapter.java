/*
 * Shows reading items as ViewPager pages. Each item gets one page view, inflated in advance. Every
 * item except the last shows a word with its phonetic and translation. The last item shows a
 * sentence and its translation. The text, fade and scroll fields are shared by all pages:
 * setPrimaryItem points them at the views of the page now in front. On a position's first display,
 * or its first display after being destroyed, setPrimaryItem also fills the page and installs its
 * scroll listener. showResult acts only on the page those fields point to, so it depends on
 * setPrimaryItem having already run.
 */
package tutor.phonetic.read;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.readword.Target23Scrollview;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneticPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Holds the positions whose page has been filled. destroyItem removes the key, so a page that
     * comes back into range is filled again.
     */
    private HashMap<Integer, Boolean> initializedPages = new HashMap<>();
    private List<TutorPhoneticCntEntity.ReadContents> items;

    /**
     * These view fields belong to no single page. bindViews reassigns them, so they always refer
     * to the most recently bound primary page.
     */
    private CustomTextView contentText;
    private CustomTextView phoneticText;
    private TextView translationText;
    private CustomTextView sentenceText;
    private TextView sentenceExpText;

    private TextView progressText;
    private View topTrans;
    private View bottomTrans;
    private Target23Scrollview scrollView;

    public PhoneticPagerAdapter(List<TutorPhoneticCntEntity.ReadContents> items, Context context) {
        this.items = items;
        this.context = context;
        pageViews.clear();
        for (int i = 0; i < items.size(); i++) {
            // The page is inflated with no parent because instantiateItem adds the same view to
            // the container later.
            View view = LayoutInflater.from(context).inflate(R.layout.tutor_item_read_phonetic_layout, null);
            pageViews.add(view);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // ViewPager calls setPrimaryItem repeatedly. On the first call for a position, the page is
        // bound and filled. On later calls, the page is only rebound when the shared fields still
        // hold another page's scroll view.
        if (!initializedPages.containsKey(position)) {
            initializedPages.put(position, true);
            bindViews(pageViews.get(position));
            showItem(items.get(position), position);
        } else if (scrollView != pageViews.get(position).findViewById(R.id.tutor_read_word_scroll)) {
            bindViews(pageViews.get(position));
        }
    }

    /**
     * Positions below size - 1 are word pages and the last position is the sentence page. For
     * example, with 4 items, positions 0 to 2 show words and position 3 shows the sentence.
     */
    public void showItem(TutorPhoneticCntEntity.ReadContents entity, int position) {
        if (position < items.size() - 1) {
            sentenceText.setVisibility(View.GONE);
            sentenceExpText.setVisibility(View.GONE);
            contentText.setText(Html.fromHtml(entity.getText()));
            translationText.setText(entity.getWord_type() + " " + entity.getTranslation());
            phoneticText.setText(Html.fromHtml(entity.getPhonetic()));
        } else {
            contentText.setVisibility(View.GONE);
            translationText.setVisibility(View.GONE);
            phoneticText.setVisibility(View.GONE);
            sentenceText.setVisibility(View.VISIBLE);
            sentenceExpText.setVisibility(View.VISIBLE);
            sentenceText.setText(Html.fromHtml(entity.getText()));
            sentenceExpText.setText(entity.getTranslation());
        }
        // Java evaluates position + 1 as an int before joining the strings. Position 2 of 5 items
        // therefore reads "3/5".
        progressText.setText(position + 1 + "/" + items.size());
        //判断滚动区域
        scrollView.setScrollViewListener(new Target23Scrollview.ScrollListener() {
            @Override
            public void onScrolled(int scrollY) {
                // The top fade appears once the content has scrolled more than 20 px.
                if (scrollY > 20) {
                    // The listener reads the fields through the static getters each time it runs.
                    // It therefore acts on whichever page is bound at that moment, not necessarily
                    // the page it was installed on.
                    getTopTrans(PhoneticPagerAdapter.this).setVisibility(View.VISIBLE);
                } else {
                    getTopTrans(PhoneticPagerAdapter.this).setVisibility(View.GONE);
                }
                // The bottom fade stays while the scroll offset is below the content's measured
                // height minus the viewport height.
                if (scrollY < getScrollView(PhoneticPagerAdapter.this).getChildAt(0).getMeasuredHeight()
                        - getScrollView(PhoneticPagerAdapter.this).getHeight()) {
                    // Example: with content 1200 px tall in an 800 px viewport, the bottom fade
                    // shows until scrollY reaches 400.
                    getBottomTrans(PhoneticPagerAdapter.this).setVisibility(View.VISIBLE);
                } else {
                    getBottomTrans(PhoneticPagerAdapter.this).setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropping the flag makes setPrimaryItem refill this page the next time it becomes
        // primary.
        initializedPages.remove(position);
        container.removeView(pageViews.get(position));
    }

    private void bindViews(View itemView) {
        contentText = itemView.findViewById(R.id.tutor_word_tv);
        phoneticText = itemView.findViewById(R.id.tutor_word_phonetic_tv);
        translationText = itemView.findViewById(R.id.tutor_wordtranslation_tv);
        sentenceText = itemView.findViewById(R.id.tutor_word_sentence_tv);
        sentenceExpText = itemView.findViewById(R.id.tutor_word_sentence_exp_tv);

        progressText = itemView.findViewById(R.id.tv_progress);
        topTrans = itemView.findViewById(R.id.tutor_read_word_top_trans);
        bottomTrans = itemView.findViewById(R.id.tutor_read_word_bottom_trans);
        scrollView = itemView.findViewById(R.id.tutor_read_word_scroll);
        // The top fade starts hidden on every bind, and the scroll listener reveals it once the
        // user scrolls past the threshold.
        topTrans.setVisibility(View.GONE);
    }

    /**
     * Colors whichever text is visible on the currently bound page: the word on word pages, the
     * sentence on the last page. The fields must already be bound by setPrimaryItem.
     */
    public void showResult(RecordResult recordResult) {
        if (contentText.getVisibility() == View.VISIBLE) {
            colorScore(contentText, recordResult, true);
        }
        if (sentenceText.getVisibility() == View.VISIBLE) {
            colorScore(sentenceText, recordResult, true);
        }
    }

    /**
     * When record is true, the text turns green and highlightErrChars marks the characters flagged
     * in the result red. When it is false, the text is plain blue. The only caller passes true.
     */
    private void colorScore(CustomTextView contentText, RecordResult recordResult, boolean record) {
        if (record) {
            contentText.setTextColor(context.getResources().getColor(R.color.tutor_oral_green));
            contentText.highlightErrChars(recordResult, context.getResources().getColor(R.color.tutor_oral_red));
        } else {
            contentText.setTextColor(context.getResources().getColor(R.color.tutor_oral_blue));
        }
    }

    /**
     * These static accessors let the anonymous scroll listener read the adapter's current fields.
     */
    private static View getTopTrans(PhoneticPagerAdapter phoneticPagerAdapter) {
        return phoneticPagerAdapter.topTrans;
    }

    private static Target23Scrollview getScrollView(PhoneticPagerAdapter phoneticPagerAdapter) {
        return phoneticPagerAdapter.scrollView;
    }

    private static View getBottomTrans(PhoneticPagerAdapter phoneticPagerAdapter) {
        return phoneticPagerAdapter.bottomTrans;
    }
}
