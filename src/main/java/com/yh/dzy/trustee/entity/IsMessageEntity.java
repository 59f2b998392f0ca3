/*
 * Response model for the unread-message check, carried in the HAS_UN_READ string.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：是否有未读消息</p>
 */
public class IsMessageEntity extends BaseEntity {

	@Expose
	public String HAS_UN_READ;
}
