/*
 * Holds a catalog id and name; isDefault is true only when the id is exactly "0", and false for a
 * null id.
 */
package com.yuntongxun.plugin.workstore.model;

public class AppCatalog {
    public String id;
    public String name;

    public AppCatalog(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean isDefault() {
        if (id != null) {
            return "0".equals(id);
        }
        return false;
    }
}
