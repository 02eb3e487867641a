/*
 * Builds an alphabetic index for the items that need pinyin. generatePinyinIndex stores each name
 * as upper-case pinyin, assignIndexTags derives a one-letter tag or "#" from that pinyin, and
 * sortByIndex runs both steps and then sorts. collectIndexTags gathers the distinct tags into the
 * caller's list. Each step returns this and does nothing on a null or empty list.
 */
package app.indexing;

import app.indexing.model.IndexableItem;

import text.pinyin.PinyinLookup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PinyinIndexProcessor implements IndexProcessor{

	@Override
	public IndexProcessor assignIndexTags(List<? extends IndexableItem> contacts) {

		if(contacts == null || contacts.isEmpty()){
			return this;
		}
		
		int size = contacts.size();
		for(int i=0;i<size;i++){
			IndexableItem uc = contacts.get(i);
			if(uc.isNeedToPinyin()) {
				// An empty pinyin has no first character and gets the "#" tag.
				String pinyin = uc.getBaseIndexPinyin().toString();
				String prefix = pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
				// A tag must be a single capital from A to Z: the pinyin "ZHANG" gives "Z" and
				// "3D" gives "#". The tag is read from the stored pinyin, so it reflects the last
				// generatePinyinIndex run.
				if (prefix.matches("[A-Z]")) {
					uc.setBaseIndexTag(prefix);
				} else {
					uc.setBaseIndexTag("#");
				}
			}
		}
		
		return this;
	}

	@Override
	public IndexProcessor collectIndexTags(List<? extends IndexableItem> contacts, List<String> mTagList) {
		if(contacts == null || contacts.isEmpty()){
			return this;
		}
		int size = contacts.size();
		for(int i=0;i<size;i++){
			IndexableItem baseNameUserContact = contacts.get(i);
			String tag = baseNameUserContact.getBaseIndexTag();
			// Each tag is added once, in first-seen order, so after sortByIndex the list follows
			// the sorted order. Tags already in mTagList are kept, and mTagList must not be null.
			if(!mTagList.contains(tag)){
				mTagList.add(tag);
			}
		}
		return this;
	}

	@Override
	public IndexProcessor generatePinyinIndex(List<? extends IndexableItem> contacts) {
		
		if(contacts == null || contacts.isEmpty()){
			return this;
		}
		
		int size = contacts.size();
		for(int i=0;i<size;i++){
			IndexableItem uc = contacts.get(i);
			StringBuilder sb = new StringBuilder();
			if(uc.isNeedToPinyin()){
				String name = uc.getTarget();
				// Each character is looked up on its own and the results are joined with no
				// separator.
				for(int j=0;j<name.length();j++){
					sb.append(PinyinLookup.toPinyin(name.charAt(j)).toUpperCase());
				}
				uc.setBaseIndexPinyin(sb.toString());
			}

		}
		
		return this;
	}

	@Override
	public IndexProcessor sortByIndex(List<? extends IndexableItem> contacts) {
		if(contacts == null || contacts.isEmpty()){
			return this;
		}
		
		generatePinyinIndex(contacts);
		assignIndexTags(contacts);
		Collections.sort(contacts, new Comparator<IndexableItem>() {

			@Override
			public int compare(IndexableItem lhs, IndexableItem rhs) {
				// Items that need no pinyin sort before all others and compare equal among
				// themselves; Collections.sort is stable, so they keep their input order.
				if(!lhs.isNeedToPinyin()){
					return rhs.isNeedToPinyin() ? -1 : 0;
				}else if(!rhs.isNeedToPinyin()){
					return 1;
				}
				
				// Items tagged "#" sort after lettered ones. Items of the same kind compare by
				// their full pinyin string.
				boolean lhsHash = lhs.getBaseIndexTag().equals("#");
				boolean rhsHash = rhs.getBaseIndexTag().equals("#");
				if(lhsHash != rhsHash){
					return lhsHash ? 1 : -1;
				}else{
					return lhs.getBaseIndexPinyin().compareTo(rhs.getBaseIndexPinyin());
				}
			}
			
		});
		
		return this;
	}

}
