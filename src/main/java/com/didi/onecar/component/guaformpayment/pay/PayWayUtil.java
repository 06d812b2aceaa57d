package com.didi.onecar.component.guaformpayment.pay;

/**
 * The pay way checks (which bind types the app can bind) under the name the form's pay way
 * presenter uses; they are the {@link PayWayLauncher}'s.
 */
public class PayWayUtil extends PayWayLauncher {
}
