package app.indexing.model;

import java.io.Serializable;

/**
 * An item of a list indexed by the pinyin of its text (getTarget): IndexProcessor fills its pinyin
 * and its index letter ("#" for none), by which the side bar groups and finds it.
 */
public abstract class IndexableItem implements Serializable {

    private String baseIndexPinyin = "";
    private String baseIndexTag = "#";

    /** The text the item is indexed by. */
    public abstract String getTarget();

    /** Whether the item takes part in the index. */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
