/*
 * Response model for one received message: title, content, read and delete flags, and receive
 * time.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：消息详情</p>
 */
public class MessageDetailEntity extends BaseEntity {

	@Expose
    public long RECEIVE_TIME;
	@Expose
    public String MSG_TITLE;
	@Expose
    public String MSG_SEND_ID;
	@Expose
    public String MY_MSG_ID;
	@Expose
    public String READ_FLAG;
	@Expose
    public String MSG_CONTENT;
	@Expose
    public String DEL_FLAG;
}
