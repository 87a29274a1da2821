/*
 * Holds the permission set LAUNCH, which contains only external-storage writing.
 */
package com.selsara.boss.constant;

import android.Manifest.permission;

public interface Permission {
    String[] LAUNCH = {permission.WRITE_EXTERNAL_STORAGE};
}
