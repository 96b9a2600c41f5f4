// Working replacement for DialogUI's sheet item (the library is not served by the registries this build
// reaches). Own code, written from the callers.
package com.dou361.dialogui.bean;

public class TieBean {
    private final String title;

    public TieBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
