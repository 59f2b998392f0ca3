/*
 * Maps one order-list response: list carries a page of OrderItem records, tips carries per-status
 * counts, and totalPage gives the page count. Each OrderItem pairs a status field with an _CN
 * field for the order itself, the parent order (P_), the transport bill and the revoke
 * application. With no @SerializedName, each field binds to the JSON key of the same spelling
 * under Gson's default naming.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderEntity extends BaseEntity{
	@Expose
	public List<OrderItem> list;
	@Expose
	public List<OrderStatus> tips;
	@Expose
	public int DFH_AMOUNT;
	@Expose
	public int totalPage;
	/**
	 * One entry of tips, where COUNT is the number the response reports for that ORDER_STATUS
	 * value; a missing COUNT reads as 0.
	 */
	public class OrderStatus{
		@Expose
		public String ORDER_STATUS;
		@Expose
		public int COUNT;
	}
	public class OrderItem implements Serializable{
		/**
		 * ALLOT_TIME, CREATE_TIME and STATUS_CHANGE_TIME are longs, while START_TIME and
		 * ARRIVED_TIME are kept as strings exactly as sent.
		 */
		@Expose
		public long ALLOT_TIME;
		@Expose
		public int BTN_MARK;
		@Expose
		public String CZ_ENT_NAME;
		@Expose
		public String CZ_ID;
		@Expose
		public String GOODS_ENT_NAME;
		@Expose
		public String GOODS_USER_ID;
		@Expose
		public String NORMAL_LOSS;
		@Expose
		public String NORMAL_LOSS_TYPE;
		@Expose
		public String OVER_CLAIMS;
		/**
		 * LEAVE_COUNT, PRODUCT_COUNT and PRODUCT_PRICE are doubles, while NORMAL_LOSS and
		 * OVER_CLAIMS arrive as strings and need parsing before arithmetic.
		 */
		@Expose
		public double LEAVE_COUNT;
		@Expose
		public String ORDER_ID;
		@Expose
		public String ORDER_NO;
		@Expose
		public String ORDER_STATUS;
		@Expose
		public String ORDER_STATUS_CN;
		@Expose
		public String START_PLACE;
		@Expose
		public String START_TIME;
		@Expose
		public String ARRIVED_PLACE;
		@Expose
		public String ARRIVED_TIME;
		@Expose
		public String P_ORDER_ID;
		@Expose
		public String P_ORDER_STATUS;
		@Expose
		public String P_ORDER_STATUS_CN;
		@Expose
		public double PRODUCT_COUNT;
		@Expose
		public double PRODUCT_PRICE;
		@Expose
		public String PRODUCT_PRICE_UNIT;
		@Expose
		public String PRODUCT_PRICE_UNIT_CN;
		@Expose
		public String UPPER_CAPITAL;
		@Expose
		public String PRODUCT_ID;
		@Expose
		public String PRODUCT_NAME;
		@Expose
		public int FH_COUNT;
		@Expose
		public String PLATE_NO;
		@Expose
		public String PLATE_PROVINCE_CN;
		@Expose
		public String PLATE_TYPE;
		@Expose
		public String TRAN_BILL_ID;
		@Expose
		public String TRAN_BILL_STATUS;
		@Expose
		public String TRAN_BILL_STATUS_CN;
		@Expose
		public String REVOKE_APPLY_ID;
		@Expose
		public String REVOKE_APPLY_STATUS;
		@Expose
		public String REVOKE_APPLY_STATUS_CN;
		@Expose
		public String REVOKE_APPLY_USER_ID;
		@Expose
		public String TRAN_USER_ID;
		@Expose
		public String TRAN_USER_NAME;
		@Expose
		public long CREATE_TIME;
		@Expose
		public long STATUS_CHANGE_TIME;
		@Expose
		public String GRAB_SINGLE_ID;
		@Expose
		public String ORDER_EVALUATE_ID;
		@Expose
		public int ZP_MARK;
		/**
		 * Gson matches keys case-sensitively, so this field and ORDER_EVALUATE_ID bind to two
		 * separate JSON keys, and either may stay null.
		 */
		@Expose
		public String order_evaluate_id;
		@Expose
		public String HEAD_URL;
		@Expose
		public String ORDER_SOURCE;
        @Expose
        public String ORDER_SOURCE_CN;

	}

}
