/*
 * Response model for one page of grab orders: list holds GrabGoods records and totalPage the
 * number of pages.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：抢单列表实体</p>
 */
public class GrabOrderEntity extends BaseEntity {

	@Expose
	public List<GrabGoods> list;
	@Expose
	public int totalPage;
	
	/**
	 * Mirrors GrabOrderDetail and adds GRAB_SINGLE_ID, ORDER_NO and GOODS_CODE.
	 */
	public class GrabGoods{
		@Expose
		public long CREATE_TIME;
		@Expose
		public long CONFIRM_TIME;
		@Expose
		public String GRAB_SINGLE_ID;
		@Expose
		public String ORDER_NO;
		@Expose
		public String GRAB_SINGLE_STATUS_CN;
		/**
		 * Float here, so large or finely divided values keep less precision than the double field
		 * in the detail entity.
		 */
		@Expose
		public float TRAN_WEIGHT;
		@Expose
		public long END_TIME;
		@Expose
		public String TRAN_WEIGHT_UNIT_CN;
	    @Expose
	    public String GOODS_CODE;
	    @Expose
	    public String GRAB_SINGLE_STATUS;
	    @Expose
	    public String GRAB_SINGLE_TYPE_CN;
	    @Expose
	    public String GRAB_SINGLE_TYPE;
	    @Expose
	    public String TRAN_WEIGHT_UNIT;
	    @Expose
	    public String PRODUCT_ID;
	    @Expose
	    public float TRAN_FEE;
	    @Expose
	    public String GOODS_ENT_NAME;
	    @Expose
	    public String GOODS_USER_ID;
	    @Expose
	    public String TRAN_USER_NAME;
	    @Expose
	    public long START_TIME;
	    @Expose
	    public String GOODS_NAME;
	    @Expose
	    public String LOAD_ADDR;
	    @Expose
	    public String UNLOAD_ADDR;
	    @Expose
	    public String REMARK;
	    @Expose
	    public String TRAN_USER_ID;
	}
}
