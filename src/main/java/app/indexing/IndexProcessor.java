/*
 * Steps for building a letter index over a list of IndexableItem; each step returns the processor,
 * so calls can be chained.
 */
package app.indexing;

import app.indexing.model.IndexableItem;

import java.util.List;

public interface IndexProcessor {
	IndexProcessor generatePinyinIndex(List<? extends IndexableItem> contacts);
	IndexProcessor assignIndexTags(List<? extends IndexableItem> contacts);
	IndexProcessor collectIndexTags(List<? extends IndexableItem> contacts, List<String> mTagList);
	IndexProcessor sortByIndex(List<? extends IndexableItem> contacts);
}
