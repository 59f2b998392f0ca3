/*
 * Holds four in-transit totals as raw strings, so a value like "12.50" keeps its exact text and
 * must be parsed before any arithmetic.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * 在途货款实体对象
 */
public class OnPassageEntity extends BaseEntity {

    @Expose
    public String ARRIVIED_COUNT;//到达
    @Expose
    public String ARRIVING_COUNT;//在途
    @Expose
    public String SEND_COUNT;//拨车
    @Expose
    public String TOTAL_AMOUNT;//总金额
}
