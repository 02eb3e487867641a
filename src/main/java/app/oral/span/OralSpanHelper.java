/*
 * Turns speech-evaluation results into styled Android text and score badges. Word-level marking
 * starts from the first reference text and walks the result's words in order. Each word's slice
 * places colored spans, inline stress and tone images and subscript scores. Every insertion shifts
 * later positions, so a running offset is carried through the loop, and slices must be ascending
 * and index into that reference text. The bind methods reset a score badge to its green default,
 * restyle it, and then delegate to buildMarkedText, applyWordScores or setPhoneticText; the class
 * keeps no state between calls.
 */
package app.oral.span;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.widget.TextView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.EngineRecordResult;
import com.lanvifen.draveto.model.OralSymbols;
import com.lanvifen.draveto.model.OralWordResult;
import com.lanvifen.draveto.model.Slice;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds colored and marked text for oral practice scores and results.
 */
public final class OralSpanHelper {
    /**
     * Style code for setPhoneticText: this value wraps the symbols in slashes and any other value
     * gives square brackets. bindPhoneticResultViews picks it by checking whether the phonetic
     * view's current text already contains a slash.
     */
    public static final int SLASH_STYLE = 1;

    /**
     * Shared instance for callers; the class has no instance fields, so one object serves every
     * view.
     */
    @NotNull
    public static final OralSpanHelper INSTANCE = new OralSpanHelper();

    /**
     * Returns the color with its alpha channel replaced by the given fraction (0..1).
     */
    public final int withAlpha(float alpha, int color) {
        // The fraction is scaled to 0..255 and clamped, then shifted into the top byte, while the
        // mask keeps the color's low 24 RGB bits. The two parts share no bits, so adding them
        // equals OR-ing them. Example: alpha 0.8 gives 204 (0xCC), so opaque red 0xFFFF0000
        // becomes 0xCCFF0000. An alpha of 1 or more gives 255 and a negative int, which is the
        // normal form of an opaque ARGB color.
        return ((Math.min(255, Math.max(0, (int) (255 * alpha))) & 255) << 24) + (color & 16777215);
    }

    public final void highlightText(@NotNull TextView contenttv, @NotNull String content, @NotNull String highContent) {
        Intrinsics.checkNotNullParameter(contenttv, "contenttv");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(highContent, "highContent");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Only the first, case-sensitive occurrence is found. When highContent does not occur,
        // index is -1, the span is skipped and the text is shown unstyled.
        int index = StringsKt.indexOf((CharSequence) content, highContent, 0, false);
        int length = highContent.length() + index;
        Context context = contenttv.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "contenttv.context");
        if (index >= 0) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_59CFF0)), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contenttv.setText(spannableStringBuilder);
    }

    public final void applyToneMarksGray(@NotNull Context context, @NotNull TextView tv, @NotNull String source) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tv, "tv");
        Intrinsics.checkNotNullParameter(source, "source");
        SpannableString spannableString = new SpannableString(source);
        int length = source.length();
        // A two-character window slides over every start position, so a source shorter than two
        // characters gets no marks. Windows overlap: in a run of three identical mark characters,
        // positions 0 and 1 both match, and their image spans share the middle character.
        for (int i = 0; i < length - 1; i++) {
            int end = i + 2;
            String string = source.substring(i, end);
            Intrinsics.checkNotNullExpressionValue(string, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            if (Intrinsics.areEqual("\\\\", string)) {
                // The Java literal escapes each backslash, so this matches two real backslashes,
                // and one image is drawn over both characters.
                spannableString.setSpan(new ImageSpan(context, R.drawable.down_diao, ImageSpan.ALIGN_BASELINE), i, end, 0);
            } else if (Intrinsics.areEqual("``", string)) {
                spannableString.setSpan(new ImageSpan(context, R.drawable.importsss_diao_horiz, ImageSpan.ALIGN_BASELINE), i, end, 0);
            } else if (Intrinsics.areEqual("//", string)) {
                spannableString.setSpan(new ImageSpan(context, R.drawable.up_diao, ImageSpan.ALIGN_BASELINE), i, end, 0);
            }
        }
        tv.setText(spannableString);
        // The color is set after the text and covers every character that no image span replaces.
        tv.setTextColor(context.getResources().getColor(R.color.color_828D93));
    }

    public final void applyToneMarksDark(@NotNull TextView tv, @NotNull Context context, @NotNull String source) {
        Intrinsics.checkNotNullParameter(tv, "tv");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(source, "source");
        SpannableString spannableString = new SpannableString(source);
        int length = source.length();
        // Same two-character scan as applyToneMarksGray, but with other drawables, a different
        // handling of backslash pairs and a darker final text color.
        for (int i = 0; i < length - 1; i++) {
            int end = i + 2;
            String string = source.substring(i, end);
            Intrinsics.checkNotNullExpressionValue(string, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            if (Intrinsics.areEqual("\\\\", string)) {
                // Here a backslash pair is not replaced by an image. It is colored with zero
                // alpha, so it still takes up width but shows nothing.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), i, end, 0);
            } else if (Intrinsics.areEqual("``", string)) {
                spannableString.setSpan(new ImageSpan(context, R.drawable.importsss_diao, ImageSpan.ALIGN_BASELINE), i, end, 0);
            } else if (Intrinsics.areEqual("//", string)) {
                spannableString.setSpan(new ImageSpan(context, R.drawable.oral_draveto_up_diao, ImageSpan.ALIGN_BASELINE), i, end, 0);
            }
        }
        tv.setText(spannableString);
        tv.setTextColor(context.getResources().getColor(R.color.color_333333));
    }

    /**
     * Returns the literal text "ERROR" when the result is null or has no reference text. With
     * reference text but no words it returns that text unstyled. Otherwise a word can gain a '~'
     * image before it for stress, a '~' image after it for tone, and errorColor when its score is
     * below 60. An exception inside, such as a null word, slice, score or context, is printed, and
     * the builder as built so far is returned.
     */
    @NotNull
    public final SpannableStringBuilder buildMarkedText(@Nullable Context context, @Nullable EngineRecordResult engineRecordResult, int errorColor) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("ERROR");
        if (engineRecordResult != null) {
            try {
                Collection collection = engineRecordResult.getRefText();
                if (!(collection == null || collection.isEmpty())) {
                    spannableStringBuilder = new SpannableStringBuilder((CharSequence) engineRecordResult.getRefText().get(0));
                    Collection collection2 = engineRecordResult.getWords();
                    if (!(collection2 == null || collection2.isEmpty())) {
                        ArrayList<OralWordResult> words = engineRecordResult.getWords();
                        if (words != null && words.size() > 0) {
                            int size = words.size();
                            // Number of characters inserted so far, shifting later slices
                            int offset = 0;
                            for (int index = 0; index < size; index++) {
                                // A new span is made for each word, because calling setSpan with a
                                // span object that is already attached moves that span instead of
                                // adding a second one.
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(errorColor);
                                OralWordResult oralWordResult = words.get(index);
                                Intrinsics.checkNotNullExpressionValue(oralWordResult, "fs[i]");
                                // The stress mark is drawn whenever stressRef is not -1. It is
                                // green only when stress and stressRef are both 1 and red
                                // otherwise, including when both are 0. A null word has already
                                // thrown at the check above, which ends the loop through the
                                // catch.
                                if (oralWordResult == null || oralWordResult.getStressRef() != -1) {
                                    ImageSpan imageSpan;
                                    if (oralWordResult != null && oralWordResult.getStress() == 1 && oralWordResult.getStress() == oralWordResult.getStressRef()) {
                                        Intrinsics.checkNotNull(context);
                                        imageSpan = new ImageSpan(context, R.drawable.oral_importsss_diao_green, ImageSpan.ALIGN_BASELINE);
                                    } else {
                                        Intrinsics.checkNotNull(context);
                                        imageSpan = new ImageSpan(context, R.drawable.oral_importsss_diao_red, ImageSpan.ALIGN_BASELINE);
                                    }
                                    Slice slice;
                                    Integer start = (oralWordResult != null && (slice = oralWordResult.getSlice()) != null) ? slice.getStart() : null;
                                    Intrinsics.checkNotNull(start);
                                    spannableStringBuilder.replace(start.intValue() + offset, oralWordResult.getSlice().getEnd() + offset, "~" + oralWordResult.getText());
                                    spannableStringBuilder.setSpan(imageSpan, oralWordResult.getSlice().getStart() + offset, oralWordResult.getSlice().getStart() + offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    offset++;
                                }
                                int toneShift = 0;
                                // Runs only when toneRef is 1. The slice plus the current offset
                                // now points at the word text itself, after any stress '~'. That
                                // text is replaced by the text plus a trailing '~' that carries
                                // the image. Continuing the example, 3..5 becomes "am~", giving "I
                                // ~am~ here"; the image covers 5..6, offset is 2 and toneShift is
                                // 1.
                                if ((oralWordResult == null || oralWordResult.getToneRef() != -1) && oralWordResult != null && oralWordResult.getToneRef() == 1) {
                                    ImageSpan imageSpan2;
                                    if (oralWordResult.getTone() == 1) {
                                        Intrinsics.checkNotNull(context);
                                        imageSpan2 = new ImageSpan(context, R.drawable.oral_up_diao_green, ImageSpan.ALIGN_BASELINE);
                                    } else {
                                        Intrinsics.checkNotNull(context);
                                        imageSpan2 = new ImageSpan(context, R.drawable.oral_up_diao_red, ImageSpan.ALIGN_BASELINE);
                                    }
                                    Slice slice2 = oralWordResult.getSlice();
                                    Integer start2 = slice2 != null ? slice2.getStart() : null;
                                    Intrinsics.checkNotNull(start2);
                                    spannableStringBuilder.replace(start2.intValue() + offset, oralWordResult.getSlice().getEnd() + offset, oralWordResult.getText() + "~");
                                    spannableStringBuilder.setSpan(imageSpan2, oralWordResult.getSlice().getEnd() + offset, oralWordResult.getSlice().getEnd() + offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    offset++;
                                    toneShift = 1;
                                }
                                // A null score throws into the catch and leaves later words
                                // unmarked. Subtracting toneShift steps back over the trailing
                                // '~', so the error color lands on the word: in the example
                                // 2+2-1..4+2-1 is 3..5, exactly "am".
                                Integer num = oralWordResult == null ? null : oralWordResult.getScore();
                                Intrinsics.checkNotNull(num);
                                if (num.intValue() < 60) {
                                    Slice slice3;
                                    Integer start3 = (oralWordResult != null && (slice3 = oralWordResult.getSlice()) != null) ? slice3.getStart() : null;
                                    Intrinsics.checkNotNull(start3);
                                    spannableStringBuilder.setSpan(foregroundColorSpan, start3.intValue() + offset - toneShift, oralWordResult.getSlice().getEnd() + offset - toneShift, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Rebuilds textView's text from the first reference text. It marks each word with optional
     * stress and tone images and a subscript 10-point score, and colors the word and its digits by
     * that score. Unlike buildMarkedText it inserts characters around the word instead of
     * replacing it. It sets the result on the view itself, also after a caught exception.
     */
    public final void applyWordScores(TextView textView, Context context, EngineRecordResult engineRecordResult, int lowColor, int midColor) {
        // Extra line spacing and bottom padding, in pixels, are applied before the early return,
        // so every call changes them.
        textView.setLineSpacing(4.0f, 1.0f);
        textView.setPadding(0, 0, 0, 12);
        // With no result, reference text or words, the current text is set again as a plain
        // string, which drops any spans it carried.
        if (engineRecordResult == null || engineRecordResult.getRefText().size() <= 0 || engineRecordResult.getWords() == null || engineRecordResult.getWords().size() <= 0) {
            String string = textView.getText().toString();
            textView.setText(new SpannableStringBuilder(string));
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder((CharSequence) engineRecordResult.getRefText().get(0));
        ArrayList<OralWordResult> words = engineRecordResult.getWords();
        if (words != null) {
            try {
                if (words.size() > 0) {
                    int size = words.size();
                    // Number of characters inserted so far, shifting later slices
                    int offset = 0;
                    for (int index = 0; index < size; index++) {
                        // Five new spans are made per word, because an attached span object cannot
                        // serve a second range. Only those for the word's band are attached: two
                        // for scores up to 7, one above that.
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(lowColor);
                        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(midColor);
                        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(withAlpha(0.8f, lowColor));
                        ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(withAlpha(0.8f, midColor));
                        // Digits of high scores take the view's current text color at 80% alpha,
                        // read again on each iteration.
                        ForegroundColorSpan foregroundColorSpan5 = new ForegroundColorSpan(withAlpha(0.8f, textView.getCurrentTextColor()));
                        OralWordResult oralWordResult = words.get(index);
                        Intrinsics.checkNotNullExpressionValue(oralWordResult, "fs[i]");
                        // Word score on a scale of 10, appended as a subscript
                        int scaledScore = (int) NumberUtils.Companion.divideScaled(oralWordResult.getScore(), 10, 0);
                        String string2 = String.valueOf(scaledScore);
                        // Stress is marked whenever stressRef is not -1, green only when stress
                        // and stressRef are both 1. A null slice throws in this block and ends the
                        // loop through the catch.
                        if (oralWordResult.getStressRef() != -1) {
                            ImageSpan imageSpan;
                            if (oralWordResult.getStress() == 1 && oralWordResult.getStress() == oralWordResult.getStressRef()) {
                                Intrinsics.checkNotNull(context);
                                imageSpan = new ImageSpan(context, R.drawable.importsss_diao_green, ImageSpan.ALIGN_BASELINE);
                            } else {
                                Intrinsics.checkNotNull(context);
                                imageSpan = new ImageSpan(context, R.drawable.importsss_diao_red, ImageSpan.ALIGN_BASELINE);
                            }
                            spannableStringBuilder.insert(oralWordResult.getSlice().getStart() + offset == 0 ? 0 : (oralWordResult.getSlice().getStart() + offset) - 1, "  ");
                            spannableStringBuilder.setSpan(imageSpan, oralWordResult.getSlice().getStart() + offset + 1, oralWordResult.getSlice().getStart() + offset + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            offset += 2;
                        }
                        // The digits go right after the word and are subscripted and shrunk to
                        // 80%. Continuing the example with a scaled score of 6, the text becomes
                        // "I   am6", the digit sits at 6..7, and offset becomes 3.
                        spannableStringBuilder.insert(oralWordResult.getSlice().getEnd() + offset, string2);
                        spannableStringBuilder.setSpan(new SubscriptSpan(), oralWordResult.getSlice().getEnd() + offset, oralWordResult.getSlice().getEnd() + offset + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), oralWordResult.getSlice().getEnd() + offset, oralWordResult.getSlice().getEnd() + offset + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset += string2.length();
                        int toneShift = 0;
                        // Runs only when toneRef is 1. Two spaces follow the digits and the image
                        // covers the first of them; toneShift records those two characters. In the
                        // example the image sits at 7..8, offset is 5 and toneShift is 2. The word
                        // span below is then 2+5-2-1..4+5-2-1, that is 4..6 or "am", and the digit
                        // span is 6..7.
                        if (oralWordResult.getToneRef() != -1 && oralWordResult.getToneRef() == 1) {
                            ImageSpan imageSpan2;
                            if (oralWordResult.getTone() == 1) {
                                Intrinsics.checkNotNull(context);
                                imageSpan2 = new ImageSpan(context, R.drawable.up_diao_green, ImageSpan.ALIGN_BASELINE);
                            } else {
                                Intrinsics.checkNotNull(context);
                                imageSpan2 = new ImageSpan(context, R.drawable.up_diao_red, ImageSpan.ALIGN_BASELINE);
                            }
                            spannableStringBuilder.insert(oralWordResult.getSlice().getEnd() + offset, "  ");
                            spannableStringBuilder.setSpan(imageSpan2, oralWordResult.getSlice().getEnd() + offset, oralWordResult.getSlice().getEnd() + offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            offset += 2;
                            toneShift = 2;
                        }
                        // Scores up to 5 use lowColor and scores up to 7 use midColor. Higher
                        // scores leave the word in the view's color and only dim the digits to 80%
                        // alpha. Subtracting the digit count and toneShift undoes what was just
                        // added to offset, so the first span falls on the word and the second on
                        // its digits.
                        if (scaledScore <= 5) {
                            spannableStringBuilder.setSpan(foregroundColorSpan, (oralWordResult.getSlice().getStart() + offset - toneShift) - string2.length(), (oralWordResult.getSlice().getEnd() + offset - toneShift) - string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(foregroundColorSpan3, (oralWordResult.getSlice().getEnd() + offset - toneShift) - string2.length(), oralWordResult.getSlice().getEnd() + offset - toneShift, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (scaledScore <= 7) {
                            spannableStringBuilder.setSpan(foregroundColorSpan2, (oralWordResult.getSlice().getStart() + offset - toneShift) - string2.length(), (oralWordResult.getSlice().getEnd() + offset - toneShift) - string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(foregroundColorSpan4, (oralWordResult.getSlice().getEnd() + offset - toneShift) - string2.length(), oralWordResult.getSlice().getEnd() + offset - toneShift, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableStringBuilder.setSpan(foregroundColorSpan5, (oralWordResult.getSlice().getEnd() + offset - toneShift) - string2.length(), oralWordResult.getSlice().getEnd() + offset - toneShift, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Because this runs after the catch, the view shows whatever part of the marking finished
        // before a failure.
        textView.setText(spannableStringBuilder);
    }

    /**
     * When evaluated, the score is shown in red at 59 or below and in green from 60, at 45sp.
     * Otherwise the text stays as it is, and only the color turns blue and the size 30sp.
     */
    public final void setScoreText(@NotNull TextView stv, int score, boolean evaluated) {
        Intrinsics.checkNotNullParameter(stv, "stv");
        if (evaluated) {
            stv.setText(String.valueOf(score));
            if (score <= 59) {
                Context context = stv.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "stv.context");
                stv.setTextColor(context.getResources().getColor(R.color.hw_common_red));
            } else {
                Context context = stv.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "stv.context");
                stv.setTextColor(context.getResources().getColor(R.color.hw_common_green));
            }
            stv.setTextSize(45.0f);
            return;
        }
        Context context = stv.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "stv.context");
        stv.setTextColor(context.getResources().getColor(R.color.hw_common_blue));
        stv.setTextSize(30.0f);
    }

    /**
     * Wraps the symbols in slashes for SLASH_STYLE and in square brackets for any other style.
     * Both delimiters are black, symbols scoring under 60 take errorColor, and the rest keep the
     * view's text color. Example: symbols "k" (80) and "a" (40) in bracket style give "[ka]" with
     * only "a" colored. An empty list yields just the two delimiters.
     */
    public final void setPhoneticText(@NotNull TextView phoneticTv, @NotNull ArrayList<OralSymbols> fs, int errorColor, int style) {
        Intrinsics.checkNotNullParameter(phoneticTv, "phoneticTv");
        Intrinsics.checkNotNullParameter(fs, "fs");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (style == SLASH_STYLE) {
            spannableStringBuilder.append("/");
        } else {
            spannableStringBuilder.append("[");
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int size = fs.size();
        for (int i = 0; i < size; i++) {
            OralSymbols oralSymbols = fs.get(i);
            Intrinsics.checkNotNullExpressionValue(oralSymbols, "fs[i]");
            spannableStringBuilder.append(oralSymbols.getText());
            if (oralSymbols.getScore() < 60) {
                // The range is measured back from the current end, so it covers exactly the symbol
                // just appended.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(errorColor), spannableStringBuilder.length() - oralSymbols.getText().length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (style == SLASH_STYLE) {
            spannableStringBuilder.append("/");
        } else {
            spannableStringBuilder.append("]");
        }
        // Colors only the last character, the closing delimiter appended just above.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneticTv.setText(spannableStringBuilder);
    }

    public final void setHtmlText(@NotNull TextView tv, @NotNull String ask) {
        Intrinsics.checkNotNullParameter(tv, "tv");
        Intrinsics.checkNotNullParameter(ask, "ask");
        // Each case-sensitive <b> and </b> is replaced with underline, bold and a fixed font color
        // before Html.fromHtml parses the markup. Other tags reach the parser unchanged.
        tv.setText(Html.fromHtml(StringsKt.replace(StringsKt.replace(ask, "<b>", "<u><strong><font color=\"#333333\">", false), "</b>", "</font></strong></u>", false)));
    }

    /**
     * When evaluated, appends the 10-point score to the current text as smaller subscript digits.
     * Text and digits are colored by band: 5 or less red, up to 7 yellow, above that the
     * color_FF4AD26B resource, with the digits at 80% alpha. The current text is read as a plain
     * string, so earlier spans are dropped and each call appends another score. When not
     * evaluated, only the text color changes.
     */
    public final void setScoreWithSuffix(@NotNull TextView tv, int score, boolean evaluated) {
        Intrinsics.checkNotNullParameter(tv, "tv");
        if (evaluated) {
            tv.setLineSpacing(4.0f, 1.0f);
            tv.setPadding(6, 2, 6, 12);
            String string = tv.getText().toString();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
            int scaledScore = (int) NumberUtils.Companion.divideScaled(score, 10.0d, 0);
            String string2 = String.valueOf(scaledScore);
            spannableStringBuilder.insert(string.length(), string2);
            spannableStringBuilder.setSpan(new SubscriptSpan(), string.length(), string.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), string.length(), string.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Context context = tv.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "tv.context");
            int color = context.getResources().getColor(R.color.hw_common_red);
            Context context2 = tv.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "tv.context");
            int color2 = context2.getResources().getColor(R.color.hw_common_yellow);
            Context context3 = tv.getContext();
            Intrinsics.checkNotNullExpressionValue(context3, "tv.context");
            int color3 = context3.getResources().getColor(R.color.color_FF4AD26B);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color2);
            ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(color3);
            ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(withAlpha(0.8f, color));
            ForegroundColorSpan foregroundColorSpan5 = new ForegroundColorSpan(withAlpha(0.8f, color2));
            ForegroundColorSpan foregroundColorSpan6 = new ForegroundColorSpan(withAlpha(0.8f, color3));
            if (scaledScore <= 5) {
                spannableStringBuilder.setSpan(foregroundColorSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(foregroundColorSpan4, string.length(), string.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (scaledScore <= 7) {
                spannableStringBuilder.setSpan(foregroundColorSpan2, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(foregroundColorSpan5, string.length(), string.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableStringBuilder.setSpan(foregroundColorSpan3, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(foregroundColorSpan6, string.length(), string.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(spannableStringBuilder);
            return;
        }
        Context context = tv.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "tv.context");
        tv.setTextColor(context.getResources().getColor(R.color.color_18b6f7));
    }

    /**
     * Score text, green badge and VISIBLE (0) are set first as defaults. An evaluated score of 59
     * or below switches to the red badge and color, an evaluated higher score keeps green, and an
     * unevaluated score gets the plain badge, color_05c3f9 and 13sp. Only the unevaluated path
     * sets the text size.
     */
    public final void setSmallScore(@NotNull TextView scoretv, int score, boolean evaluated) {
        Intrinsics.checkNotNullParameter(scoretv, "scoretv");
        scoretv.setText(String.valueOf(score));
        scoretv.setBackgroundResource(R.drawable.oral_small_score_green_bg);
        scoretv.setTextColor(scoretv.getContext().getResources().getColor(R.color.color_FF4AD26B));
        scoretv.setVisibility(0);
        if (evaluated) {
            if (score <= 59) {
                scoretv.setBackgroundResource(R.drawable.oral_small_score_red_bg);
                scoretv.setTextColor(scoretv.getContext().getResources().getColor(R.color.color_ff7575));
                return;
            }
            return;
        }
        scoretv.setBackgroundResource(R.drawable.oral_small_score_bg);
        scoretv.setTextColor(scoretv.getContext().getResources().getColor(R.color.color_05c3f9));
        scoretv.setTextSize(13.0f);
    }

    /**
     * Only the text color changes: red at 59 or below, green above, blue when not evaluated. Text
     * and size stay as they are.
     */
    public final void setScoreColor(@NotNull TextView tv, int score, boolean evaluated) {
        Intrinsics.checkNotNullParameter(tv, "tv");
        if (evaluated) {
            if (score <= 59) {
                Context context = tv.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "tv.context");
                tv.setTextColor(context.getResources().getColor(R.color.hw_common_red));
                return;
            } else {
                Context context = tv.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "tv.context");
                tv.setTextColor(context.getResources().getColor(R.color.hw_common_green));
                return;
            }
        }
        Context context = tv.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "tv.context");
        tv.setTextColor(context.getResources().getColor(R.color.hw_common_blue));
    }

    /**
     * Sets up the badge the same way as setSmallScore. When evaluated, it fills contenttv with
     * buildMarkedText and then runs applyWordScores on it with red and yellow bands.
     * applyWordScores rebuilds the content from the reference text and sets it again. When that
     * finds no reference text or words, it keeps the characters just set but drops their spans.
     */
    public final void bindResultViews(@NotNull TextView scoretv, @NotNull TextView contenttv, int score, @Nullable EngineRecordResult engineRecordResult, boolean evaluated) {
        Intrinsics.checkNotNullParameter(scoretv, "scoretv");
        Intrinsics.checkNotNullParameter(contenttv, "contenttv");
        scoretv.setText(String.valueOf(score));
        scoretv.setBackgroundResource(R.drawable.oral_small_score_green_bg);
        Context context = scoretv.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "scoretv.context");
        scoretv.setTextColor(context.getResources().getColor(R.color.color_FF4AD26B));
        scoretv.setVisibility(0);
        if (evaluated) {
            Context context2 = scoretv.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "scoretv.context");
            contenttv.setTextColor(context2.getResources().getColor(R.color.color_FF4AD26B));
            contenttv.setText(buildMarkedText(scoretv.getContext(), engineRecordResult, scoretv.getContext().getResources().getColor(R.color.color_ff7575)));
            Context context3 = contenttv.getContext();
            Intrinsics.checkNotNullExpressionValue(context3, "contenttv.context");
            int color = context3.getResources().getColor(R.color.hw_common_red);
            Context context4 = contenttv.getContext();
            Intrinsics.checkNotNullExpressionValue(context4, "contenttv.context");
            applyWordScores(contenttv, contenttv.getContext(), engineRecordResult, color, context4.getResources().getColor(R.color.hw_common_yellow));
            if (score <= 59) {
                scoretv.setBackgroundResource(R.drawable.oral_small_score_red_bg);
                Context context5 = scoretv.getContext();
                Intrinsics.checkNotNullExpressionValue(context5, "scoretv.context");
                scoretv.setTextColor(context5.getResources().getColor(R.color.color_ff7575));
                return;
            }
            return;
        }
        // Unevaluated: the badge gets the plain background and 13sp, and only the content color
        // changes; the content text is kept.
        scoretv.setBackgroundResource(R.drawable.oral_small_score_bg);
        Context context6 = scoretv.getContext();
        Intrinsics.checkNotNullExpressionValue(context6, "scoretv.context");
        scoretv.setTextColor(context6.getResources().getColor(R.color.color_05c3f9));
        scoretv.setTextSize(13.0f);
        Context context7 = scoretv.getContext();
        Intrinsics.checkNotNullExpressionValue(context7, "scoretv.context");
        contenttv.setTextColor(context7.getResources().getColor(R.color.color_18b6f7));
    }

    /**
     * Badge handling matches bindResultViews. The evaluated content is only the buildMarkedText
     * output, with failing words in color_ff7575 and no per-word score digits.
     */
    public final void bindSentenceViews(@NotNull TextView scoretv, @NotNull TextView contenttv, int score, @Nullable EngineRecordResult engineRecordResult, boolean evaluated) {
        Intrinsics.checkNotNullParameter(scoretv, "scoretv");
        Intrinsics.checkNotNullParameter(contenttv, "contenttv");
        scoretv.setText(String.valueOf(score));
        scoretv.setBackgroundResource(R.drawable.oral_small_score_green_bg);
        scoretv.setTextColor(scoretv.getContext().getResources().getColor(R.color.color_FF4AD26B));
        scoretv.setVisibility(0);
        if (evaluated) {
            contenttv.setTextColor(scoretv.getContext().getResources().getColor(R.color.color_FF4AD26B));
            contenttv.setText(buildMarkedText(scoretv.getContext(), engineRecordResult, scoretv.getContext().getResources().getColor(R.color.color_ff7575)));
            if (score <= 59) {
                scoretv.setBackgroundResource(R.drawable.oral_small_score_red_bg);
                scoretv.setTextColor(scoretv.getContext().getResources().getColor(R.color.color_ff7575));
                return;
            }
            return;
        }
        scoretv.setBackgroundResource(R.drawable.oral_small_score_bg);
        scoretv.setTextColor(scoretv.getContext().getResources().getColor(R.color.color_05c3f9));
        scoretv.setTextSize(13.0f);
        contenttv.setTextColor(scoretv.getContext().getResources().getColor(R.color.color_18b6f7));
    }

    /**
     * When not evaluated, this only recolors the badge and the phonetic view blue and sets the
     * badge to 13sp; content and phonetic text stay as they are. When evaluated, a first word that
     * carries phonetics is shown as phonetic symbols, and otherwise the method falls back to
     * bindSentenceViews. In both cases the badge turns red at 59 or below.
     */
    public final void bindPhoneticResultViews(@NotNull TextView scoreTv, @NotNull TextView contentTv, @NotNull TextView phoneticTv, int score, @Nullable EngineRecordResult engineRecordResult, boolean evaluated) {
        int phoneticStyle;
        Intrinsics.checkNotNullParameter(scoreTv, "scoreTv");
        Intrinsics.checkNotNullParameter(contentTv, "contentTv");
        Intrinsics.checkNotNullParameter(phoneticTv, "phoneticTv");
        scoreTv.setText(String.valueOf(score));
        scoreTv.setBackgroundResource(R.drawable.oral_small_score_green_bg);
        scoreTv.setTextColor(scoreTv.getContext().getResources().getColor(R.color.color_FF4AD26B));
        scoreTv.setVisibility(0);
        if (!evaluated) {
            scoreTv.setBackgroundResource(R.drawable.oral_small_score_bg);
            scoreTv.setTextSize(13.0f);
            Context context = scoreTv.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "scoreTv.context");
            phoneticTv.setTextColor(context.getResources().getColor(R.color.hw_common_blue));
            Context context2 = scoreTv.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "scoreTv.context");
            scoreTv.setTextColor(context2.getResources().getColor(R.color.hw_common_blue));
            return;
        }
        // Keep the bracket style the phonetic text already uses
        if (phoneticTv.getText() != null && StringsKt.contains((CharSequence) phoneticTv.getText().toString(), (CharSequence) "/", false)) {
            phoneticStyle = SLASH_STYLE;
        } else {
            phoneticStyle = 0;
        }
        // An evaluated call needs a non-null result; this check throws instead of falling back.
        Intrinsics.checkNotNull(engineRecordResult);
        Collection words = engineRecordResult.getWords();
        if (!(words == null || words.isEmpty())) {
            // Only the first word's phonetics are read. The phonetic view gets green as its base
            // color, and symbols under 60 get red.
            Collection phonetics = engineRecordResult.getWords().get(0).getPhonetics();
            if ((phonetics == null || phonetics.isEmpty()) ? false : true) {
                phoneticTv.setTextColor(phoneticTv.getContext().getResources().getColor(R.color.hw_common_green));
                ArrayList<OralSymbols> phonetics2 = engineRecordResult.getWords().get(0).getPhonetics();
                Intrinsics.checkNotNull(phonetics2);
                setPhoneticText(phoneticTv, phonetics2, contentTv.getContext().getResources().getColor(R.color.hw_common_red), phoneticStyle);
            } else {
                // bindSentenceViews resets the badge and sets its own content color, which
                // replaces the one set here.
                contentTv.setTextColor(phoneticTv.getContext().getResources().getColor(R.color.hw_common_green));
                bindSentenceViews(scoreTv, contentTv, score, engineRecordResult, evaluated);
            }
        } else {
            contentTv.setTextColor(phoneticTv.getContext().getResources().getColor(R.color.hw_common_green));
            bindSentenceViews(scoreTv, contentTv, score, engineRecordResult, evaluated);
        }
        // bindSentenceViews already applies the red badge for low scores; this repeat covers the
        // phonetic path.
        if (score <= 59) {
            scoreTv.setBackgroundResource(R.drawable.oral_small_score_red_bg);
            scoreTv.setTextColor(scoreTv.getContext().getResources().getColor(R.color.color_ff7575));
        }
    }
}
