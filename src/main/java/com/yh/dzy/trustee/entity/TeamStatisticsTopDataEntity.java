/*
 * Parses the summary figures of the team statistics query into the single obj. ORDERS, FHCARS,
 * WCTOTALS and YF all arrive as Strings, so counts and freight need parsing before any arithmetic.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * 事业部统计简单查询概括 总运费,总金额
 */
public class TeamStatisticsTopDataEntity extends BaseEntity {
    @Expose
    public TeamStatisticsTopDataObj obj;

    public class TeamStatisticsTopDataObj extends BaseEntity {
        /**
         *所有订单
         */
        @Expose
        public String ORDERS;

        /**
         *所有发货车辆
         */
        @Expose
        public String FHCARS;

        /**
         *总的完成量
         */
        @Expose
        public String WCTOTALS;

        /**
         * 所有的运费字符串
         */
        @Expose
        public String YF;

    }
}
