package app.common.ui.widget.helper;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.EkMapBean;
import com.lanvifen.college.core.entity.ThemeEntity;

import app.json.JsonUtils;
import app.util2.ValueUtil;

import java.util.ArrayList;

/**
 * Helpers of the college map and section screens: the map data, the open section, its stars, its
 * number in words, and the release of a large background picture.
 */
public class CollegeHelper {

    public static final int STAR_COUNT = 3;
    public static final String[] NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * The 1-based position of the last open section (isLocked "0"), so the gallery can show it;
     * 0 when none is open.
     */
    public static int getCurrentPosition(ArrayList themes) {
        int position = 0;
        if (themes == null) {
            return position;
        }
        for (int i = 0; i < themes.size(); i++) {
            Object theme = themes.get(i);
            if (theme instanceof ThemeEntity && "0".equals(((ThemeEntity) theme).getIsLocked())) {
                position = i + 1;
            }
        }
        return position;
    }

    /**
     * Fills the layout with three stars, the first levelave of them solid (0 to 3).
     */
    public static void showStars(Activity activity, LinearLayout starsLayout, String levelave) {
        starsLayout.removeAllViews();
        int solid = Math.max(0, Math.min(STAR_COUNT, ValueUtil.toInt(levelave, 0)));
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(activity);
            star.setImageResource(i < solid ? R.drawable.college_hw_solid_star : R.drawable.college_hw_hollow_star);
            starsLayout.addView(star);
        }
    }

    /**
     * A section number in Chinese words: 3 gives "三", 12 gives "十二", 20 gives "二十".
     */
    public static String formatSectionNumber(int number) {
        if (number < 0 || number >= 100) {
            return String.valueOf(number);
        }
        if (number <= 10) {
            return NUMBERS[number];
        }
        int tens = number / 10;
        int ones = number % 10;
        return (tens == 1 ? "" : NUMBERS[tens]) + "十" + (ones == 0 ? "" : NUMBERS[ones]);
    }

    /**
     * The vocabulary map of a maplist reply or of its cached copy (an object, or a list whose first
     * entry is the map); null when the text is empty or not such JSON.
     */
    public static EkMapBean parseMapBean(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            if (json.trim().startsWith("[")) {
                ArrayList<EkMapBean> list = JsonUtils.parseList(json, EkMapBean.class);
                return list == null || list.isEmpty() ? null : list.get(0);
            }
            return JsonUtils.parseObject(json, EkMapBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * formatSectionNumber for a number given as text; text that is no number stays as it is.
     */
    public static String formatNumber(String number) {
        int value = ValueUtil.toInt(number, -1);
        return value < 0 ? number : formatSectionNumber(value);
    }

    /**
     * Lets go of the picture of a screen-sized background, so its memory can go with the screen.
     */
    public static void releaseImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
