/*
 * Compound view showing three stars and a 1-based index label from a layout inflated into itself.
 * initViews, called from each constructor, collects the star images in order; updateStars fills
 * stars by count, uses larger art for the middle star and colours the label by the count.
 */
package com.lanvifen.college.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvifen.business.customview.FontTextView;
import com.lanvifen.college.core.R;

import java.util.ArrayList;

public class CustomEkMapStarView extends RelativeLayout {

    public ArrayList<ImageView> starViews;
    public FontTextView indexText;

    public CustomEkMapStarView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomEkMapStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomEkMapStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // inflate with this as the root attaches the layout to this view and returns this view, so
        // the lookups search the new children.
        View v = inflate(context, R.layout.college_view_ek_star_num_layout, this);
        ImageView star1 = v.findViewById(R.id.ek_star_1_iv);
        ImageView star2 = v.findViewById(R.id.ek_star_2_iv);
        ImageView star3 = v.findViewById(R.id.ek_star_3_iv);

        indexText = v.findViewById(R.id.ek_map_index_tv);

        starViews = new ArrayList<>();
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
    }

    public void updateStars(int starStroke, int index) {
        // 中间的星星使用大图
        for (int i = 0; i < starViews.size(); i++) {
            // Index i is filled when i < starStroke: starStroke 2 fills indices 0 and 1 and leaves
            // 2 empty; 0 or less empties all, 3 or more fills all.
            if (i <= starStroke - 1) {
                if (i == 1) {
                    starViews.get(i).setImageResource(R.drawable.college_star_lager_y);
                } else {
                    starViews.get(i).setImageResource(R.drawable.college_star_small_y);
                }
            } else {
                if (i == 1) {
                    starViews.get(i).setImageResource(R.drawable.college_star_lager_n);
                } else {
                    starViews.get(i).setImageResource(R.drawable.college_star_small_n);
                }
            }
        }

        // e.g. index 0 shows 1; two or more stars turn the label white, fewer use color_bebdbd.
        indexText.setText((index + 1) + "");
        if (starStroke > 1) {
            indexText.setTextColor(getResources().getColor(R.color.white));
        } else {
            indexText.setTextColor(getResources().getColor(R.color.color_bebdbd));
        }
    }

}
