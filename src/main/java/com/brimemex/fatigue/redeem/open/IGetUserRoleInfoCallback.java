/*
 * RoleInfoManager passes the server code and message, and a null list when the reply has no usable
 * data.
 */
package com.brimemex.fatigue.redeem.open;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;

import java.util.List;

/**
 * 账号的游戏角色列表回调
 */
public interface IGetUserRoleInfoCallback {
	void onGetUserRoleInfo(int errCode, String msg, List<UserRoleInfoResult.UserRoleInfoBean> userRoleInfoBeanList);
}
