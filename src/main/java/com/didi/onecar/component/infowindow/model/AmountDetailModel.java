/*
 * Holds one line of amount data as four independent properties: a label, a numeric amount, a code
 * and a description. Each is read and written through a plain getter and setter with no checks.
 * Several tagged models in this package use it for their lines.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class AmountDetailModel {

    private String label;
    /**
     * A primitive double, so it reads 0.0 until set and is stored without rounding.
     */
    private double amount;
    private String code;
    private String description;

    public AmountDetailModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
