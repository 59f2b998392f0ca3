/*
 * Parses one user's profile together with vehicle certification details into a flat set of fields,
 * with no nested types. Many values come as a code field paired with a _CN field (PLATE_PROVINCE,
 * PLATE_TYPE, CAR_TYPE, TRUCK_UNIT, AUTH_FLAG, UPPER_CAPITAL), and CAR_LONG pairs an int with
 * CAR_LONG_CN. Counts, points and levels are primitives, so a key missing from the JSON reads as 0
 * rather than null.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * 认证车辆详情实体
 */
public class UserDetailEntity extends BaseEntity {

    /**
     * 用户ID
     */
    @Expose
    public String USER_ID;

    /**
     * 用户名
     */
    @Expose
    public String USERNAME;

    /**
     * 密码
     */
    @Expose
    public String PASSWORD;

    /**
     * 姓名
     */
    @Expose
    public String NAME;

    /**
     * 手机号码
     */
    @Expose
    public String PHONE;

    /**
     * 注册日期
     */
    @Expose
    public long REG_TIME;

    /**
     * 未读消息数
     */
    @Expose
    public int UN_READ_MESSAGE;

    /**
     * 积分
     */
    @Expose
    public long USER_POINT;

    /**
     * 头像信息url
     */
    @Expose
    public String HEAD_URL;

    /**
     * 昵称
     */
    @Expose
    public String NICK_NAME;

    /**
     * 用户类型	
     */
    @Expose
    public String USER_TYPE;

    @Expose
    public String RALD_TRAN_LICENCE_URL;

    /**
     * 用户认证车辆信息认证ID
     */
    @Expose
    public String AUTH_ID;

    /**
     * 车牌省份
     */
    @Expose
    public String PLATE_PROVINCE;


    /**
     * 车牌省份
     */
    @Expose
    public String PLATE_PROVINCE_CN;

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
     * 车牌类型
     */
    @Expose
    public String PLATE_TYPE_CN;


    /**
     * 车长
     */
    @Expose
    public int CAR_LONG;
    /**
     * 车长
     */
    @Expose
    public String CAR_LONG_CN;
    /**
     * 可载重
     */
    @Expose
    public int CAR_TRUCK;
    /**
     * 车型
     */
    @Expose
    public String CAR_TYPE;
    /**
     * 车长单位
     */
    @Expose
    public String TRUCK_UNIT;
    /**
     * 车型
     */
    @Expose
    public String CAR_TYPE_CN;

    /**
     * 车长单位中文
     */
    @Expose
    public String TRUCK_UNIT_CN;

    /**
     * 认证状态
     */
    @Expose
    public String AUTH_FLAG;

    /**
     * AUTH_FLAG and AUTH_STATUS are separate keys, and either may be present without the other;
     * AUTH_FLAG_CN pairs with AUTH_FLAG.
     */
    @Expose
    public String AUTH_FLAG_CN;

    /**
     * 申请人
     */
    @Expose
    public String APPLICANT_NAME;
    /**
     * 认证状态
     */
    @Expose
    public String AUTH_STATUS;
    /**
     * 身份证号码
     */
    @Expose
    public String ID_NO;
    /**
     * 驾驶本证号码
     */
    @Expose
    public String DRIVING_LICENCE_NO;

    /**
     * 行驶证
     */
    @Expose
    public String RUN_LICENCE_URL;

    /**
     * 身份证照片URL
     */
    @Expose
    public String ID_URL;

    /**
     * 驾驶本证
     */
    @Expose
    public String DRIVING_LICENCE_URL;

    /**
     * 车辆照片
     */
    @Expose
    public String CAR_URL;


    /**
     * RECEIVE_ORDER_AMOUNT and COMPLETE_ORDER_AMOUNT are ints, so Gson rejects a fractional value
     * such as 3.5 for them with a JsonSyntaxException.
     */
    @Expose
    public int RECEIVE_ORDER_AMOUNT;

    @Expose
    public int COMPLETE_ORDER_AMOUNT;

    /**
     * 企业名称
     */
    @Expose
    public String ENT_NAME;

    /**
     * 我的邀请码
     */
    @Expose
    public String MY_INVOTE_CODE;

    /**
     * 是否有发票
     */
    @Expose
    public String IS_BILL;


    /**
     * COMMIT_TIME is a long like REG_TIME, whereas AVERAGE_STAR_LEVEL is a double, so fractional
     * levels such as 4.5 are kept.
     */
    @Expose
    public long COMMIT_TIME;
    /**
     * 平均星级	
     */
    @Expose
    public double AVERAGE_STAR_LEVEL;

    @Expose
    public String UPPER_CAPITAL;

    @Expose
    public String UPPER_CAPITAL_CN;
    /**
     * 营业执照
     */
    @Expose
    public String LICENSE_URL;
}
