/*
 * Parses friend-search results into searchList, one SearchFriendItem per match. Every item field
 * is a String, STATUS and USER_TYPE included, so comparisons against codes must use equals rather
 * than numeric checks.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 搜索朋友
 */
public class SearchFriendEntity extends BaseEntity {
    @Expose
    public List<SearchFriendItem> searchList;

    public class SearchFriendItem {
        @Expose
        public String ENT_NAME;
        @Expose
        public String BZ;
        @Expose
        public String FRIENDS_ID;
        @Expose
        public String HEAD_URL;
        @Expose
        public String NAME;
        @Expose
        public String PHONE;
        @Expose
        public String STATUS;
        @Expose
        public String USERNAME;
        @Expose
        public String USER_ID;
        @Expose
        public String USER_TYPE;

    }

}
