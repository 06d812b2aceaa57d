/*
 * Holds one shared string constant named TAG for the address module.
 */
package com.didi.sdk.address.featureconfig;

/**
 * 常量
 */
public class FeatureConfig {
    public static final String TAG = "TAG_ADDRESS";
}
