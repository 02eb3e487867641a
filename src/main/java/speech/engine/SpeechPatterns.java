package speech.engine;

/**
 * Regular expressions SpeechEngine.parse uses on a reference text with stress and tone marks,
 * such as "I like apples(s:1) very much(t:2)".
 */
public class SpeechPatterns {
    /**
     * One mark: brackets holding "s:" and/or "t:" tags, each followed by a digit.
     */
    public static final String a = "\\((?:\\s*[st]:\\d\\s*[,;]?)+\\)";
    /**
     * Spaces that are not plain ones (full-width), turned into plain spaces.
     */
    public static final String b = "\\u3000";
    /**
     * A full-width opening bracket, turned into "(" so that marks written with it match too.
     */
    public static final String c = "\\uFF08";
}
