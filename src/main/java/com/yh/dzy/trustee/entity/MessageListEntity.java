/*
 * Response model for one page of messages: paging fields plus messageList, whose items carry the
 * same fields as MessageDetailEntity.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：消息列表实体</p>
 */
public class MessageListEntity extends BaseEntity {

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
	public List<MessageEntity> messageList;
	
	
	public class MessageEntity{
		@Expose
		public long RECEIVE_TIME;
		/**
		 * READ_FLAG and DEL_FLAG are string flags, not booleans.
		 */
		@Expose
		public String READ_FLAG;
		@Expose
		public String MSG_TITLE;
		@Expose
		public String DEL_FLAG;
		@Expose
		public String MSG_SEND_ID;
	    @Expose
	    public String MSG_CONTENT;
	    @Expose
	    public String MY_MSG_ID;
	}
}
