/*
 * Parses a transport-record response, with one TransportItem per record in list. The top level
 * carries three families of Double totals (total_*, my_* and assign_*), each with an overall
 * figure plus arriving, arrived and send amounts, and PICS lists document images. Each
 * TransportItem repeats the split per record through its each_* amounts, and it has its own PICS
 * type that adds PICTURES_ID. The outer type and every nested type implement Serializable.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TransportEntity extends BaseEntity implements Serializable {
    @Expose
    public List<TransportItem> list;

    /**
     * 老板总金额
     */
    @Expose
    public Double total_traffic_amount;
    /**
     * 老板在途金额
     */
    @Expose
    public Double total_arriving_amount;
    /**
     * 老板到达金额
     */
    @Expose
    public Double total_arrived_amount;
    /**
     * 老板拨车金额
     */
    @Expose
    public Double total_send_amount;

    /**
     * 个人金额
     */
    @Expose
    public Double my_total_amount;
    /**
     * 个人在途金额
     */
    @Expose
    public Double my_arriving_amount;
    /**
     * 个人到达金额
     */
    @Expose
    public Double my_arrived_amount;
    /**
     * 个人拨车金额
     */
    @Expose
    public Double my_send_amount;

    /**
     * 车辆总金额
     */
    @Expose
    public Double assign_traffic_amount;
    /**
     * 车辆在途金额
     */
    @Expose
    public Double assign_arriving_amount;
    /**
     * 车辆到达金额
     */
    @Expose
    public Double assign_arrived_amount;
    /**
     * 车辆拨车金额
     */
    @Expose
    public Double assign_send_amount;


    /**
     * 单据图片
     */

    @Expose
    public  List<PICS> PICS;

    /**
     * Top-level image entry with NAME and PATH only, distinct from TransportItem.PICS.
     */
    public class PICS implements Serializable {
        @Expose
        public String NAME;


        @Expose
        public String PATH;

    }
    /**
     * COUNT, WC_ARRIVE_COUNT and WC_SEND_COUNT are primitive doubles that default to 0.0, while
     * the each_* amounts are Double and can be null.
     */
    public class TransportItem implements Serializable {
        @Expose
        public String USER_ID;
        @Expose
        public String TRAN_RECORD_ID;
        @Expose
        public String ORDER_ID;
        @Expose
        public String TRAN_TYPE;
        /**
         * 单据数量
         */
        @Expose
        public double COUNT;
        /**
         * 到货数量
         */
        @Expose
        public double WC_ARRIVE_COUNT;
        /**
         * 派车数量
         */
        @Expose
        public double WC_SEND_COUNT;
        /**
         * 车辆总金额
         */
        @Expose
        public Double each_traffic_amount;
        /**
         * 车辆在途金额
         */
        @Expose
        public Double each_arriving_amount;
        /**
         * 车辆到达金额
         */
        @Expose
        public Double each_arrived_amount;
        /**
         * 车辆拨车金额
         */
        @Expose
        public Double each_send_amount;
        /**
         * 单据状态
         */
        @Expose
        public String STATUS;
        /**
         * 车牌号
         */
        @Expose
        public String PLATE_NO;
        /**
         * 车牌类型
         */
        @Expose
        public String PLATE_TYPE;

        /**
         * 车牌省份
         */
        @Expose
        public String PLATE_PROVINCE_CN;
        /**
         * 派车数量单位
         */
        @Expose
        public String SEND_COUNT_UNIT;
        /**
         * 发车日期
         */
        @Expose
        public String SEND_DATE;
        /**
         * 用户的头像
         */
        @Expose
        public String HEAD_URL;
        /**
         * 创建时间
         */
        @Expose
        public long CREATE_TIME;
        /**
         *申请人名称
         */
        @Expose
        public String APPLICANT_NAME;

        @Expose
        public String UPPER_CAPITAL;


        /**
         * Inside TransportItem the name PICS resolves to the nested class below, which shadows
         * TransportEntity.PICS, so these entries carry PICTURES_ID as well as NAME and PATH.
         */
        @Expose
        public  List<PICS> PICS;
        public class PICS implements Serializable {
            /**
             *图片id
             */
            @Expose
            public String PICTURES_ID;

            @Expose
            public String NAME;


            @Expose
            public String PATH;

        }
    }
}
