package com.didi.onecar.widgets.orderrecord;

import java.io.Serializable;

/**
 * The record of an order that a fare confirmation shows.
 */
public class OrderRecordInfo implements Serializable {
}
