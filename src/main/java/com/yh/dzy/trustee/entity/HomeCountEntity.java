/*
 * Response model for the home-page counters: five int totals, one per order state listed in the
 * field comments.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：首页状态统计</p>
 */
public class HomeCountEntity extends BaseEntity {

	@Expose
	public int GRAB_ORDER_AMOUNT;		//抢单数量
	@Expose
	public int DQR_ORDER_AMOUNT;		//待接单数量
	@Expose
	public int DFH_ORDER_AMOUNT;		//待发货数量
	@Expose
	public int YFH_ORDER_AMOUNT;		//已发货数量
	@Expose
	public int DQR_BILL_AMOUNT;			//待确认回单数量
}
