// Working replacement for LivePermissions' headless request fragment (the library is not served by the
// registries this build reaches). Own code: runs one system permission request and posts its outcome.
package com.ftd.livepermissions;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends Fragment {
    private MutableLiveData<PermissionResult> result;
    private String[] requested;

    private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> granted) {
                    // a fragment re-created by the system has lost the caller's LiveData
                    if (result == null) {
                        return;
                    }
                    List<String> denied = new ArrayList<>();
                    boolean rationale = false;
                    for (String permission : requested) {
                        // a cancelled request answers with no entries: those count as denied
                        if (!Boolean.TRUE.equals(granted.get(permission))) {
                            denied.add(permission);
                            rationale |= shouldShowRequestPermissionRationale(permission);
                        }
                    }
                    String[] permissions = denied.toArray(new String[0]);
                    if (denied.isEmpty()) {
                        result.setValue(new PermissionResult.Grant());
                    } else if (rationale) {
                        result.setValue(new PermissionResult.Rationale(permissions));
                    } else {
                        result.setValue(new PermissionResult.Deny(permissions));
                    }
                }
            });

    void request(String[] permissions, MutableLiveData<PermissionResult> result) {
        this.requested = permissions;
        this.result = result;
        launcher.launch(permissions);
    }
}
