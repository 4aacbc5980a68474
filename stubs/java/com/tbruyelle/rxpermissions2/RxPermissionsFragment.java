/* Stand-in for RxPermissions 0.9.x RxPermissionsFragment (com.tbruyelle.rxpermissions2, not served): the headless
 * fragment that makes the permission request and turns the system's answer into Permission emissions. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    private ObservableEmitter<Permission> mEmitter;

    public RxPermissionsFragment() {
    }

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        // Holds one pending request: a second call before the answer replaces this emitter, so the
        // first never completes; the library keeps one subject per permission.
        mEmitter = emitter;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mEmitter == null) {
            return;
        }
        ObservableEmitter<Permission> emitter = mEmitter;
        mEmitter = null;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        emitter.onComplete();
    }
}
