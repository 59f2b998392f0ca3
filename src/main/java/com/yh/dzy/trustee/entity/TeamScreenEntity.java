/*
 * Parses the filtered rows of a team query, one TeamScreen per entry in list. Every field is a
 * String, so weights, freight and dates arrive as text and must be parsed before sums or sorting.
 * TeamScreen repeats the row fields of TeamStatisticsData but adds FHDATE, DHDATE and the plate
 * fields, and it lacks MAIN_ORDER_ID and CREATE_TIME.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 事业部查询筛选数据单
 */
public class TeamScreenEntity extends BaseEntity {

    /**
     * 事业部查询筛选数据单
     */
    @Expose
    public List<TeamScreen> list;


    public class TeamScreen extends BaseEntity {
        /**单号
         */
        @Expose
        public String DH;

        /**运费
         */
        @Expose
        public String YF;

        /**发货日期
         */
        @Expose
        public String FHDATE;

        /**到货日期
         */
        @Expose
        public String DHDATE;
        /**抽卡批次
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

        /**
         * ORDER_ID and ORDER_NO are separate keys. ORDER_ID is the field that other entities here,
         * such as OrderTimeEntity.TimeEntity, also carry.
         */
        @Expose
        public String ORDER_ID;

        @Expose
        public String ORDER_NO;

        @Expose
        public String PLATE_NO;

        @Expose
        public String PLATE_TYPE;

        @Expose
        public String PLATE_PROVINCE_CN;

        @Expose
        public String UPPER_CAPITAL;//大写吨位

    }
}
