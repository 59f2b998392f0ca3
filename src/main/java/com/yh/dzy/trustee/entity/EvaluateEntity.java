/*
 * Response model for one page of evaluations: list holds the items and totalPage the number of
 * pages.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：评价列表实体</p>
 */
public class EvaluateEntity extends BaseEntity {

	@Expose
	public List<EvaluateItem> list;
	@Expose
	public int totalPage;
	
	public class EvaluateItem{
		@Expose
		public long CREATE_TIME;
		@Expose
		public String EVA_CONTENT;
		@Expose
		public String CREATOR_CN;
		@Expose
		public String CREATOR;
		@Expose
		public String ORDER_EVALUATE_ID;
	    @Expose
	    public String EVALUATED_USER_ID;
	    @Expose
	    public String EVALUATED_USER_CN;
	    /**
	     * Star rating stored as an int.
	     */
	    @Expose
	    public int STAR_LEVEL;
	    @Expose
	    public String ORDER_ID;
	    @Expose
	    public String ORDER_NO;
	}
}
