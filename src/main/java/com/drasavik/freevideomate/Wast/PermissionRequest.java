package com.drasavik.freevideomate.Wast;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runs an action once the permissions it needs are held, asking for them first when they are not.
 * The answer arrives under requestCode in the onRequestPermissionsResult of the activity or
 * fragment that asked, which then calls onGranted or onDenied.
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
        if (held(activity)) action.run();
        else ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void request(Fragment fragment) {
        if (held(fragment.requireContext())) action.run();
        else fragment.requestPermissions(permissions, requestCode);
    }

    private boolean held(Context context) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onGranted(Activity activity) {
        action.run();
    }

    public void onDenied(Activity activity) {
        Toast.makeText(activity, "Storage permission is needed to save and list the downloaded files.", Toast.LENGTH_LONG).show();
    }
}
