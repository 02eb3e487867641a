/*
 * The pattern matches anywhere in the text, so "tel 13812345678" becomes "tel 138****5678"; a null
 * text stays null.
 */
package login.mask;

/**
 * 文字中的手机号只显示前三位和后四位，中间四位换成 *
 */
public class TextMasker {

    public static String mask(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("(1\\d{2})\\d{4}(\\d{4})", "$1****$2");
    }
}
