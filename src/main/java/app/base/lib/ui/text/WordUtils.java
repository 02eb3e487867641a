package app.base.lib.ui.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Text helpers of the join-words exercise: the word buttons, the answer comparison and the timer
 * label.
 */
public class WordUtils {

    public static ArrayList<String> toList(String[] words) {
        return words == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(words));
    }

    /**
     * The sentence without its white space, so words joined with or without spaces compare equal.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "");
    }

    /**
     * Seconds as "mm:ss": 75 gives "01:15".
     */
    public static String toTimeStamp(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
