// Working replacement for LivePermissions (the library is not served by the registries this build
// reaches). Own code, written from the callers: answers Grant at once when everything is granted,
// otherwise asks the system through a headless child fragment and answers Grant, Rationale or Deny.
package com.ftd.livepermissions;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.LinkedHashSet;
import java.util.Set;

public class LivePermissions {
    static final String TAG = "com.ftd.livepermissions.PermissionFragment";
    private final Fragment fragment;

    public LivePermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    public LiveData<PermissionResult> request(String... permissions) {
        MutableLiveData<PermissionResult> result = new MutableLiveData<>();
        Set<String> missing = new LinkedHashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.setValue(new PermissionResult.Grant());
            return result;
        }
        FragmentManager manager = fragment.getChildFragmentManager();
        PermissionFragment requester = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (requester == null) {
            requester = new PermissionFragment();
            manager.beginTransaction().add(requester, TAG).commitNow();
        }
        requester.request(missing.toArray(new String[0]), result);
        return result;
    }
}
