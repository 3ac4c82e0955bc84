/*
 * Plain data holder for one name/value row in the parameters list; copyable decides whether
 * tapping the row copies the value.
 */
package com.zeus.core.impl.debugtool.params;

public class ParamItem {
    public boolean copyable;
    public String name;
    public String value;

    public ParamItem() {}

    public ParamItem(String name, String value, boolean copyable) {
        this.name = name;
        this.value = value;
        this.copyable = copyable;
    }
}
