/*
 * Callback that receives the index of an item that became selected.
 */
package com.yh.dzy.trustee.utils.timeutil.listener;

public interface OnItemSelectedListener
{
	void onItemSelected(int index);
}
