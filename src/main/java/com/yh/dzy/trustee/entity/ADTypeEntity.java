package com.yh.dzy.trustee.entity;

/**
 * 描述：广告类型定义
 */
public class ADTypeEntity extends BaseEntity {

	/*
	 * 广告图片
	 */
	public String imgUrl;
	/*
	 * http请求地址
	 */
	public String httpUrl;
	
	/*
	 * 类型
	 */
	public String Type;
}
