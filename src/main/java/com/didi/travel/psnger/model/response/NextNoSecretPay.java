/*
 * Holds the payment outcome that NextPayResult fills from the pay_info JSON of a pushed payment
 * message; every text field except chargeDissent starts empty.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

public class NextNoSecretPay extends BaseObject {


    public int orderPayStatus = 0;
    public String orderPayTitle = "";
    public String orderPaySubject = "";
    public String orderPayMsg = "";
    public String freshMsg = "";
    public String actual_pay_money = "";
    public String chargeDissent;


}
