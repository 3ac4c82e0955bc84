package com.zeus.core.impl.base;

/**
 * A service plug-in registered in ServiceManager under its settings name.
 */
public interface IService {
}
