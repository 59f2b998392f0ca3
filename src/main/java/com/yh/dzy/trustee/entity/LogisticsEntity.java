/*
 * Response model for one page of logistics messages: paging fields plus lcList of LogisticsItem
 * records.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：物流信息列表</p>
 */
public class LogisticsEntity extends BaseEntity {

	@Expose
	public int currentPage;
	@Expose
	public int totalResult;
	@Expose
	public boolean entityOrField;
	@Expose
	public int showCount;
	@Expose
	public int totalPage;
	@Expose
	public int currentResult;
	@Expose
	public List<LogisticsItem> lcList;
	
	/**
	 * Holds a subset of LogistcsDetailEntity's fields for the list rows; MSG_TYPE is not included.
	 */
	public class LogisticsItem{
		@Expose
		public String MSG_CONTENT;
		@Expose
		public String MSG_TITLE;
		@Expose
		public long CREATE_TIME;
		@Expose
		public String USER_MOBILE;
		@Expose
		public String USER_CN;
		@Expose
		public String MSG_PULISH_ID;
	}
}
