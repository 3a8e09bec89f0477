/*
 * Parsed from the whole reply body; data holds one role id and server id per role.
 */
package com.brimemex.fatigue.redeem.net.bean;

import java.util.List;

/**
 * 角色列表接口的返回
 */
public class UserRoleInfoResult {
	public List<UserRoleInfoBean> data;

	public static class UserRoleInfoBean {
		public String roleId;
		public int serverId;
	}
}
