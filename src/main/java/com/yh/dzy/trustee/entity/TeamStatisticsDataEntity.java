/*
 * Parses the simple team-statistics query, with one TeamStatisticsData per row in list. The rows
 * have the same string fields as TeamScreen, except that the send date arrives as the long
 * CREATE_TIME and MAIN_ORDER_ID is added.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 事业部统计 简单查询
 */
public class TeamStatisticsDataEntity extends BaseEntity {
    /**
     * 事业部统计实体集合
     */

    @Expose
    public List<TeamStatisticsData> list;

    public class TeamStatisticsData extends BaseEntity {
        /**
         * MAIN_ORDER_ID comes alongside ORDER_ID and ORDER_NO, so a row can carry two order
         * identifiers. Both are plain Strings and stay null when the key is absent.
         */
        @Expose
        public String MAIN_ORDER_ID;
        /**单号
         */
        @Expose
        public String DH;
        /**
         * 运费
         */
        @Expose
        public String YF;
        /**
         * 发货日期
         */
        @Expose
        public long CREATE_TIME;
        /**
         * 抽卡批次
         */
        @Expose
        public String CKPC;

        /**发货
         */
        @Expose
        public String FH;

        /**抽卡
         */
        @Expose
        public String CK;

        /**库点
         */
        @Expose
        public String KD;

        /**原始净重
         */
        @Expose
        public String YFYF;

        /**到货净重
         */
        @Expose
        public String SH;

        /**批价
         */
        @Expose
        public  String PJ;

        /**
         状态字符串
         */
        @Expose
        public String ORDER_STATUS_CN;
        /**
         货主信息
         */
        @Expose
        public String GOODS_USER_ID	;
        /**
         货源公司名称
         */
        @Expose
        public String GOODS_ENT_NAME;

        /**订单编号ID*/
        @Expose
        public String ORDER_ID;

        /**订单编号*/
        @Expose
        public String ORDER_NO;
    }
}
