/*
 * Response model for one news article: title, body, source, logo URL and creation time.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：新闻详情</p>
 */
public class InformationDetailEntity extends BaseEntity {

	@Expose
	public String NEWS_TITLE;
	@Expose
	public long CREATE_TIME;
	@Expose
	public String NEWS_CONTENT;
    @Expose
    public String ARTICLE_FROM;
    @Expose
    public String NEWS_ID;
    @Expose
    public String LOGO_URL;
}
