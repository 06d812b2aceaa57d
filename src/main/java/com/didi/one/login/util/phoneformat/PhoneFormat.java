/*
 * Single-method contract that turns a raw phone string into its display form.
 */
package com.didi.one.login.util.phoneformat;

public interface PhoneFormat {



    String format(String phone);
}
