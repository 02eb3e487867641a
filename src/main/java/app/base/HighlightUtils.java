/*
 * Builds a SpannableString from the source text and gives each literal match of the upper-cased
 * keyword its own foreground color span.
 */
package app.base;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.util2.StringUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtils {

    /**
     * Colors every occurrence of the upper-cased keyword, matched as literal text, so only
     * upper-case text in the source matches.
     */
    public static SpannableString highlight(int color, String sourceString, String keyword) {
        keyword = keyword.toUpperCase();
        SpannableString spannableString = new SpannableString(sourceString);
        // An empty source or keyword returns the text unstyled, so both paths return a
        // SpannableString.
        if (StringUtils2.isEmpty(sourceString) || StringUtils2.isEmpty(keyword)) {
            return spannableString;
        }
        int start;
        int end;
        // Pattern.quote makes characters such as . or * match literally; each match gets a new
        // span, since setting one span object again would move it instead of adding a range.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(spannableString);
        //查找相符字符串
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            //获取关键字的起始以及结束位置，设置样式
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
