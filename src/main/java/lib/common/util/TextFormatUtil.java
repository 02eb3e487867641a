package lib.common.util;

/**
 * Text of a homework sentence for a plain text view: the reading marks the sentence texts carry
 * (a "\\" pause, a "``" stress and a "//" rising tone, which CustomTextView.setSymbolText draws as
 * icons) are taken out; a missing text shows as empty.
 */
public class TextFormatUtil {

    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\\\", "").replace("``", "").replace("//", "");
    }
}
