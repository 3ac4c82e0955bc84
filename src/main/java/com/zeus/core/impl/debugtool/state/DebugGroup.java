/*
 * Data for one expandable group in the debug state list: a display name, the module it covers and
 * its child check items, all read by DebugStateAdapter.
 */
package com.zeus.core.impl.debugtool.state;

import java.util.List;

/**
 * 代表ExpandList的分组
 */
public class DebugGroup {
    public String name;
    public ModuleType type;
    public List<DebugItem> items;

    public DebugGroup() {
    }

    public DebugGroup(String name, ModuleType type, List<DebugItem> items) {
        this.name = name;
        this.type = type;
        this.items = items;
    }

    public enum ModuleType {
        BASE,
        LOGIN,
        PAY,
        REAL_NAME,
        ANALYTICS
    }
}
