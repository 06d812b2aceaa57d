package com.didi.commoninterfacelib;

/**
 * Marks an interface of a shared component whose implementation is found through
 * ServiceProviderManager.
 */
public interface ICommonComponentInterface {
}
