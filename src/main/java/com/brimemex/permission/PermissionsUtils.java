/*
 * Singleton that keeps the PermissionData, callback and tip flag for each request code in three
 * SparseArrays. The entry stays from checkPermissions until finish removes it and calls back once.
 * The host Activity must pass its onRequestPermissionsResult and onActivityResult calls here, or a
 * pending request never completes. Registering the same request code again replaces the earlier
 * entry.
 */
package com.brimemex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;

//权限申请: request, tip on denial (ask again) or permanent denial (to the settings screen), answer the lists
public class PermissionsUtils {
	private static final String TAG = "PermissionsUtils";
	private static PermissionsUtils sInstance;

	private final SparseArray<PermissionData> mDatas = new SparseArray<PermissionData>();
	private final SparseArray<IPermissionsResult> mResults = new SparseArray<IPermissionsResult>();
	private final SparseArray<Boolean> mShowTips = new SparseArray<Boolean>();

	public interface IPermissionsResult {
		void callbackPermissions(PermissionData permissionData);
	}

	/**
	 * Being synchronized, lazy creation yields one instance even when several threads call it.
	 */
	public static synchronized PermissionsUtils getInstance() {
		if (sInstance == null) {
			sInstance = new PermissionsUtils();
		}
		return sInstance;
	}

	public void checkPermissions(Activity activity, PermissionData data, IPermissionsResult result, boolean showTip) {
		// Registration comes before the check because finish reads these maps. When everything is
		// already granted, the callback runs before checkPermissions returns.
		mDatas.put(data.RequestCode, data);
		mResults.put(data.RequestCode, result);
		mShowTips.put(data.RequestCode, showTip);
		if (check(activity, data)) {
			finish(data.RequestCode);
		} else {
			request(activity, data);
		}
	}

	// true when all are granted; the lists are filled again
	private boolean check(Activity activity, PermissionData data) {
		// Clearing first stops the lists from gathering duplicates across repeated checks.
		data.grantedPermissions.clear();
		data.deniedPermissions.clear();
		data.permanentlyDeniedPermissions.clear();
		for (String permission : data.permissionNames.keySet()) {
			if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
				data.grantedPermissions.add(permission);
			} else {
				data.deniedPermissions.add(permission);
			}
		}
		// An empty permissionNames map counts as all granted, so the callback fires at once with
		// empty lists.
		return data.deniedPermissions.isEmpty();
	}

	private void request(Activity activity, PermissionData data) {
		// Only permissions that are still denied are requested; asking for CAMERA and RECORD_AUDIO
		// while CAMERA is already granted sends only RECORD_AUDIO.
		ActivityCompat.requestPermissions(activity, data.deniedPermissions.toArray(new String[0]), data.RequestCode);
	}

	public void onRequestPermissionsResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
		final PermissionData data = mDatas.get(requestCode);
		if (data == null) {
			return;
		}
		// The permissions and grantResults arguments are ignored; the current state is read from
		// the system again.
		check(activity, data);
		for (String permission : data.deniedPermissions) {
			// For a permission that is still denied, a false rationale answer is taken as "don't
			// ask again", so the permission moves to the permanent list.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				data.permanentlyDeniedPermissions.add(permission);
			}
		}
		// Leaves in deniedPermissions only the permissions that can still be asked for, so the two
		// lists never share a permission.
		data.deniedPermissions.removeAll(data.permanentlyDeniedPermissions);
		// Without tips, or with everything granted, the request finishes now. Otherwise the
		// permanent case wins: one permanently denied permission plus one plainly denied
		// permission shows the settings tip.
		if (!mShowTips.get(requestCode) || data.grantedPermissions.size() == data.permissionNames.size()) {
			finish(requestCode);
		} else if (!data.permanentlyDeniedPermissions.isEmpty()) {
			showTip(activity, data, tip(data, 2), "去设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", activity.getPackageName(), null));
					// Reusing requestCode for the settings screen lets onActivityResult find the
					// same entry on return.
					activity.startActivityForResult(intent, requestCode);
				}
			});
		} else {
			showTip(activity, data, tip(data, 1), "重新申请", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The entry stays registered, so the new request's result comes back through
					// this method.
					request(activity, data);
				}
			});
		}
	}

	// 从设置页返回后再检查一次
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		PermissionData permissionData = mDatas.get(requestCode);
		if (permissionData == null) {
			return;
		}
		check(activity, permissionData);
		// After a return from settings, every permission still missing counts as permanently
		// denied, and no further tip is shown.
		permissionData.permanentlyDeniedPermissions.addAll(permissionData.deniedPermissions);
		permissionData.deniedPermissions.clear();
		finish(requestCode);
	}

	private String tip(PermissionData data, int index) {
		// A missing or short tipInfos array yields empty text rather than an index error.
		return data.tipInfos != null && data.tipInfos.length > index ? data.tipInfos[index] : "";
	}

	private void showTip(Activity activity, final PermissionData data, String message, String positive,
						 DialogInterface.OnClickListener onPositive) {
		// The dialog cannot be cancelled, so it closes only through its two buttons; the negative
		// button finishes the request with the lists as they stand.
		new AlertDialog.Builder(activity)
				.setTitle(tip(data, 0))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positive, onPositive)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish(data.RequestCode);
					}
				})
				.show();
	}

	private void finish(int requestCode) {
		PermissionData data = mDatas.get(requestCode);
		IPermissionsResult result = mResults.get(requestCode);
		// Entries are removed before the callback runs, so a callback that starts a new check with
		// the same code registers afresh.
		mDatas.remove(requestCode);
		mResults.remove(requestCode);
		mShowTips.remove(requestCode);
		Log.i(TAG, "granted=" + data.grantedPermissions + " denied=" + data.deniedPermissions
				+ " permanentlyDenied=" + data.permanentlyDeniedPermissions);
		result.callbackPermissions(data);
	}
}
