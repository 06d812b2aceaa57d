package com.didichuxing.bigdata.dp.locsdk;

/**
 * What a location request carries; the ordinal is sent as valid_flag.
 */
enum ValidFlagEnum {
    invalid,
    cell,
    wifi,
    mixed
}
