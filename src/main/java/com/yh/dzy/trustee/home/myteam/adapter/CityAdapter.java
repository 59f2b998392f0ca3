/*
 * Adapter for the team member list that sorts the given items once with ContactItemComparator and
 * groups rows by the first letter of each item's index string. getSection maps an item to its
 * letter, and getView shows that letter only above the first row of each group. The SectionIndexer
 * methods build the letter list and position lookups from the same mapping, so the list's side
 * index can jump to a group.
 */
package com.yh.dzy.trustee.home.myteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.home.myteam.widget.ContactItemComparator;
import com.yh.dzy.trustee.home.myteam.widget.ContactItemInterface;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 团队成员列表的行：按拼音排序，每个首字母分组的第一行显示字母（搜索时不分组）
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {

	private int resource;
	private boolean inSearchMode;
	private List<ContactItemInterface> items;

	public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
		this.items = items;
		// Sorts the caller's list in place, the same list the ArrayAdapter holds, so positions
		// here match the ones the base class uses.
		Collections.sort(items, new ContactItemComparator());
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
	}

	/** 分组字母：拼音首字母 A-Z，其余为 # */
	public static String getSection(ContactItemInterface item) {
		String index = item.getItemForIndex();
		// Only the first character counts, upper-cased; e.g. index "zhangsan" gives "Z", while
		// "8pm" or an empty index gives "#".
		char c = StringUtils.isEmpty(index) ? '#' : Character.toUpperCase(index.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ContactItemInterface item = items.get(position);
		String section = getSection(item);
		TextView section_tv = (TextView) convertView.findViewById(R.id.team_section_tv);
		section_tv.setText(section);
		// A header shows when this row starts a new letter: for sections A, A, B it shows on rows
		// 0 and 2. In search mode every header is hidden.
		boolean first = position == 0 || !getSection(items.get(position - 1)).equals(section);
		section_tv.setVisibility(!inSearchMode && first ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.team_name_tv)).setText(item.getDisplayInfo());
		ImageView logo = (ImageView) convertView.findViewById(R.id.team_logo_iv);
		// Both branches set an image, so a recycled row never keeps the previous member's avatar.
		if (StringUtils.isEmpty(item.getUserLogo())) {
			logo.setImageResource(R.drawable.logo);
		} else {
			ImageUtils.loadUserLogo(item.getUserLogo(), logo);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// Distinct letters in the order they first appear in the list, recomputed on each call;
		// e.g. rows A, A, B, # give [A, B, #].
		List<String> sections = new ArrayList<String>();
		for (ContactItemInterface item : items) {
			if (!sections.contains(getSection(item))) {
				sections.add(getSection(item));
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		Object[] sections = getSections();
		if (sections.length == 0) {
			return 0;
		}
		// An out-of-range index is clamped to the first or last letter, and the result is the
		// first row with that letter; with no items it returns 0.
		String section = (String) sections[Math.max(0, Math.min(sectionIndex, sections.length - 1))];
		for (int i = 0; i < items.size(); i++) {
			if (getSection(items.get(i)).equals(section)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		for (int i = 0; i < sections.length; i++) {
			// Returns the index of the row's letter in getSections(), or 0 if it is not found.
			if (sections[i].equals(getSection(items.get(position)))) {
				return i;
			}
		}
		return 0;
	}
}
