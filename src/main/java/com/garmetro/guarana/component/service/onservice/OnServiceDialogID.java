/*
 * Integer IDs that tell apart the dialogs shown while an order is in service.
 */
package com.garmetro.guarana.component.service.onservice;

public class OnServiceDialogID {

    public static final int DIALOG_ID_PAY_CHANGE = 10;

    public static final int DIALOG_ID_LOADING = 11;

    /** 用户引导 */
    public static final int DIALOG_ID_USER_GUIDE = 12;

}
