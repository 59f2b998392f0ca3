/*
 * Response model for the phone-registration check: childStatus and USER_TYPE as strings.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：验证该手机号是否经过注册</p>
 */
public class IsRegisteredEntity extends BaseEntity {

	@Expose
	public String childStatus;
	@Expose
	public String USER_TYPE;
	
}
