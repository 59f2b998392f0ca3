/*
 * Response model for a points-detail list: each CHDetail records one score change together with
 * the scene and user it belongs to.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：积分明细列表实体</p>
 */
public class CHDetailEntity extends BaseEntity {

	@Expose
	public List<CHDetail> list;
	
	public class CHDetail{
		@Expose
		public long CHANGE_TIME;
		/**
		 * Score change held as a long.
		 */
		@Expose
		public long CHANGE_SCORE;
		@Expose
		public String SCENE_CODE;
		@Expose
		public String SCENE_NAME;
		@Expose
		public String USER_MOBILE;
		@Expose
		public String POINT_DETAIL_ID;
		@Expose
		public String USER_ID;
	}
}
