package com.brimemex.fatigue.redeem.net.bean;

import java.util.List;

/**
 * 角色列表接口的返回
 */
public class UserRoleInfoResult {
	public int code;
	public String msg;
	public List<UserRoleInfoBean> data;

	public static class UserRoleInfoBean {
		private String roleId;
		private int serverId;

		public String getRoleId() {
			return roleId;
		}

		public int getServerId() {
			return serverId;
		}

		@Override
		public String toString() {
			return "{roleId=" + roleId + ", serverId=" + serverId + "}";
		}
	}
}
