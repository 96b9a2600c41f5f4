package com.obvotra.glib.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Opens the image picker. Both pickers answer in onActivityResult with request code 188
 * (PictureConfig.CHOOSE_REQUEST); the images come compressed, so callers upload getCompressPath().
 */
public class CheckImageUtils {

    /**
     * Up to 6 images. The current selection is shown as selected, and the result replaces it.
     */
    public static void checkImg(Activity activity, List<LocalMedia> selected) {
        PictureSelector.create(activity)
                .openGallery(PictureConfig.TYPE_IMAGE)
                .maxSelectNum(6)
                .selectionMode(PictureConfig.MULTIPLE)
                .selectionMedia(selected)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * One image, cropped first when crop is true (the avatar).
     */
    public static void checkOneImg(Activity activity, boolean crop) {
        PictureSelector.create(activity)
                .openGallery(PictureConfig.TYPE_IMAGE)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(crop)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
