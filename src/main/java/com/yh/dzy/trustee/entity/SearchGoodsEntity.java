/*
 * Parses goods-source search results. list holds one page of GoodsItem records and totalPage gives
 * the page count, while obj holds a single GoodsItem in the same shape, so one class reads both
 * forms. GoodsItem extends BaseEntity as the outer type does, and it nests PICS for attached
 * images, each with a NAME and PATH.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 *常用货源查询
 */
public class SearchGoodsEntity extends BaseEntity {
    @Expose
    public int totalPage;
    @Expose
    public List<GoodsItem> list;
    @Expose
    public GoodsItem obj;

    public class GoodsItem extends BaseEntity {
        @Expose
        public String CARGO_RES_ID;
        /**
         * Quantities, fees and coordinates are floats, and a missing key leaves 0, which can't be
         * told apart from a real zero.
         */
        @Expose
        public float COUNT;
        @Expose
        public long CREATE_TIME;
        @Expose
        public String CREATOR;
        @Expose
        public float DAY_MIN_SEND;
        @Expose
        public float DAY_PENALIZE;
        @Expose
        public String END_TIME;
        @Expose
        public String ENT_NAME;
        @Expose
        public String GOODS;
        @Expose
        public String GOODS_CN;
        @Expose
        public String GOODS_CODE;
        @Expose
        public float GOODS_COUNT;//货物数量
        @Expose
        public String GOODS_UNIT;
        @Expose
        public String GOODS_UNIT_CN;
        @Expose
        public String IS_BARGAIN;//1可以砍价0不可以
        @Expose
        public String IS_BARGAIN_CN;//是否能砍价
        @Expose
        public String IS_BILL;// 1 能 0 不能
        @Expose
        public String IS_BILL_CN;
        @Expose
        public float LEAVE_COUNT;//剩余
        @Expose
        public String LOAD_ADDR;//装货地
        @Expose
        public float LOAD_FEE;
        /**
         * float keeps about seven significant digits, so a latitude of 39.9042113 is held as
         * roughly 39.90421; LOAD_LONGITUDE and the UNLOAD coordinates behave the same way.
         */
        @Expose
        public float LOAD_LATITUDE;//装货纬度
        @Expose
        public float LOAD_LONGITUDE;
        @Expose
        public String LOAD_REMARK;
        @Expose
        public String NAME;
        @Expose
        public float NORMAL_LOSS;
        @Expose
        public String NORMAL_LOSS_TYPE;
        @Expose
        public float OVER_CLAIMS;
        @Expose
        public String PHONE;
        /**
         * The field shares its name with the nested PICS type, and Java resolves the name by
         * context, so List<PICS> still refers to the class below.
         */
        @Expose
        public List<PICS> PICS;
        @Expose
        public String PROD_ID;
        @Expose
        public String PROD_STATUS;
        @Expose
        public String PROD_STATUS_CN;
        @Expose
        public String PROD_TYPE;
        @Expose
        public String PROD_TYPE_CN;
        @Expose
        public String REMARK;
        @Expose
        public String SHOW_SCOPE;
        @Expose
        public String SHOW_SCOPE_CN;
        @Expose
        public String START_TIME;
        @Expose
        public float TRAN_FEE;
        @Expose
        public String UNLOAD_ADDR;
        @Expose
        public float UNLOAD_FEE;
        @Expose
        public float UNLOAD_LATITUDE;
        @Expose
        public float UNLOAD_LONGITUDE;
        @Expose
        public String UNLOAD_REMARK;
        /**
         * ZP_NORMAL_LOSS, ZP_NORMAL_LOSS_TYPE and ZP_OVER_CLAIMS parallel NORMAL_LOSS,
         * NORMAL_LOSS_TYPE and OVER_CLAIMS as a second set of the same three values.
         */
        @Expose
        public float ZP_NORMAL_LOSS;
        @Expose
        public String ZP_NORMAL_LOSS_TYPE;
        @Expose
        public float ZP_OVER_CLAIMS;

        public class PICS implements Serializable {
            @Expose
            public String NAME;
            @Expose
            public String PATH;
        }
    }
}
