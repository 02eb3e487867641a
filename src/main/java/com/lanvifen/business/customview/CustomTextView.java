/*
 * Renders pronunciation results as styled text in a TextView: each method builds a spannable copy
 * of its text, marks ranges with color, image, subscript or size spans, then calls setText once.
 * The two symbol methods turn marker character pairs already in the text into invisible or image
 * spans. The result methods take the text from the first refText entry and map each word's or
 * fragment's original offsets into the builder, using a running index that counts the characters
 * inserted so far. An exception while spanning stops the loop, but the partly built text is still
 * shown; missing result data resets the view to a plain copy of its current text.
 */
package com.lanvifen.business.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvifen.business.R;
import com.lanvifen.engine.RecordResult;

import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ValueUtil;

import java.util.ArrayList;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * "\\\\","``","//"
     */
    public void setSymbolText(Context context, String text) {

        // Marker pairs stay in the text and are only spanned. Two backslashes get a fully
        // transparent color, so they still take up space but are not seen, while "``" and "//" are
        // drawn as images.
        SpannableString ssb = new SpannableString(text);
        // 1 is the value of ImageSpan.ALIGN_BASELINE, so the images sit on the text baseline.
        int mStyle = 1;
        // A window of two characters starts at every index up to length-2, so empty or
        // one-character text gets no spans; the windows overlap, so "///" matches at i=0 and at
        // i=1, giving two image spans that share the middle character.
        for (int i = 0; i < text.length() - 1; i++) {
            String symbol = text.substring(i, i + 2);
            if ("\\\\".equals(symbol)) {
                Logger3.debug("", "\\\\=================>");
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), i, i + 2, 0);
            }
            if ("``".equals(symbol)) {
                Logger3.debug("", "``==================>");
                ssb.setSpan(new ImageSpan(context, R.drawable.common_ic_importsss_diao, mStyle), i, i + 2, 0);
            }
            if ("//".equals(symbol)) {
                Logger3.debug("", "//==================>");
                ssb.setSpan(new ImageSpan(context, R.drawable.common_ic_up_diao, mStyle), i, i + 2, 0);
            }
        }
        setText(ssb);
        // After the spans are set, the visible text is colored color_333333.
        setTextColor(context.getResources().getColor(R.color.color_333333));
    }


    public void setSymbolTextWithScore(Context context, String text, int score) {
        // Marks symbols exactly as setSymbolText does; only the choice of text color differs.
        SpannableString ssb = new SpannableString(text);
        for (int i = 0; i < text.length() - 1; i++) {
            String symbol = text.substring(i, i + 2);
            int mStyle = 1;
            if ("\\\\".equals(symbol)) {
                Logger3.debug("", "\\\\=================>");
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), i, i + 2, 0);
            }
            if ("``".equals(symbol)) {
                Logger3.debug("", "``==================>");
                ssb.setSpan(new ImageSpan(context, R.drawable.common_ic_importsss_diao, mStyle), i, i + 2, 0);
            }
            if ("//".equals(symbol)) {
                Logger3.debug("", "//==================>");
                ssb.setSpan(new ImageSpan(context, R.drawable.common_ic_up_diao, mStyle), i, i + 2, 0);
            }
        }
        setText(ssb);
        // A score of 60 or more picks color_39c35a and 59 or less picks color_ff7575; for example,
        // 60 gives color_39c35a and 59 gives color_ff7575.
        if (score > 59) {
            setTextColor(context.getResources().getColor(R.color.color_39c35a));
        } else {
            setTextColor(context.getResources().getColor(R.color.color_ff7575));
        }
    }



    /**
     * 染色“错误”的字符收
     *
     * @param mResult
     */
    public void highlightErrChars(RecordResult mResult, int color) {
        // Needs a result, its errChars list and at least one refText entry; only the first refText
        // entry is shown.
        if (mResult != null && mResult.errChars != null && mResult.refText.size() > 0) {
            SpannableStringBuilder spannBuilder = new SpannableStringBuilder(mResult.refText.get(0).toString());
            ArrayList<RecordResult.Fragment> errChars = mResult.errChars;

            if (errChars != null && errChars.size() > 0) {
                try {
                    // Nothing is inserted, so each fragment's start and end index the reference
                    // text directly; a fragment outside the text makes setSpan throw, the catch
                    // ends the loop, and fragments colored before it keep their color.
                    for (int i = 0; i < errChars.size(); i++) {
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                        RecordResult.Fragment fragment = errChars.get(i);
                        spannBuilder.setSpan(redSpan, fragment.start, fragment.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setText(spannBuilder);
        } else {
            // Without usable data, the current text is set again as a plain copy, which drops any
            // earlier spans.
            setText(new SpannableStringBuilder(getText().toString()));
        }
    }


    /**
     * @param mResults 字词句评测结果
     * @param color    字词句中能够被染成的颜色值
     */
    public void setRecordColor(Context context, RecordResult mResults, int color) {
        // Needs both refText and words to be non-empty; otherwise the else branch resets the view
        // to a plain copy of its current text.
        if (mResults != null && mResults.refText != null && mResults.refText.size() > 0 && mResults.words != null && mResults.words.size() > 0) {
            SpannableStringBuilder spannBuilder = new SpannableStringBuilder(mResults.refText.get(0).toString());
            ArrayList<RecordResult.WordResult> mResultsWords = mResults.words;
            if (mResultsWords != null && mResultsWords.size() > 0) {
                try {
                    // index counts the marker characters inserted ahead of the current word, since
                    // fragment offsets refer to the original reference text.
                    for (int i = 0, index = 0; i < mResultsWords.size(); i++) {
                        Logger3.error("CustomTextView", "setRecordColor: fs---------i--------->" + i + "---------------->" + spannBuilder.toString());

                        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                        RecordResult.WordResult wordResult = mResultsWords.get(i);

                        if (wordResult.stressRef != -1) { // 有重音
                            ImageSpan displayImg;
                            // The stress image uses the _green drawable only when stress and
                            // stressRef are both 1; any other pair, such as stress 0 with
                            // stressRef 1, gets _red.
                            if (wordResult.stress == 1 && wordResult.stress == wordResult.stressRef)
                                displayImg = new ImageSpan(context, R.drawable.common_ic_importsss_diao_green, ImageSpan.ALIGN_BASELINE);
                            else
                                displayImg = new ImageSpan(context, R.drawable.common_ic_importsss_diao_red, ImageSpan.ALIGN_BASELINE);
                            // Replaces the word with "~" plus its text and puts the image on the
                            // "~"; when the word is as long as its fragment, this adds one
                            // character, hence index++. For example, in "go home" a stressed "go"
                            // at 0–2 becomes "~go home" with the image at 0–1, and index becomes
                            // 1.
                            spannBuilder.replace(wordResult.fragment.start + index, wordResult.fragment.end + index, "~" + wordResult.text);
                            spannBuilder.setSpan(displayImg, wordResult.fragment.start + index, wordResult.fragment.start + index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            index++;
                        }
                        // Captured after the stress marker and before the tone marker, so the
                        // score coloring covers the word itself, starting after any leading "~"
                        // and ending before any trailing one.
                        int wordIndex = index;
                        // Only toneRef 1 adds a marker; any other value besides -1 leaves the text
                        // unchanged.
                        if (wordResult.toneRef != -1) {  //有声调
                            ImageSpan displayImg;
                            if (wordResult.toneRef == 1) {
                                if (wordResult.tone == 1)
                                    displayImg = new ImageSpan(context, R.drawable.common_ic_up_diao_green, ImageSpan.ALIGN_BASELINE);
                                else
                                    displayImg = new ImageSpan(context, R.drawable.common_ic_up_diao_red, ImageSpan.ALIGN_BASELINE);
                                // Appends "~" after the word and puts the tone image on it;
                                // continuing the example, "home" at 3–7 with toneRef 1 becomes
                                // "~go home~" with the image at 8–9, and index becomes 2.
                                spannBuilder.replace(wordResult.fragment.start + index, wordResult.fragment.end + index, wordResult.text + "~");
                                spannBuilder.setSpan(displayImg, wordResult.fragment.end + index, wordResult.fragment.end + index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                index++;
                            }

                        }

                        // Scores below 60 color the word; in the example, a score of 50 for "home"
                        // colors positions 4–8, using wordIndex 1.
                        if (wordResult.score < 60) { // 有错误音
                            spannBuilder.setSpan(redSpan, wordResult.fragment.start + wordIndex, wordResult.fragment.end + wordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set even when the catch ended the loop early, so every word handled before the
            // exception keeps its markers.
            setText(spannBuilder);
        } else {
            setText(new SpannableStringBuilder(getText().toString()));
        }
    }





    /**
     * @param mResults 跟读评测结果
     * @param lowScoreColor 低分（不高于5）单词的颜色值
     * @param midScoreColor 中等分数（6~7）单词的颜色值
     */
    public void setResultWithScores(Context context, RecordResult mResults, int lowScoreColor, int midScoreColor) {
        // Adds 4 px of extra line spacing with multiplier 1, plus 14 px of bottom padding; both
        // values are raw pixels.
        setLineSpacing(4, 1);
        setPadding(0, 0, 0, 14);
        if (mResults != null && mResults.refText != null && mResults.refText.size() > 0 && mResults.words != null && mResults.words.size() > 0) {
            SpannableStringBuilder spannBuilder = new SpannableStringBuilder(mResults.refText.get(0));
            Logger2.info("SingSoundEngine", "onResult:---builder1-------> " + spannBuilder.toString());
            Logger2.info("SingSoundEngine", "onResult:---builder1-------> " + spannBuilder.length());
            ArrayList<RecordResult.WordResult> mResultsWords = mResults.words;
            if (mResultsWords != null && mResultsWords.size() > 0) {
                try {
                    // Uses the same running index as setRecordColor, but a word can receive
                    // several insertions: two spaces for a stress image, a space after trailing
                    // punctuation, the score digits, and two spaces for a tone image.
                    for (int i = 0, index = 0; i < mResultsWords.size(); i++) {
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(lowScoreColor);
                        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(midScoreColor);
                        // The _alpha spans apply applyAlpha at 0.8 (alpha 204) and color the score
                        // digits; the one named green uses the view's current text color.
                        ForegroundColorSpan redSpan_alpha = new ForegroundColorSpan(applyAlpha(0.8f, lowScoreColor));
                        ForegroundColorSpan yellowSpan_alpha = new ForegroundColorSpan(applyAlpha(0.8f, midScoreColor));
                        ForegroundColorSpan greenSpan_alpha = new ForegroundColorSpan(applyAlpha(0.8f, getCurrentTextColor()));
                        RecordResult.WordResult wordResult = mResultsWords.get(i);

                        //评测分数
                        int score = (int) ValueUtil.divideScaled(wordResult.score, 10.0, 0);
                        String temp = String.valueOf(score);
                        if (wordResult.stressRef != -1) { // 有重音
                            ImageSpan displayImg;
                            if (wordResult.stress == 1 && wordResult.stress == wordResult.stressRef)
                                displayImg = new ImageSpan(context, R.drawable.common_ic_importsss_diao_green, ImageSpan.ALIGN_BASELINE);
                            else
                                displayImg = new ImageSpan(context, R.drawable.common_ic_importsss_diao_red, ImageSpan.ALIGN_BASELINE);
                            // Two spaces go one character before the word, normally ahead of the
                            // separating space, or at 0 for a word at the very start; the image
                            // then covers the original separator, now pushed right. For example,
                            // in "a go" with "go" at 2, this gives "a   go", the image sits at
                            // 3–4, the word moves to 4, and index becomes 2.
                            spannBuilder.insert(wordResult.fragment.start + index == 0 ? 0 : (wordResult.fragment.start + index - 1), "  ");
                            spannBuilder.setSpan(displayImg, wordResult.fragment.start + index + 1, wordResult.fragment.start + index + 1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            index = index + 2;
                        }
                        // Runs only when a character follows the word: if the word ends in . ! ?
                        // or , and the next character is not a space, a space is inserted at the
                        // word end and index grows by 1, so the score digits go after that space.
                        if (wordResult.fragment.end + index < spannBuilder.length()) {
                            char indexChar = spannBuilder.charAt(wordResult.fragment.end + index);
                            char indexCharBefore = spannBuilder.charAt(wordResult.fragment.end + index - 1);
                            if (indexChar != ' ' && (indexCharBefore == '.' || indexCharBefore == '!' || indexCharBefore == '?' || indexCharBefore == ',')) {//判断这个空格前面是否是个符号。
                                spannBuilder.insert(wordResult.fragment.end + index, " ");
                                index = index + 1;
                            }
                        }

                        // The score digits are inserted right after the word and drawn as a
                        // subscript at 0.8 size; for example, "go" at 0–2 with score 7 becomes
                        // "go7", with spans on 2–3, and index becomes 1.
                        spannBuilder.insert(wordResult.fragment.end + index, temp);
                        SubscriptSpan subspan = new SubscriptSpan();
                        spannBuilder.setSpan(subspan, wordResult.fragment.end + index, wordResult.fragment.end + index + temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                        spannBuilder.setSpan(sizeSpan, wordResult.fragment.end + index, wordResult.fragment.end + index + temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index += temp.length();
                        // Subtracting temp.length() from the advanced index gives back the word's
                        // own range. A score of 5 or less colors the word with lowScoreColor, 6–7
                        // with midScoreColor, and 8 or more leaves the word uncolored, while the
                        // digits always get the matching 80% color; in the example, 7 colors "go"
                        // at 0–2 with midScoreColor and "7" at 2–3 with its 80% form.
                        if (score <= 5) {
                            spannBuilder.setSpan(redSpan, wordResult.fragment.start + index - temp.length(), wordResult.fragment.end + index - temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannBuilder.setSpan(redSpan_alpha, wordResult.fragment.end + index - temp.length(), wordResult.fragment.end + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (score > 5 && score <= 7) {
                            spannBuilder.setSpan(yellowSpan, wordResult.fragment.start + index - temp.length(), wordResult.fragment.end + index - temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannBuilder.setSpan(yellowSpan_alpha, wordResult.fragment.end + index - temp.length(), wordResult.fragment.end + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannBuilder.setSpan(greenSpan_alpha, wordResult.fragment.end + index - temp.length(), wordResult.fragment.end + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if (wordResult.toneRef != -1) { //有声调
                            ImageSpan displayImg;
                            if (wordResult.toneRef == 1) {

                                if (wordResult.tone == 1)
                                    displayImg = new ImageSpan(context, R.drawable.common_ic_up_diao_green, ImageSpan.ALIGN_BASELINE);
                                else
                                    displayImg = new ImageSpan(context, R.drawable.common_ic_up_diao_red, ImageSpan.ALIGN_BASELINE);
                                // The tone image goes after the score digits, on the first of two
                                // inserted spaces, and only when toneRef is 1; index then grows by
                                // 2.
                                spannBuilder.insert(wordResult.fragment.end + index, "  ");
                                spannBuilder.setSpan(displayImg, wordResult.fragment.end + index, wordResult.fragment.end + index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                index = index + 2;
                            }

                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Set even when the catch ended the loop early, showing every word handled before the
            // exception.
            setText(spannBuilder);
        } else {
            setText(new SpannableStringBuilder(getText().toString()));
        }
    }

    public static int applyAlpha(float alphaPercentage, int color) {
        // 0.8 gives 204 (0xCC); values outside 0–1 are clamped, so 1.5 gives 382 and then 255, and
        // -0.1 gives -25 and then 0.
        int alpha = (int) (255 * alphaPercentage);
        // Hack: Convert float to int by truncating number, e.g., 215.6 -> 215
        alpha = Math.min(255, alpha);
        alpha = Math.max(0, alpha);
        // Keeps only the RGB bits of color and puts alpha in the top byte; for example, 0.8 with
        // 0xFF336699 gives 0xCC336699. The int is negative when alpha is 128 or more, which is
        // still a valid ARGB value.
        return (alpha << 24) + (color & 0x00ffffff);
    }

    /**
     * 国考跟读组装符号的结果
     *
     * @param mResults
     * @param color
     * @param sign     音标符类型
     */
    public void setSymbolsResult(ArrayList<RecordResult.Symbols> mResults, int color, int sign) {
        SpannableStringBuilder spannBuilder;
        spannBuilder = new SpannableStringBuilder();
        // sign 1 wraps the symbols in slashes; any other value uses square brackets.
        if (sign == 1) {
            spannBuilder.append("/");
        } else {
            spannBuilder.append("[");
        }
        ForegroundColorSpan black = new ForegroundColorSpan(Color.BLACK);
        // The black span covers only the opening delimiter; being exclusive at both ends, it does
        // not grow onto the symbols appended next.
        spannBuilder.setSpan(black, 0, spannBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < mResults.size(); i++) {
            RecordResult.Symbols symbols = mResults.get(i);
            spannBuilder.append(symbols.text);
            // Symbols scoring under 60 get color over exactly their appended text, measured back
            // from the builder's end, while the others keep the view's text color; an empty list
            // gives "//" or "[]".
            if (symbols.score < 60) {
                //这里能被染成的颜色值
                ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                spannBuilder.setSpan(redSpan, spannBuilder.length() - symbols.text.length(), spannBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (sign == 1) {
            spannBuilder.append("/");
        } else {
            spannBuilder.append("]");
        }

        // Colors only the closing delimiter black.
        spannBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), spannBuilder.length() - 1, spannBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannBuilder);
    }
}
