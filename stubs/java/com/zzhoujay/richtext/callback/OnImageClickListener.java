// Working replacement for RichText's image click callback (the library is not served by the registries
// this build reaches). Own code, written from the callers.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    /** imageUrls: an ArrayList of the img srcs in document order; position: the tapped one */
    void imageClicked(List<String> imageUrls, int position);
}
