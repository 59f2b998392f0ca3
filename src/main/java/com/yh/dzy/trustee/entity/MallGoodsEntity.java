/*
 * Response model for mall gifts: obj holds a single gift for detail responses, and list holds a
 * page of gifts with totalPage.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：商城商品实体</p>
 */
public class MallGoodsEntity extends BaseEntity {

	@Expose
    public int totalPage;
	@Expose
    public GoodsEntity obj;
	@Expose
    public List<GoodsEntity> list;
	
	/**
	 * Extends BaseEntity, so each gift also carries returnCode and messageInfo. NEED_POINT and
	 * GIFT_STORE are strings, not numbers.
	 */
	public class GoodsEntity extends BaseEntity{
		@Expose
        public String NEED_POINT;
		@Expose
        public String LIST_URL;
		@Expose
        public String POINT_GIFT_ID;
		@Expose
        public String GIFT_NAME;
		@Expose
        public String DETAIL_URL;
		@Expose
        public String GIFT_CODE;
        @Expose
        public String GIFT_PUBLICITY;
        @Expose
        public String GIFT_STORE;
        @Expose
        public String GIFT_DESC;
        @Expose
        public String GIFT_INDATE;
	}
}
