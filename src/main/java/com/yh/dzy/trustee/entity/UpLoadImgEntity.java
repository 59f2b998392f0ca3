/*
 * Holds the uploaded image's IMG_URL and its PIC_ID as returned by the server.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

/**
 * 上传图片返回结果
 */
public class UpLoadImgEntity extends BaseEntity {
    @Expose
    public String IMG_URL;
    @Expose
    public String PIC_ID;
}
