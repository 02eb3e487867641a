/*
 * Zero length and an empty collection count as empty too, but a text of only spaces has a length
 * above zero, so isEmpty(" ") is false and isNotEmpty(" ") is true.
 */
package lib.common.util;

import java.util.Collection;

/**
 * Emptiness checks for texts and lists; null counts as empty.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
