/*
 * Response model for login; the only field it adds is USER_ID.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：登录实体类</p>
 */
public class LoginEntity extends BaseEntity {

	@Expose
	public String USER_ID;
}
