// Working replacement for PictureSelector 2.x's entry class (the library is not served by the registries
// this build reaches). Own code, written from the callers: obtainMultipleResult / putIntentResult carry the
// picked media in the result Intent under PictureConfig.EXTRA_RESULT_SELECTION; the screen that
// create(..)...forResult(..) opens is a stand-in (PictureSelectorActivity: no gallery or camera here).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** type: PictureConfig.TYPE_IMAGE */
    public PictureSelectionModel openGallery(int type) {
        return new PictureSelectionModel(activity, type);
    }

    /** The picked media of a picker result, as a mutable list (empty when there are none). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> result = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<LocalMedia>() : result;
    }

    /** A result Intent carrying the picked media, as the picker delivers it. */
    public static Intent putIntentResult(List<LocalMedia> media) {
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(media));
    }
}
