// Stand-in for PictureSelector 2.x's gallery screen (the library is not served by the registries this
// build reaches, and picking needs the device's gallery and camera). It picks nothing: it finishes at
// once with RESULT_CANCELED. The EXTRA_* keys are this stand-in's own: the options it was opened with.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;

public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_TYPE = "picker_type";
    public static final String EXTRA_MAX_SELECT_NUM = "picker_max_select_num";
    public static final String EXTRA_SELECTION_MODE = "picker_selection_mode";
    public static final String EXTRA_SELECTED = "picker_selected";
    public static final String EXTRA_CROP = "picker_crop";
    public static final String EXTRA_COMPRESS = "picker_compress";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
