// Stand-in for lib_zxing's camera scanner screen (the library is not served by the registries this build
// reaches, and scanning needs a camera). It scans nothing: it finishes at once with RESULT_CANCELED,
// which the caller (UseActivity, request code 200) treats as "no result".
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
