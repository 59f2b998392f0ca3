/*
 * Response model for one logistics message: title, content, publisher and creation time.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：物流信息详情</p>
 */
public class LogistcsDetailEntity extends BaseEntity {

	/**
	 * Same key as MSG_PULISH_ID in LogisticsEntity items, spelled the same way.
	 */
	@Expose
    public String MSG_PULISH_ID;
    @Expose
    public String MSG_CONTENT;
    @Expose
    public String MSG_TITLE;
    @Expose
    public long CREATE_TIME;
    @Expose
    public String USER_MOBILE;
    @Expose
    public String MSG_TYPE;
    @Expose
    public String USER_CN;
}
