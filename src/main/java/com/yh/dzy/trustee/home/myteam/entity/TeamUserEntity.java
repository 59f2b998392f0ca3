/*
 * Team member row data for CityAdapter: the nickname is shown, fullName is the string used for
 * sorting and for the letter index, and the logo URL and friend id are carried along.
 */
package com.yh.dzy.trustee.home.myteam.entity;

import com.yh.dzy.trustee.home.myteam.widget.ContactItemInterface;

/**
 * 团队成员：显示名、拼音（排序与索引）、头像、好友ID
 */
public class TeamUserEntity implements ContactItemInterface {

	private String nickName;
	private String fullName;
	private String userLogo;
	private String FRD_ID;

	public TeamUserEntity(String nickName, String fullName, String userLogo, String FRD_ID) {
		// A null nickname becomes empty so the name view never gets null; fullName is kept as
		// given, and an empty one falls into the "#" group.
		this.nickName = nickName == null ? "" : nickName;
		this.fullName = fullName;
		this.userLogo = userLogo;
		this.FRD_ID = FRD_ID;
	}

	@Override
	public String getItemForIndex() {
		return fullName;
	}

	@Override
	public String getDisplayInfo() {
		return nickName;
	}

	@Override
	public String getUserLogo() {
		return userLogo;
	}

	@Override
	public String getFRD_ID() {
		return FRD_ID;
	}

	public String getFullName() {
		return fullName;
	}

	public String getNickName() {
		return nickName;
	}
}
