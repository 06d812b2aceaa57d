/*
 * Global switch, off by default, that enables the MockResponse and RunTest hooks.
 */
package com.didi.one.login.test;

public class TestSign {

    // ============== test ===============
    public static boolean sIsTest = false;
    // ============== test ===============
}
