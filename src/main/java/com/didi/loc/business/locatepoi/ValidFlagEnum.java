package com.didi.loc.business.locatepoi;

/**
 * What a locate-POI request carries; the ordinal is sent as valid_flag.
 */
enum ValidFlagEnum {
    invalid,
    cell,
    wifi,
    mixed
}
