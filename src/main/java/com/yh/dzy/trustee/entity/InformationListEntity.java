/*
 * Response model for one page of news, with paging fields alongside informationList.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：新闻列表实体</p>
 */
public class InformationListEntity extends BaseEntity {

	/**
	 * currentPage, totalPage, showCount, totalResult and currentResult are copied from the
	 * server's paging data as they arrive.
	 */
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
	public List<InformationEntity> informationList;
	
	/**
	 * IS_PRAISE is a string flag and praiseAmount a long count for each article.
	 */
	public class InformationEntity{
		@Expose
		public String IS_PRAISE;
		@Expose
		public String NEWS_TITLE;
		@Expose
		public long praiseAmount;
		@Expose
		public long CREATE_TIME;
		@Expose
		public String ARTICLE_FROM;
		@Expose
		public String NEWS_LEAD;
	    @Expose
	    public String NEWS_CONTENT;
	    @Expose
	    public String NEWS_ID;
	}
}
