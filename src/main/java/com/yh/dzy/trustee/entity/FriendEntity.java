/*
 * Response model for the friend list: friendList holds one FriendItemEntity per contact (friends
 * and cargo owners), and NEW_AMOUNT comes alongside it.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：获取好友信息列表（好友，货主信息）</p>
 */
public class FriendEntity extends BaseEntity {

	/**
	 * Count delivered with the list, held as an int.
	 */
	@Expose
	public int NEW_AMOUNT;
	@Expose
	public List<FriendItemEntity> friendList;
	
	public class FriendItemEntity{
		@Expose
		public long CREATE_TIME;
		@Expose
		public String HEAD_URL;
		@Expose
		public String FRD_TYPE;
		@Expose
		public String FRD_DEL_FLAG;
		@Expose
		public String FRD_ID;
		@Expose
		public String PLATE_TYPE;
		@Expose
		public String FRIENDS_ID;
		@Expose
		public String DEL_FLAG;
		@Expose
		public String UPPER_CAPITAL;
		@Expose
		public String NAME;
		@Expose
		public String USERNAME;
		@Expose
		public String PLATE_PROVINCE_CN;
		@Expose
		public String FRD_TYPE_CN;
		@Expose
		public String USER_TYPE;
		@Expose
		public String ENT_NAME;
		@Expose
		public String USER_ID;
		@Expose
		public String PLATE_NO;
		
		
		/**
		 * Prints only the identity, type, name and plate fields; the other fields are left out of
		 * the text.
		 */
		@Override
		public String toString() {
			return "FriendItemEntity [FRIENDS_ID=" + FRIENDS_ID + ", USER_ID="
					+ USER_ID + ", CREATE_TIME=" + CREATE_TIME + ", DEL_FLAG="
					+ DEL_FLAG + ", FRD_ID=" + FRD_ID + ", FRD_TYPE_CN="
					+ FRD_TYPE_CN + ", FRD_TYPE=" + FRD_TYPE + ", NAME="
					+ NAME + ", USERNAME=" + USERNAME + ", PLATE_NO="
					+ PLATE_NO + "]";
		} 
	}
}
