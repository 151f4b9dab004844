/*
 * Wraps ContextCompat checks and ActivityCompat requests for the activity it is bound to. The
 * check methods only report the current state and ask nothing. The request methods show the system
 * dialog and tag each request with a code.
 */
package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests for one activity. The results come back to the
 * activity's onRequestPermissionsResult.
 */
public class MarshMallowPermission {
    /**
     * One code per request method: the general list uses 1, camera 2 and storage 3. The activity
     * tells the results apart by these codes.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 3;
    /**
     * Used for every check and request, so results always go to this one activity.
     */
    private final Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only if granted at the moment of the call. A user can revoke a grant later, so check
     * again before each use.
     */
    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The contacts checks cover ContactHelper's queries (read) and inserts (write).
     */
    public boolean checkPermissionForREAD_CONTACTS() {
        return granted(Manifest.permission.READ_CONTACTS);
    }

    public boolean checkPermissionForWRITE_CONTACTS() {
        return granted(Manifest.permission.WRITE_CONTACTS);
    }

    public boolean checkPermissionForCamera() {
        return granted(Manifest.permission.CAMERA);
    }

    public boolean checkPermissionForWRITE_EXTERNAL_STORAGE() {
        return granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkPermissionForACCESS_COARSE_LOCATION() {
        return granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean checkPermissionForACCESS_FINE_LOCATION() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The two Bluetooth checks use the runtime permissions BLUETOOTH_CONNECT and BLUETOOTH_SCAN.
     */
    public boolean checkPermissionForACCESS_BLUETOOTHCONNECT() {
        return granted(Manifest.permission.BLUETOOTH_CONNECT);
    }

    public boolean checkPermissionForACCESS_BLUETOOTHSCAN() {
        return granted(Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * Any mix of permissions can be asked in one dialog; all of them share code 1.
     */
    public void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Asks for the camera only, under code 2.
     */
    public void requestPermissionForCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Asks for storage write only, under code 3.
     */
    public void requestPermissionForWRITE_EXTERNAL_STORAGE() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
