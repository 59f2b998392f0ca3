/*
 * Parses an order's operation log, with one TimeEntity per entry in list. OP_TIME is a long, and
 * the other fields are strings tied back to their order by ORDER_ID.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderTimeEntity extends BaseEntity{
	@Expose
	public List<TimeEntity> list;

	public class TimeEntity{
		@Expose
		public long OP_TIME;
		@Expose
		public String OP_REMARK;
		@Expose
		public String OP_TYPE_CN;
		@Expose
		public String OP_USER_CN;
		@Expose
		public String ORDER_ID;
		@Expose
		public String ORDER_LOG_ID;
		@Expose
		public String ORDER_STATUS_CN;
	}
}
