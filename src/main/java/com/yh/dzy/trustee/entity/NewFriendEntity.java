/*
 * Holds the parsed friend-request list, with one NewFriendItemEntity per entry in newFriendList.
 * Only @Expose fields take part when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 新的朋友
 */
public class NewFriendEntity extends BaseEntity {
    @Expose
    public List<NewFriendItemEntity> newFriendList;

   public class NewFriendItemEntity {
        @Expose
        public String USER_ID;
        @Expose
        public String APPLY_ID;
        @Expose
        public String APPLY_NAME;
        @Expose
        public String APPLY_PHONE;
        /**
         * Gson accepts either 1 or "1" for these int fields, and a missing key leaves 0.
         */
        @Expose
        public int AUDIT_STATUS;
        @Expose
        public int DEL_FLAG;
        @Expose
        public String HEAD_URL;
        @Expose
        public String FRD_ID;
        @Expose
        public String RESPONSE_NAME;
        @Expose
        public String RESPONSE_PHONE;
    }
}
