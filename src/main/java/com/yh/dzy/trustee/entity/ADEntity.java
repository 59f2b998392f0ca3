/*
 * Response model for advertisement updates: Gson fills adList with ADItemEntity records, and each
 * record describes one ad with its image, click target and validity window.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：广告图片更新实体</p>
 */
public class ADEntity extends BaseEntity {

	@Expose
	public List<ADItemEntity> adList;
	
	/**
	 * Each field name matches its JSON key exactly. Validity start and end times are held as long
	 * values.
	 */
	public class ADItemEntity{
		@Expose
		public long VALID_TIME_START;
		@Expose
		public long CREATE_TIME;
		@Expose
		public long VALID_TIME_END;
		@Expose
		public String CLICK_URL;
		@Expose
		public int DEL_FLAG;
		@Expose
		public String AD_URL;
		@Expose
		public String AD_NAME;
		@Expose
		public String CREATOR;
		@Expose
		public String AD_ID;
		@Expose
		public String OBJ_NAME;
		@Expose
		public String OBJ_ID;
		@Expose	
		public String OPEN_TYPE;
		@Expose
		public String SPONSOR;
		@Expose
		public int VALID_STATUS;
	}
}
