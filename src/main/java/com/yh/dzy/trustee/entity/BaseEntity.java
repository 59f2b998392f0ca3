/*
 * Common parent of the response models: every entity inherits returnCode and messageInfo, and
 * Serializable lets them travel in Intents and Bundles.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * <p>描述：基类实体
 */
public class BaseEntity implements Serializable {

	@Expose
	public String returnCode;
	@Expose
	public String messageInfo;
	
}
