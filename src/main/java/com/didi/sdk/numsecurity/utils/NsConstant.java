package com.didi.sdk.numsecurity.utils;

/**
 * The roles of number protection.
 */
public class NsConstant {

    /** whose app this is */
    public enum RoleIdentity {
        DRIVER,
        PASSENGER
    }

    /** the roles of a call's two sides, by business */
    public enum BizRoleIdentity {
        TAXI_DRIVER,
        TAXI_PASSENGER,
        CAR_DRIVER,
        CAR_PASSENGER
    }
}
