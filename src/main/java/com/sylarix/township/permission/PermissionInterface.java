package com.sylarix.township.permission;

/**
 * What an activity gives PermissionHelper and how it hears the answer.
 */
public interface PermissionInterface {
    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
