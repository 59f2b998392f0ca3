package com.yh.dzy.trustee.home.myteam.widget;

import java.util.Comparator;

/**
 * This class contains the rules for ordering contact items.
 * 
 * The rule is alphabetical by index item.
 * 
 */
public class ContactItemComparator implements Comparator<ContactItemInterface>{
	
	public int compare(ContactItemInterface a, ContactItemInterface b)
    {
		
		if(a.getItemForIndex()!=null && b.getItemForIndex() != null){
			String str1 = a.getItemForIndex();
			String str2 = b.getItemForIndex();
			return str1.compareTo(str2);
		}
		else {
			return -1;
		}

    }

}
