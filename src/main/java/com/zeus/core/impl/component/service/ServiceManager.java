/*
 * A process-wide registry mapping names to service plug-ins. A second registration under the same
 * name replaces the first, and an unknown name gives null.
 */
package com.zeus.core.impl.component.service;

import com.zeus.core.impl.base.IService;

import java.util.HashMap;
import java.util.Map;

/**
 * The service plug-ins by their settings name, registered by the start.
 */
public class ServiceManager {
    private static final ServiceManager sInstance = new ServiceManager();
    private final Map<String, IService> mServices = new HashMap<>();

    public static ServiceManager getInstance() {
        return sInstance;
    }

    public void registerService(String name, IService service) {
        mServices.put(name, service);
    }

    public IService getService(String name) {
        return mServices.get(name);
    }
}
