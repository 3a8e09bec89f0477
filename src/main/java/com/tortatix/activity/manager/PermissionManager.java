/*
 * Requests runtime permissions by showing a PermissionDialog. The dialog receives a request code,
 * a three-item array of prompt texts and an ordered map from permission name to tip. loadTips must
 * run before either request method, or every tip is null.
 */
package com.tortatix.activity.manager;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;

import com.tortatix.activity.permission.PermissionDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionManager {
    private PermissionManager() {
    }

    private static class InstanceHolder {
        private static final PermissionManager instance = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The dialog is shown through the given fragment's FragmentManager, and the listener is
     * attached before showing.
     */
    public void requestPermissions(Fragment fragment, int requestCode,
                                   String[] requestStrs, Map<String, String> requestMap,
                                   PermissionDialog.PermissionListener dialogListener) {
        final PermissionDialog dialog = PermissionDialog.newInstance(requestCode, requestStrs, requestMap);
        dialog.setPermissionListener(dialogListener);
        dialog.show(fragment.getFragmentManager());
    }

    /**
     * These tip fields are null until loadTips fills them.
     */
    private String readStorageTip;
    private String writeStorageTip;
    private String readWriteStorageTip;
    private String retryPermissionTip;

    private String openCameraTip;
    private String openCameraPermissionTip;
    private String openCameraAndStorageTip;

    public void requestStoragePermission(Fragment fragment, PermissionDialog.PermissionListener listener) {// 请求sd读写权限
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        // Below JELLY_BEAN the map stays empty, but the dialog is still shown. LinkedHashMap keeps
        // the permissions in the order they are put.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            requestMap.put("android.permission.READ_EXTERNAL_STORAGE", readStorageTip);
            requestMap.put("android.permission.WRITE_EXTERNAL_STORAGE", writeStorageTip);
        }
        // The prompt array holds the storage prompt twice and then the retry question. What each
        // position means is up to PermissionDialog.
        requestPermissions(fragment, 1, new String[]{readWriteStorageTip, readWriteStorageTip, retryPermissionTip},
                requestMap, listener);
    }

    public void loadTips(Context context) {
        readStorageTip = StringResources.getString(context, "wp_act_tip_read_external_storage");
        writeStorageTip = StringResources.getString(context, "wp_act_tip_write_external_storage");
        readWriteStorageTip = StringResources.getString(context, "wp_act_tip_read_write_storage");
        retryPermissionTip = StringResources.getString(context, "wp_act_tip_retry_permission");

        openCameraTip = StringResources.getString(context, "wp_act_tip_open_camera");
        openCameraPermissionTip = StringResources.getString(context, "wp_act_tip_open_camera_permission");
        openCameraAndStorageTip = StringResources.getString(context, "wp_act_tip_open_camera_and_storage_permission");
    }

    /**
     * The camera request uses request code 1, the same as the storage request, so the code alone
     * does not tell the two apart.
     */
    public void requestCameraPermission(Fragment fragment, PermissionDialog.PermissionListener listener) {// 请求相机和存储权限
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            requestMap.put("android.permission.CAMERA", openCameraTip);// 打开相机权限
            requestMap.put("android.permission.READ_EXTERNAL_STORAGE", readStorageTip);
            requestMap.put("android.permission.WRITE_EXTERNAL_STORAGE", writeStorageTip);
        }
        requestPermissions(fragment, 1, new String[]{openCameraAndStorageTip, openCameraAndStorageTip, retryPermissionTip},
                requestMap, listener);
    }
}
