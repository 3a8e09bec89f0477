/*
 * A fragment with no window of its own that requests whichever keys of the permission map are not
 * yet granted and reports the outcome to the listener. newInstance stores the request code, tips
 * and map, show adds the fragment, and onCreate either finishes at once as granted or starts the
 * system request. Each result rechecks the whole map, and while anything is still missing a
 * non-cancelable dialog can request the same list again or call finish(false). The fragment
 * removes itself before the listener hears onGranted or onDenied.
 */
package com.tortatix.activity.permission;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for the permissions in the map (permission -> what it is for). When all are granted the
 * listener hears at once; otherwise the system asks, and after a refusal a dialog shows tips[1]
 * with the refused permissions' tips and offers to ask again (tips[2]) or cancel.
 */
public class PermissionDialog extends DialogFragment {
    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    private int requestCode;
    private String[] tips;
    private Map<String, String> permissions;
    private PermissionListener listener;

    public static PermissionDialog newInstance(int requestCode, String[] tips, Map<String, String> permissions) {
        PermissionDialog dialog = new PermissionDialog();
        dialog.requestCode = requestCode;
        dialog.tips = tips;
        dialog.permissions = permissions;
        // With showsDialog false the DialogFragment creates no dialog, so the only visible UI is
        // the AlertDialog built after a refusal.
        dialog.setShowsDialog(false);
        return dialog;
    }

    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Allowing state loss means adding after the activity saved its state does not throw, but that
     * add may not survive a restore.
     */
    public void show(FragmentManager manager) {
        manager.beginTransaction().add(this, "permission").commitAllowingStateLoss();
    }

    /**
     * Reads the host activity for every key, so it needs the fragment attached; an empty map gives
     * an empty list and so an immediate grant.
     */
    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = missing();
        if (missing.isEmpty()) {
            finish(true);
        } else {
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        // grantResults is not read; the map is rechecked instead, so a permission granted
        // elsewhere in the meantime also counts.
        final List<String> missing = missing();
        if (missing.isEmpty()) {
            finish(true);
            return;
        }
        // tips needs at least three entries, since indexes 1 and 2 are read. Example: with CAMERA
        // and LOCATION asked and only CAMERA granted, the message is tips[1] followed by one line
        // with LOCATION's tip.
        StringBuilder message = new StringBuilder(tips[1]);
        for (String permission : missing) {
            message.append('\n').append(permissions.get(permission));
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(tips[2], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The requestCode parameter hides the field, so the field is reached
                        // through PermissionDialog.this; the new answer comes back to
                        // onRequestPermissionsResult.
                        requestPermissions(missing.toArray(new String[0]), PermissionDialog.this.requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(false);
                    }
                })
                .show();
    }

    private void finish(boolean granted) {
        // The fragment is removed before the listener is called; with no listener set, the outcome
        // is dropped.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null) {
            if (granted) {
                listener.onGranted();
            } else {
                listener.onDenied();
            }
        }
    }
}
