// Working replacement for DialogUI's item listener (the library is not served by the registries this
// build reaches). Own code, written from the callers.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {
    public abstract void onItemClick(CharSequence text, int position);
}
