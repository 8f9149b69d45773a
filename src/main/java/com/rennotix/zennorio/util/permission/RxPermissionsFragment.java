/*
 * Receives the system's runtime-permission answer and passes each permission's outcome to a
 * waiting PublishSubject. Callers put a subject into pendingRequests under the permission name
 * before asking. onRequestPermissionsResult filters by request code and reads the rationale flag
 * for each permission. onPermissionsResult then emits one PermissionState per permission and
 * completes that subject.
 */
package com.rennotix.zennorio.util.permission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import app.helper.FileLogger;
import app.permission.PermissionState;
import app.permission.PermissionTags;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
    public boolean debug;

    /**
     * Keyed by permission name. Each entry serves one answer only, because it is removed before
     * its subject emits.
     */
    public Map<String, PublishSubject<PermissionState>> pendingRequests =
            new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保证该实例不被销毁和重建
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers for any request code other than 42 are ignored.
        if (requestCode != 42)
            return;
        if (permissions == null) {
            permissions = new String[]{};
        }
        boolean[] shouldShows = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Read per permission at answer time, in the same index order as permissions and
            // grantResults.
            shouldShows[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }
        onPermissionsResult(permissions, grantResults, shouldShows);
    }

    public void onPermissionsResult(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        // 检查权限是否在请求列表
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            PublishSubject<PermissionState> subject = pendingRequests.get(permissions[i]);
            if (subject == null) {
                FileLogger.logInfo(PermissionTags.TAG,"RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                // Returning here also skips every later permission in the same answer, so their
                // subjects stay pending.
                return;
            }
            // Because the entry is removed before emitting, a second answer for the same
            // permission finds no subject.
            pendingRequests.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED; // 判断权限是否通过
            subject.onNext(new PermissionState(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            subject.onComplete();
        }
    }

    public void log(String message) {
        // Messages are written only while debug is true.
        if (debug) FileLogger.logInfo(PermissionTags.TAG,message);
    }


}
