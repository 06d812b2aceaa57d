/*
 * Defines string keys for event-bus events as public constants. Each value is the constant's name
 * in lower case, so senders and listeners must use this exact text.
 */
package com.garmetro.guarana.biz.event;

public class EndServiceEvents {

         public static final String EVENT_ORDER_HAS_PAID = "event_order_has_paid";

         public static final String EVENT_PAY_RESULT_GOT = "event_pay_result_got";

         public static final String EVENT_PAY_FAIL_STATISTICS = "event_pay_fail_statistics";

         public static final String EVENT_COMPANY_PAY_FAIL = "event_company_pay_fail";

         public static final String EVENT_BACK_TO_ROOT = "event_back_to_root";
}
