/*
 * Base activity that gives subclasses typed view lookup, inflation shortcuts, animated activity
 * starts and a listener-based permission request. A request stores one listener. It asks the
 * system only on devices with runtime permissions and only when something is still missing, and it
 * uses the AND/OR mode as the request code. onRequestPermissionsResult then judges the answer the
 * way checkPermissions judges current state: AND needs every permission and OR needs at least one.
 * After a system answer in either mode, the listener gets one outcome and is cleared.
 */
package com.selsara.boss.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.selsara.boss.util.DebugUtil;

public abstract class SelsaraActivity extends AppCompatActivity {
    /**
     * Mode values also serve as permission request codes, so they must stay distinct and match the
     * cases in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_MODE_AND = 0;
    public static final int REQUEST_PERMISSION_MODE_OR = 1;

    /**
     * Only one pending request is tracked: a new request replaces the listener of any earlier
     * request that has not been answered yet.
     */
    private RequestPermissionsListener mRequestPermissionsListener;

    @SuppressWarnings("unchecked")
    public <T> T findViewById(@IdRes int id, Class<T> clas) {
        return (T) super.findViewById(id);
    }

    public View inflate(@LayoutRes  int layout) {
        // With no parent, the layout params declared on the layout's root view are not applied.
        return getLayoutInflater().inflate(layout, null);
    }

    public View inflate(@LayoutRes int layout, ViewGroup root) {
        return getLayoutInflater().inflate(layout, root, false);
    }

    public View inflate(@LayoutRes int layout, ViewGroup root, boolean attachToRoot) {
        return getLayoutInflater().inflate(layout, root, attachToRoot);
    }

    public void startActivityWithTransition(Class<? extends SelsaraActivity> clas, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        startActivityWithTransition(clas, null, enterAnim, exitAnim);
    }

    public void startActivityWithTransition(Class<? extends SelsaraActivity> clas, Bundle data, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        Intent intent = new Intent(this, clas);
        if (data != null) {
            intent.putExtras(data);
        }

        startActivity(intent);
        // Must follow startActivity directly so the given enter and exit animations replace the
        // default transition.
        overridePendingTransition(enterAnim, exitAnim);
    }

    public final void requestPermissions(RequestPermissionsListener requestPermissionsListener, String... permissions) {
        requestPermissions(requestPermissionsListener, REQUEST_PERMISSION_MODE_AND, permissions);
    }

    public final void requestPermissions(@NonNull RequestPermissionsListener requestPermissionsListener, int mode, String... permissions) {
        mRequestPermissionsListener = requestPermissionsListener;

        //系统号不足23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mRequestPermissionsListener.onPermissionsGranted();
            return;
        }

        // The mode doubles as the request code
        for (String permission : permissions) {
            // Even in OR mode the request is skipped only when every permission is already
            // granted. Example: in OR mode with CAMERA held and RECORD_AUDIO not, the system is
            // still asked for both.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, mode);
                return;
            }
        }

        //权限已获取跳过申请直接通过
        mRequestPermissionsListener.onPermissionsGranted();
    }

    public boolean checkPermissions(String... permissions) {
        return checkPermissions(REQUEST_PERMISSION_MODE_AND, permissions);
    }

    /**
     * Judges current state without asking the user: AND is true only if all are granted (true for
     * an empty list), and OR is true if any one is granted (false for an empty list).
     */
    public boolean checkPermissions(int mode, String... permissions) {
        //系统号不足23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (mode == REQUEST_PERMISSION_MODE_AND) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        } else {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results that arrive with no stored listener, for example after it was cleared by an
        // earlier answer, are ignored.
        if (mRequestPermissionsListener == null) {
            return;
        }

        // A request code that matches neither mode falls through both cases, so the listener is
        // neither called nor cleared.
        switch (requestCode) {
            case REQUEST_PERMISSION_MODE_AND: {
                // An interrupted request answers with empty arrays: that grants nothing.
                if (grantResults.length == 0) {
                    mRequestPermissionsListener.onPermissionsRefused();
                    mRequestPermissionsListener = null;
                    return;
                }
                // Example: grants {GRANTED, DENIED} make this case refuse, while the OR case below
                // grants on the first entry.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        mRequestPermissionsListener.onPermissionsRefused();
                        mRequestPermissionsListener = null;
                        return;
                    }
                }

                mRequestPermissionsListener.onPermissionsGranted();
                // Clearing after each outcome keeps a stray later result from reaching the same
                // listener a second time.
                mRequestPermissionsListener = null;
                break;
            }
            case REQUEST_PERMISSION_MODE_OR: {
                // An empty result array skips this loop and ends as refused.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        mRequestPermissionsListener.onPermissionsGranted();
                        mRequestPermissionsListener = null;
                        return;
                    }
                }

                mRequestPermissionsListener.onPermissionsRefused();
                mRequestPermissionsListener = null;
                break;
            }
        }
    }

    public interface RequestPermissionsListener {
        void onPermissionsGranted();

        void onPermissionsRefused();
    }

    public void show(String msg) {
        DebugUtil.show(this, msg);
    }

    public void log(Object o, Object... objects) {
        DebugUtil.log(o, objects);
    }
}
