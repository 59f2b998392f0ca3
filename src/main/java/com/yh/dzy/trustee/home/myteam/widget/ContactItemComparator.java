package com.yh.dzy.trustee.home.myteam.widget;

import java.util.Comparator;

/**
 * This class contains the rules for ordering contact items.
 * 
 * The rule is alphabetical by index item.
 * 
 */
public class ContactItemComparator implements Comparator<ContactItemInterface>{
	
	/**
	 * Ordered by comparing the index strings. When either index item is null, a is placed before
	 * b, whichever one is null.
	 */
	public int compare(ContactItemInterface a, ContactItemInterface b)
    {
		
		if(a.getItemForIndex()!=null && b.getItemForIndex() != null){
			String indexA = a.getItemForIndex();
			String indexB = b.getItemForIndex();
			return indexA.compareTo(indexB);
		}
		else {
			return -1;
		}

    }

}
