package com.yh.dzy.trustee.utils.timeutil.adapter;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter<T> {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * 获得选择了的数据
	 * 
	 */
	T getItem(int index);


	/**
	 * 找到对应的下标
	 *  
	 */
	int indexOf(T o);
}
