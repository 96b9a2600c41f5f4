// Working replacement for DialogUI's BuildBean (the library is not served by the registries this build
// reaches). Own code, written from the callers: holds the framework dialog that show() puts on screen.
package com.dou361.dialogui.bean;

import android.app.Dialog;

public class BuildBean {
    private final Dialog dialog;

    public BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the dialog and returns it, already showing. */
    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
