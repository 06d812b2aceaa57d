package com.didi.onecar.business.car.order;

import com.didi.onecar.business.car.b.RecoveryNavigator;

/**
 * Opens the page an existing order is at (its detail fetched first): RecoveryNavigator, for the
 * callers that recover an order.
 */
public class OrderRecoverHelper extends RecoveryNavigator {
}
