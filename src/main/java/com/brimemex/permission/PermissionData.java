/*
 * Per-request state: the permissions to ask for with their display names, the request code, the
 * tip texts, and three result lists that PermissionsUtils clears and refills on every check.
 */
package com.brimemex.permission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PermissionData {
	// 权限 -> 显示名
	public LinkedHashMap<String, String> permissionNames = new LinkedHashMap<String, String>();
	public int RequestCode;
	// [0] 标题, [1] 拒绝后的提示, [2] 拒绝且不再询问后的提示(去设置)
	public String[] tipInfos;
	public List<String> grantedPermissions = new ArrayList<String>();
	public List<String> deniedPermissions = new ArrayList<String>();
	public List<String> permanentlyDeniedPermissions = new ArrayList<String>();
}
