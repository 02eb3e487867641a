package app.util2;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 文本的格式化与校验
 */
public class StringUtils3 {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern LETTER_AND_DIGIT = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]+$");

    /**
     * 全角字符转半角（全角空格转普通空格）
     */
    public static String toHalfWidth(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * 英文句子里的弯引号换成直引号，不间断空格换成普通空格
     */
    public static String normalizeText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace('\u2018', '\'').replace('\u2019', '\'')
                .replace('\u201C', '"').replace('\u201D', '"')
                .replace('\u00A0', ' ');
    }

    public static String removeSpacesToLower(String text) {
        return text == null ? null : text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /**
     * 胜率，如 "75%"；场次为 0 或不是数字时为 "0%"
     */
    public static String calcPercent(String total, String part) {
        int t = ValueUtil.toInt(total, 0);
        int p = ValueUtil.toInt(part, 0);
        if (t <= 0) {
            return "0%";
        }
        return Math.round(p * 100f / t) + "%";
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isDigits(String text) {
        return text != null && DIGITS.matcher(text).matches();
    }

    /**
     * 字母和数字的组合：两者都有，且只有字母和数字
     */
    public static boolean isLetterAndDigit(String text) {
        return text != null && LETTER_AND_DIGIT.matcher(text).matches();
    }

    /**
     * 手机号输入框只留数字，最多 11 位
     */
    public static void formatPhoneInput(String text, EditText input) {
        String digits = text.replaceAll("\\D", "");
        if (digits.length() > 11) {
            digits = digits.substring(0, 11);
        }
        if (!digits.equals(text)) {
            input.setText(digits);
            input.setSelection(digits.length());
        }
    }

    /**
     * 显示隐藏中间四位的手机号，如 138****5678
     */
    public static void setFormattedPhone(String phone, TextView textView) {
        if (phone != null && phone.length() == 11) {
            textView.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            textView.setText(phone);
        }
    }
}
