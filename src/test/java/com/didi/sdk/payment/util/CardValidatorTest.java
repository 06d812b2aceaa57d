/*
 * Exercises CardValidator's static checks on fixed card data: the Luhn check digit, the accepted
 * brands and lengths, the expiry month and year, and validateCard, which combines them for the
 * whole form. The expiry cases are built from the current calendar, so the same assertions keep
 * holding whenever the tests run.
 */
package com.didi.sdk.payment.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CardValidatorTest {

    /**
     * Robolectric's application context. validateCard takes it as its first argument, and the
     * tests pass no other shared state.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cardNumbersPassTheLuhnCheckOnlyWhenTheirCheckDigitFits() {
        // Grouping spaces are tolerated: the spaced 16-digit number passes, as its unspaced form
        // would.
        assertTrue(CardValidator.passesLuhnCheck("4111 1111 1111 1111"));
        assertTrue(CardValidator.passesLuhnCheck("5555555555554444"));
        // These are the passing digits with the last one raised by one, so the weighted digit sum
        // no longer ends in zero.
        assertFalse(CardValidator.passesLuhnCheck("4111111111111112"));
        // A hyphenated short number is rejected.
        assertFalse(CardValidator.passesLuhnCheck("4111-1111"));
    }

    @Test
    public void onlyVisaAndMastercardOfAUsualLengthAreTaken() {
        assertTrue(CardValidator.isVisaOrMastercard("4111 1111 1111 1111"));
        assertTrue(CardValidator.isVisaOrMastercard("5555555555554444"));
        // American Express passes the Luhn check but is not accepted
        assertFalse(CardValidator.isVisaOrMastercard("378282246310005"));
        // The length check rejects 12 digits and 20 digits, and accepts 16.
        assertFalse(CardValidator.isValidLength("411111111111"));
        assertFalse(CardValidator.isValidLength("41111111111111111111"));
        assertTrue(CardValidator.isValidLength("4111111111111111"));
    }

    @Test
    public void aCardIsValidUntilTheEndOfItsExpiryMonth() {
        Calendar now = Calendar.getInstance();
        String year = String.valueOf(now.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, hence the +1, and it is zero-padded, so March becomes
        // "03". The current month must still count as valid.
        String month = String.format(Locale.US, "%02d", now.get(Calendar.MONTH) + 1);
        assertTrue(CardValidator.isExpiryValid(year, month));
        // December of last year has fully ended, so it fails.
        assertFalse(CardValidator.isExpiryValid(String.valueOf(now.get(Calendar.YEAR) - 1), "12"));
        assertFalse(CardValidator.isValidMonth("13"));
        // Both the out-of-range "13" and the unpadded single digit "1" are rejected.
        assertFalse(CardValidator.isValidMonth("1"));
    }

    @Test
    public void theFormsChecksStopAtTheFirstBadField() {
        // The expiry goes in as MMYY, where YY is the last two digits of next year. The month "12"
        // is therefore always in the future.
        String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1).substring(2);
        assertTrue(CardValidator.validateCard(context, "4111111111111111", "12" + nextYear, "123", ""));
        // Each failing row breaks one field of the passing row: month 13, a two-digit security
        // code, and a fifth field missing its "-09" group. An empty fifth field is accepted.
        assertFalse(CardValidator.validateCard(context, "4111111111111111", "13" + nextYear, "123", ""));
        assertFalse(CardValidator.validateCard(context, "4111111111111111", "12" + nextYear, "12", ""));
        assertFalse(CardValidator.validateCard(context, "4111111111111111", "12" + nextYear, "123", "123.456.789"));
        assertTrue(CardValidator.validateCard(context, "4111111111111111", "12" + nextYear, "123", "123.456.789-09"));
    }
}
