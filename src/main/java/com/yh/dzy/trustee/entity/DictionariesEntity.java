/*
 * Response model for the base dictionary: six lists of DictionariesItem, one per category named in
 * the field comments.
 */
package com.yh.dzy.trustee.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <p>描述：基础字典表</p>
 */
public class DictionariesEntity extends BaseEntity {

	@Expose
	public List<DictionariesItem> listCC;  		//车长
	@Expose
	public List<DictionariesItem> listCX;  		//车型
	@Expose
	public List<DictionariesItem> listDXZM;  		//待选字母
	@Expose
	public List<DictionariesItem> listMGCP;  		//名贵产品
	@Expose
	public List<DictionariesItem> listSJC;  		//随机车
	@Expose
	public List<DictionariesItem> listZZDW;  		//重量单位
	
	/**
	 * Entries can form a hierarchy through JB and PAENT_ID/P_BM; ORDY_BY gives the display order
	 * within a list.
	 */
	public class DictionariesItem{
		@Expose
	    public int JB;  					//级别
	    @Expose
	    public String PAENT_ID;  			//父id
	    @Expose
	    public String P_BM;  				//父id编码
	    @Expose
	    public String NAME;  				//名称
	    @Expose
	    public String ZD_ID;  				//主键
	    @Expose
	    public int ORDY_BY;  				//排序值
	    @Expose
	    public String BIANMA;  				//编码
	}
}
