/*
 * Response model for qualification documents: each document has an image URL field paired with an
 * audit-result string.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * <p>描述：资质认证实体</p>
 */
public class AuthenticationEntity extends BaseEntity {

	/*
	 * 行车证
	 */
	@Expose
	public String CAR_URL;
	/**
	 * Audit result for CAR_URL. Each *_AUDIT_RERULT field pairs with the URL field above it and
	 * must keep this exact spelling to match the JSON key.
	 */
	@Expose
	public String CAR_URL_AUDIT_RERULT;
	
	/*
	 * 身份证
	 */
	@Expose
	public String ID_URL;
	@Expose
	public String ID_URL_AUDIT_RERULT;
	
	/*
	 * 营业执照
	 */
	@Expose
	public String LICENSE_URL;
	@Expose
	public String LICENSE_URL_AUDIT_RERULT;
	
	/*
	 * 驾驶证
	 */
	@Expose
	public String DRIVING_LICENCE_URL;
	@Expose
	public String DRIVING_LICENCE_URL_AUDIT_RERULT;
	
	/*
	 * 道路运输许可证
	 */
	@Expose
	public String RALD_TRAN_LICENCE_URL;
	@Expose
	public String RALD_TRAN_LICENCE_URL_AUDIT_RERULT;
	
	/*
	 * 运输证（驾驶员证）
	 */
	@Expose
	public String RUN_LICENCE_URL;
	@Expose
	public String RUN_LICENCE_URL_AUDIT_RERULT;
}
