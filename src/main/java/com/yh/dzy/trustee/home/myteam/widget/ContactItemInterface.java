package com.yh.dzy.trustee.home.myteam.widget;

/**
 * Describes a contact item interface that should be implemented by subclasses.
 * 
 *
 */
public interface ContactItemInterface {

	/**
	 * This item is used for indexing the item. The indexing ordering is based
	 * on this item alone.
	 */
	public String getItemForIndex();

	/**
	 * This is used to display on the UI.
	 */
	public String getDisplayInfo();
	
	/**
	 * 用户的头像
	 */
	public String getUserLogo();
	
	/**
	 * user id
	 */
	public String getFRD_ID();

}
