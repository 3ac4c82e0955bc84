/*
 * One check row: DebugStateAdapter shows its name and maps result to a label and icon, treating
 * UNKNOWN or null as not checked.
 */
package com.zeus.core.impl.debugtool.state;

/**
 * 代表ExpandList的子条目
 */
public class DebugItem {
    public String name;
    public String detail;
    public CheckResult result;

    public DebugItem() {
    }

    public DebugItem(String name, CheckResult result) {
        this.name = name;
        this.result = result;
    }

    public enum CheckResult {
        OK, //检查通过
        ERROR, //检查失败
        UNKNOWN;
    }
}
