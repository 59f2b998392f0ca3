/*
 * Response model for a single grab-order detail: the record sits in obj and carries addresses,
 * weight with its unit, fee, status and timing fields.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：抢单详情实体</p>
 */
public class GrabOrderDetailEntity extends BaseEntity {

	/**
	 * A single object here, unlike the list in GrabOrderEntity.
	 */
	@Expose
	public GrabOrderDetail obj;
	
	public class GrabOrderDetail{
		@Expose
		public long CREATE_TIME;
		@Expose
		public long CONFIRM_TIME;
		@Expose
		public long END_TIME;
		@Expose
		public String REMARK;
		@Expose
		public String LOAD_ADDR;
		@Expose
		public String TRAN_WEIGHT_UNIT_CN;
		/**
		 * Weight and fee are doubles here, while GrabOrderEntity reads the same keys as floats.
		 */
		@Expose
		public double TRAN_WEIGHT;
		@Expose
		public String GRAB_SINGLE_STATUS_CN;
	    @Expose
	    public String GRAB_SINGLE_STATUS;
	    @Expose
	    public String GRAB_SINGLE_TYPE_CN;
	    @Expose
	    public String GRAB_SINGLE_TYPE;
	    @Expose
	    public String TRAN_WEIGHT_UNIT;
	    @Expose
	    public String GOODS_USER_ID;
	    @Expose
	    public String TRAN_USER_NAME;
	    @Expose
	    public long START_TIME;
	    @Expose
	    public double TRAN_FEE;
	    @Expose
	    public String GOODS_ENT_NAME;
	    @Expose
	    public String TRAN_USER_ID;
	    @Expose
	    public String GOODS_NAME;
	    @Expose
	    public String UNLOAD_ADDR;
	    @Expose
	    public String PRODUCT_ID;
	}
}
