package com.drasavik.freevideomate.Wast;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs an action once the permissions it needs are held, asking for them first when they are not.
 * The answer arrives in the activity's onRequestPermissionsResult under requestCode, which then
 * calls onGranted or onDenied.
 */
public class PermissionRequest {
    private final String[] permissions;
    private final Runnable action;
    private final int requestCode;

    public PermissionRequest(String[] permissions, Runnable action, int requestCode) {
        this.permissions = permissions;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void request(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        action.run();
    }

    public void onGranted(Activity activity) {
        action.run();
    }

    public void onDenied(Activity activity) {
        Toast.makeText(activity, "Storage permission is needed to save and list the downloaded files.", Toast.LENGTH_LONG).show();
    }
}
