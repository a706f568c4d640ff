package com.gun0912.tedpermission;

import java.util.ArrayList;

/** Stand-in for TedPermission's result callback. */
public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
