/*
 * Turns digits into English words for text meant to be read aloud. convertNumbersInText makes two
 * passes over the text. First, digit groups joined by hyphens, optionally led by '+', are read
 * digit by digit; then every remaining run of digits goes through toWords. toWords writes values
 * below ten million as number words using "and", and reads larger values digit by digit through
 * spellDigits.
 */
package f.e.u.e.numbers;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberToWords {

    public static final String[] ONES = { "zero", "one", "two", "three",
        "four", "five", "six", "seven", "eight", "nine" };
    public static final String[] TEENS = { "ten", "eleven", "twelve",
        "thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
        "eighteen", "nineteen" };
    public static final String[] TENS = new String[] { "twenty", "thirty",
        "forty", "fifty", "sixty", "seventy", "eighty", "ninety" };

    public static final String[] SCALES = { "thousand", "million" };

    public static Pattern NUMBER_PATTERN=Pattern.compile("\\d+");
    /**
     *数字包含+和-的
     */
    public static Pattern HYPHEN_RANGE_PATTERN=Pattern.compile("(\\+)?[0-9]+(-[0-9]+)+");

    /**
     * Expects x >= 0. The value is split by magnitude with recursion: 45 gives forty five and 305
     * gives three hundred and five. Within thousands, "and" is added only for a remainder of 1 to
     * 100, so 1,005 gives one thousand and five and 1,250 gives one thousand two hundred and
     * fifty.
     */
    public static String toWords(long x) {
        String words = "";

        if (x < 10) {
            return ONES[(int) x];
        } else if (x < 20) {
            return TEENS[(int) (x) - 10];
        } else if (x < 100) {
            int r = (int) (x % 10);

            if (r > 0) {
                words = TENS[(int) (x / 10) - 2] + " " + toWords(r);
            } else {
                words = TENS[(int) (x / 10) - 2];
            }

            return words;
        } else if (x < 1000) {
            int r = (int) (x % 100);

            if (r > 0) {
                words = ONES[(int) (x / 100)] + " hundred and "
                        + toWords(r);
            } else {
                words = ONES[(int) (x / 100)] + " hundred";
            }

            return words;
        } else if (x < 1000000) {
            int bn = (int) (x / 1000);
            int r = (int) (x % 1000);

            words = toWords(bn) + " " + SCALES[0];

            if (r > 0) {
                if (r > 100) {
                    words += " " + toWords(r);
                } else {
                    words += " and " + toWords(r);
                }
            }

            return words;
        } else if (x < 10000000) {
            int bn = (int) (x / 1000000);
            int r = (int) (x % 1000000);

            words = toWords(bn) + " " + SCALES[1];

            if (r > 0) {
                words += " " + toWords(r);
            }

            return words;
        } else {
            return spellDigits(x);
        }

    }
    /**
     * Skips '+' and '-' and maps every other character by its offset from '0'. Input must
     * therefore hold only those signs and ASCII digits, which the hyphen pattern guarantees. For
     * example, +86-10 gives eight six one zero.
     */
    public static String digitsToWords(String numberStr){

        StringBuilder builder=new StringBuilder();
        for (int i=0,len=numberStr.length();i<len;i++){
            int number=numberStr.charAt(i);
            if(number=='-'||number=='+')
                continue;
            number=number-'0';
            builder.append(ONES[number]+" ");
        }
        return builder.toString().trim();
    }

    public static String convertNumbersInText(String text){

        Matcher hyphenMatcher=HYPHEN_RANGE_PATTERN.matcher(text);
        StringBuffer hyphenBuffer=new StringBuffer();
        while (hyphenMatcher.find()){
           String numberStr= hyphenMatcher.group(0);
           // Every match of the pattern contains '-', so this test holds for each match.
           if(numberStr.indexOf('-')>=0||numberStr.indexOf('+')>=0){
               numberStr=digitsToWords(numberStr);
               // Each match is swapped in place, while the matcher keeps scanning the
               // original input string.
               hyphenMatcher.appendReplacement(hyphenBuffer,Matcher.quoteReplacement(numberStr));
           }

        }
        hyphenMatcher.appendTail(hyphenBuffer);
        text=hyphenBuffer.toString();

        // The second pass runs on the rewritten text, so digits already spelled out in the first
        // pass are no longer seen.
        Matcher matcher=NUMBER_PATTERN.matcher(text);
        StringBuffer numberBuffer=new StringBuffer();
        while (matcher.find()){
            String numberStr= matcher.group(0);
            try{
                long number=Long.parseLong(numberStr);
                numberStr= toWords(number);
                matcher.appendReplacement(numberBuffer,Matcher.quoteReplacement(numberStr));
            }catch (NumberFormatException e){
                break;
            }

        }
        matcher.appendTail(numberBuffer);
        return numberBuffer.toString();
    }

    /**
     * 将数字转化成单个数字发音
     */
    @NonNull
    public static String spellDigits(long x) {

        // Digits are taken from the lowest upward. The first one is appended and each later one is
        // inserted in front with a space, so no trailing space appears; for example, 907 gives
        // nine zero seven.
        StringBuilder builder=new StringBuilder();
        boolean isEnd=true;
        while (x>=10){
            int ones=(int)( x%10);
            x=x/10;
            if(isEnd){
                builder.append(ONES[ones]);
                isEnd=false;
            }else {
                builder.insert(0, ONES[ones]+" ");
            }
        }
        if(isEnd){
            builder.append(ONES[(int)x]);
        }else {
            builder.insert(0, ONES[(int)x]+" ");
        }
        return builder.toString();
    }

}
