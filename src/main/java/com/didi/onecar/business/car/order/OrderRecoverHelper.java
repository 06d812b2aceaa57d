package com.didi.onecar.business.car.order;

public class OrderRecoverHelper {
}
