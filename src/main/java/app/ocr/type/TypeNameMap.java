/*
 * Maps numeric type IDs to type names through a lazily created shared instance, built with
 * double-checked locking and filled by its constructor. Callers get the instance from getInstance
 * and look names up with getTypeName.
 */
package app.ocr.type;

import java.util.HashMap;

/**
 * 类型ID 和 类型英文名字的映射
 */
public class TypeNameMap {
    /**
     * Volatile so a thread that sees a non-null instance also sees its fully filled map.
     */
    public volatile static TypeNameMap instance;

    public static TypeNameMap getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (TypeNameMap.class) {
                if (instance == null) {
                    instance = new TypeNameMap();
                }
            }
        }
        return instance;
    }

    public HashMap<Integer, String> typeNames = new HashMap<>();

    public String getTypeName(int typeId) {
        String name = "none";
        try {
            // HashMap.get returns null for an ID not in the map, so unknown IDs give null rather
            // than "none"; only -1 maps to "none".
            name = typeNames.get(typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public TypeNameMap() {
        fillMap();
    }

    /**
     * Several IDs share one name, for example 1 and 500 both give trSpeakText and 21 and 22 both
     * give trVideoClip, so a name can't be mapped back to a single ID. A second put for the same
     * ID would keep only the last name.
     */
    public final void fillMap() {
        typeNames.put(-1, "none");
        typeNames.put(101, "hwSpeakWord");
        typeNames.put(102, "hwSpeakText");
        typeNames.put(103, "hwSpeakTalk");
        typeNames.put(104, "hwHtmlWeb");
        typeNames.put(105, "hwWriteIntoSentence");
        typeNames.put(106, "hwSectionRead");
        typeNames.put(107, "hwAskWork1");
        typeNames.put(108, "hwAskWork2");
        typeNames.put(109, "hwAskWork3");
        typeNames.put(110, "hwReadSentence1");
        typeNames.put(111, "hwReadSentence2");
        typeNames.put(113, "hwScenceDialogue");
        typeNames.put(114, "hwReplayQuestion");
        typeNames.put(116, "hwFindTarget");
        typeNames.put(117, "hwAskSentence");
        typeNames.put(118, "hwLearnSentence");
        typeNames.put(119, "hwSpeakTarget");
        typeNames.put(124, "hwVideoDub");
        typeNames.put(126, "hwBookreading");
        typeNames.put(129, "hwNewBookreading");

        typeNames.put(1, "trSpeakText");
        typeNames.put(500, "trSpeakText");
        typeNames.put(41, "trSpeakTalk");
        typeNames.put(600, "trSpeakTalk");
        typeNames.put(40, "trVideoDub");
        typeNames.put(2, "trWordRead");
        typeNames.put(44, "trPhonetic");
        typeNames.put(21, "trVideoClip");
        typeNames.put(22, "trVideoClip");
        typeNames.put(121, "trHtmlWeb");
        typeNames.put(120, "examHtmlWeb");

        typeNames.put(1022, "hoVideoDub");
        typeNames.put(1023, "hoVideoRead");
        typeNames.put(1024, "hoTextRead");
        typeNames.put(1025, "hoWordRead");

        typeNames.put(112, "hsSpeakText");
        typeNames.put(115, "hsSpeakTalk");
        typeNames.put(125, "hsVideoDub");
        typeNames.put(128, "hsPhonetic");
        typeNames.put(127, "hsReadWords");

        typeNames.put(4001, "ekSpeakWord");
    }
}
