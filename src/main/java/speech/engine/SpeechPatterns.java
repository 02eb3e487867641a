package speech.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Regular expressions SpeechEngine.parse uses on a reference text with stress and tone marks,
 * such as "I like apples(s:1) very much(t:2)".
 */
public class SpeechPatterns {
    /**
     * One mark: brackets holding "s:" and/or "t:" tags, each followed by a digit.
     */
    public static final String MARK = "\\((?:\\s*[st]:\\d\\s*[,;]?)+\\)";
    /**
     * Spaces that are not plain ones (full-width), turned into plain spaces.
     */
    public static final String FULL_WIDTH_SPACE = "\\u3000";
    /**
     * A full-width opening bracket, turned into "(" so that marks written with it match too.
     */
    public static final String FULL_WIDTH_OPEN_BRACKET = "\\uFF08";

    /**
     * The phonetic symbol shown for each phone the scoring engines name (ARPAbet-style, lower case):
     * "ae" gives "æ". A phone not listed has no symbol (null).
     */
    public static final Map<String, String> symbols = new HashMap<>();

    static {
        String[][] table = {
                {"aa", "ɑː"}, {"ae", "æ"}, {"ah", "ʌ"}, {"ao", "ɔː"}, {"aw", "aʊ"}, {"ax", "ə"}, {"ay", "aɪ"},
                {"eh", "e"}, {"er", "ɜː"}, {"ey", "eɪ"}, {"ih", "ɪ"}, {"iy", "iː"}, {"ow", "əʊ"}, {"oy", "ɔɪ"},
                {"uh", "ʊ"}, {"uw", "uː"}, {"ea", "eə"}, {"ia", "ɪə"}, {"ua", "ʊə"},
                {"b", "b"}, {"ch", "tʃ"}, {"d", "d"}, {"dh", "ð"}, {"f", "f"}, {"g", "g"}, {"hh", "h"},
                {"jh", "dʒ"}, {"k", "k"}, {"l", "l"}, {"m", "m"}, {"n", "n"}, {"ng", "ŋ"}, {"p", "p"},
                {"r", "r"}, {"s", "s"}, {"sh", "ʃ"}, {"t", "t"}, {"th", "θ"}, {"v", "v"}, {"w", "w"},
                {"y", "j"}, {"z", "z"}, {"zh", "ʒ"}, {"ts", "ts"}, {"dz", "dz"}, {"tr", "tr"}, {"dr", "dr"}
        };
        for (String[] row : table) {
            symbols.put(row[0], row[1]);
        }
    }
}
