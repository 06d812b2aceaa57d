/*
 * Checks credit card form fields and reports problems with a short Toast. validateCard runs the
 * checks in a fixed order and stops at the first failure: Luhn checksum, a length of 13 to 19
 * characters, the Visa or Mastercard pattern, a four-character MMYY expiry compared with the
 * current month, a three-character security code, then an optional eleven-digit CPF. The other
 * public methods are the single checks and can also be called on their own.
 */
package com.didi.sdk.payment.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.hotpatch.Hack;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.TextUtil;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardValidator {

    /**
     * Visa: a 4 followed by 12, 15 or 18 digits, so 13, 16 or 19 digits in total.
     */
    private static final String VISA_PATTERN = "^4\\d{15}$|^4\\d{12}$|^4\\d{18}$";
    /**
     * Mastercard: the first four digits fall in 5100–5599 or 2221–2720 and exactly 12 more follow,
     * so only 16-digit numbers match.
     */
    private static final String MASTERCARD_PATTERN
            = "^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$";

    /**
     * Exactly the union of the Elo, Hipercard and other-brand prefix lists below.
     */
    public static final String[] BRAZIL_CARD_PREFIXES = {
            "637", "638", "639", "6034", "6706", "6771", "6709", "5018", "5020", "5038", "5893", "6304", "6759", "6761", "6762", "6763"
    };

    public static final String[] AMEX_PREFIXES = {"34", "37"};

    public static final String[] DINERS_PREFIXES = {"300", "301", "302", "303", "304", "305", "36", "54"};

    public static final String[] ELO_PREFIXES = {"637", "638", "639"};

    public static final String[] HIPERCARD_PREFIXES = {"6034", "6706", "6771", "6709"};

    public static final String[] OTHER_BRAND_PREFIXES = {
            "5018", "5020", "5038", "5893", "6304", "6759", "6761", "6762", "6763"
    };

    public static final String[] MASTERCARD_PREFIXES = {"51", "52", "53", "54", "55"};

    public static final String[] VISA_PREFIXES = {"4", "4026", "417500", "4508", "4844", "4913", "4917"};

    public static final String[] UNIONPAY_PREFIXES = {"62"};

    /**
     * Matched by exact string equality, so a month must have two digits: "3" and "13" both fail.
     */
    private static final String[] MONTHS = {
            "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
    };

    public CardValidator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 简单信用卡luhn公式算法
     */
    public static boolean passesLuhnCheck(String cardNumber) {
        boolean cardNumberIsValid = false;
        if (!TextUtil.isEmpty(cardNumber)) {
            // Spaces are dropped so grouped input is checked as digits; any other non-digit makes
            // parseInt throw, which the catch turns into false.
            cardNumber = cardNumber.replaceAll(" ", "");
            try {
                int j = cardNumber.length() - 1;
                int sum = 0;
                boolean isSecondDigit = false;
                // Walks from the rightmost digit leftwards, doubling every second digit, starting
                // with the one next to the check digit.
                while (j >= 0) {
                    int digitInteger = Integer.parseInt(cardNumber.substring(j, j + 1));
                    if (isSecondDigit) {
                        digitInteger *= 2;
                        if (digitInteger > 9) {
                            // A doubled value above 9 is replaced by its digit sum: 8*2=16 becomes
                            // 16%10+1=7, the same as 1+6.
                            digitInteger = (digitInteger % 10) + 1;
                        }
                    }
                    sum += digitInteger;
                    j--;
                    isSecondDigit = !isSecondDigit;
                }
                cardNumberIsValid = (sum % 10 == 0);
            } catch (Exception e) {
                return cardNumberIsValid;
            }
        }

        return cardNumberIsValid;
    }

    public static boolean isValidMonth(String cardMonth) {
        boolean monthValid = false;
        if (!TextUtil.isEmpty(cardMonth)) {
            for (String month : MONTHS) {
                if (month.equals(cardMonth)) {
                    monthValid = true;
                    break;
                }
            }
        }
        return monthValid;
    }

    public static boolean isExpiryValid(String cardExpYear, String cardExpMonth) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        month += 1;// Calendar months are zero-based

        // The year must be four digits to compare with Calendar.YEAR; both strings must parse as
        // integers or NumberFormatException is thrown.
        int cardYear = Integer.parseInt(cardExpYear);
        int cardMonth = Integer.parseInt(cardExpMonth);

        // A card stays valid through its whole expiry month: in month 3 of the current year, an
        // expiry in month 3 passes and one in month 2 fails.
        return (cardYear > year || (cardYear == year && cardMonth >= month));
    }

    /**
     * 只支持visa和mastercard卡
     */
    public static boolean isVisaOrMastercard(String cardNumber) {

        boolean isVisaOrMastercard = false;

        if (!TextUtil.isEmpty(cardNumber)) {
            // Only spaces are removed here, so a number containing dashes matches neither pattern.
            cardNumber = cardNumber.replace(" ", "");
            Pattern pattern = Pattern.compile(VISA_PATTERN);
            Matcher matcher = pattern.matcher(cardNumber);
            isVisaOrMastercard = matcher.matches();
            if (!isVisaOrMastercard) {
                pattern = Pattern.compile(MASTERCARD_PATTERN);
                matcher = pattern.matcher(cardNumber);
                isVisaOrMastercard = matcher.matches();
            }
        }
        return isVisaOrMastercard;
    }

    /**
     * 尽量多的限制长度
     */
    public static boolean isValidSafeCode(String cardNumber, String safeCode) {
        boolean isValidSafeCode = false;
        if (!TextUtil.isEmpty(cardNumber)) {
            // Only the length is checked: any three characters pass, and the card number only has
            // to be non-empty.
            if (!TextUtil.isEmpty(safeCode) && safeCode.length() == 3) {
                isValidSafeCode = true;
            }
        }

        return isValidSafeCode;
    }

    public static boolean isValidLength(String cardNumber) {
        boolean validLength = false;
        if (!TextUtil.isEmpty(cardNumber)) {
            // Counts raw characters, spaces included.
            if (cardNumber.length() >= 13 && cardNumber.length() <= 19) {
                validLength = true;
            }
        }
        return validLength;
    }

    public static boolean validateCard(Context context, String cardNumber, String validateDate,
                                       String securityCode, String cpf) {
        // Each check shows its own Toast on failure; true is returned only when every check
        // passes.
        boolean validCard = false;
        if (!passesLuhnCheck(cardNumber)) {
            Toast.makeText(context, R.string.one_payment_credit_card_error_cardnumber, Toast.LENGTH_SHORT).show();
        } else if (!isValidLength(cardNumber)) {
            Toast.makeText(context, R.string.one_payment_credit_card_error_cardnumber, Toast.LENGTH_SHORT).show();
        } else if (!isVisaOrMastercard(cardNumber)) {
            Toast.makeText(context, R.string.one_payment_toast_invalid_card_type, Toast.LENGTH_SHORT).show();
        } else if (validateDate.length() == 4) {
            final String year = context.getString(R.string.one_payment_twenty) + validateDate.substring(2, 4);
            final String month = validateDate.substring(0, 2);
            if (!isValidMonth(month) || !isExpiryValid(year, month)) {
                Toast.makeText(context, R.string.one_payment_credit_card_error_date, Toast.LENGTH_SHORT).show();
            } else if (!CardValidator.isValidSafeCode(cardNumber, securityCode)) {
                Toast.makeText(context, R.string.one_payment_credit_card_error_safe_code, Toast.LENGTH_SHORT).show();
            } else {
                // Once dots and dashes are removed the CPF may be empty, which passes; otherwise
                // it must be 11 characters, as "123.456.789-09" becomes.
                cpf = cpf.replace(".", "").replace("-", "");
                if (!TextUtils.isEmpty(cpf) && cpf.length() != 11) {
                    Toast.makeText(context, R.string.one_payment_credit_card_error_cpf_number, Toast.LENGTH_SHORT).show();
                } else {
                    validCard = true;
                }
            }
        } else {
            // Any expiry length other than four characters shows the date error.
            Toast.makeText(context, R.string.one_payment_credit_card_error_date, Toast.LENGTH_SHORT).show();
        }
        return validCard;
    }
}
