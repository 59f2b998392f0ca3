/*
 * Holds the single identifyingCode string returned for an SMS request.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * 获取短信
 */
public class SMSEntity extends BaseEntity {

    @Expose
    public String identifyingCode;
}
