package app.util2;

import com.lanvifen.engine.RecordEngineFactory;

import f.e.u.e.numbers.NumberToWords;

/**
 * 口语评测的文本与引擎工具：评测前规范参考文本、引擎名称与编号、数字解析。
 */
public class SpokenText {

    private static final String[] ENGINE_NAMES = {"singsound", "singsound_offline", "selrarel", "selrarel_offline", "altemex"};

    /**
     * The name results and uploads carry for an engine type; null for none.
     */
    public static String engineName(RecordEngineFactory.RecordEngineType type) {
        if (type == null || type.ordinal() >= ENGINE_NAMES.length) {
            return null;
        }
        return ENGINE_NAMES[type.ordinal()];
    }

    public static String getEngineName(RecordEngineFactory.RecordEngineType type) {
        return engineName(type);
    }

    /**
     * True for the engines that score online; a result from any other was scored on the device.
     */
    public static boolean isKnownEngine(RecordEngineFactory.RecordEngineType type) {
        return type == RecordEngineFactory.RecordEngineType.kSingSound
                || type == RecordEngineFactory.RecordEngineType.kSelrarelSound
                || type == RecordEngineFactory.RecordEngineType.kAltemex;
    }

    /**
     * The number an upload's file name starts with for an engine name (its type's ordinal), -1
     * for an unknown name.
     */
    public static int engineIndex(String name) {
        for (int i = 0; i < ENGINE_NAMES.length; i++) {
            if (ENGINE_NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static String engineNameByIndex(int index) {
        return index >= 0 && index < ENGINE_NAMES.length ? ENGINE_NAMES[index] : null;
    }

    /**
     * Reference text as the engines read it: numbers spelt out, typographic quotes, dashes and
     * odd spaces made plain, runs of spaces collapsed.
     */
    public static String normalizeText(String text) {
        if (text == null) {
            return null;
        }
        String plain = text.replace('\u2018', '\'').replace('\u2019', '\'')
                .replace('\u201C', '"').replace('\u201D', '"')
                .replace('\u2013', '-').replace('\u2014', '-')
                .replace('\u00A0', ' ').replace('\u3000', ' ');
        return NumberToWords.convertNumbersInText(plain).replaceAll("\\s+", " ").trim();
    }

    /**
     * A phonetic symbol as the alphabet evaluation takes it: without its slashes or brackets.
     */
    public static String lookup(String phonetic) {
        if (phonetic == null) {
            return null;
        }
        return phonetic.replaceAll("[/\\[\\]]", "").trim();
    }

    /**
     * Whether the text is punctuation (which sticks to the word before it).
     */
    public static boolean hasSymbols(String text) {
        return text != null && !text.isEmpty() && text.matches("[\\p{Punct}\\u3000-\\u303F\\uFF00-\\uFF0F\\uFF1A-\\uFF20]+");
    }

    public static int parseIntOrDefault(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int parseIntSafe(String text) {
        return parseIntOrDefault(text, 0);
    }

    /**
     * The value as an int, at least min.
     */
    public static int toIntOrDefault(long value, int min) {
        return (int) Math.max(value, min);
    }

    /**
     * The scoring SDK's app id and key for the production or test environment. They are issued
     * by the vendor and are not part of this code: placeholders, so the SDK's own check refuses.
     */
    public static String sdkUuid(boolean productEnv) {
        return productEnv ? "YOUR_SPEECH_SDK_UUID" : "YOUR_SPEECH_SDK_TEST_UUID";
    }

    public static String keyHex(boolean productEnv) {
        return productEnv ? "YOUR_SPEECH_SDK_KEY" : "YOUR_SPEECH_SDK_TEST_KEY";
    }

    public static String getAuthKey() {
        return "YOUR_SPEECH_AUTH_KEY";
    }
}
