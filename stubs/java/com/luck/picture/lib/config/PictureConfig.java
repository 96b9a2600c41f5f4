// Working replacement for PictureSelector 2.x's PictureConfig (the library is not served by the
// registries this build reaches). Own code: the constants the picker's callers use.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** request code of the picker */
    public static final int CHOOSE_REQUEST = 188;
    /** the result Intent's extra holding the picked media (an ArrayList of LocalMedia) */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    /** openGallery type: images */
    public static final int TYPE_IMAGE = 1;
    /** selectionMode values */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
