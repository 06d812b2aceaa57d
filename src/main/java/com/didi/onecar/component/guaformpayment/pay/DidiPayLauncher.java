package com.didi.onecar.component.guaformpayment.pay;

/**
 * Opens the pages that bind a pay way (PayPal, a credit card) under the name the pay way pages
 * use; it is the {@link PayWayLauncher}.
 */
public class DidiPayLauncher extends PayWayLauncher {
}
