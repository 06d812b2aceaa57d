/*
 * Keeps the current order in a static field and mirrors its id into the tracker's global attribute
 * g_OrderId. setCurrentOrder stores the order, then publishes its id, or "" for null;
 * clearCurrentOrder nulls the field, removes the attribute and logs the calling stack.
 */
package com.didi.onecar.data.order;

import com.didi.hotpatch.Hack;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;

/**
 *
 * ОК, простейший обертка
 */
public class OrderManager {

    public static final String PERSIST_ORDER_KEY = "persist_order";

    private static Order currentOrder;

    public OrderManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * получить текущий заказ
     */
    public static <O extends Order> O getCurrentOrder() {
        // Unchecked cast: the caller picks O, and a wrong subtype fails with ClassCastException at
        // the caller's assignment.
        return (O) currentOrder;
    }

    /**
     * получить id текущего заказа
     */
    public static String getCurrentOrderId() {
        return currentOrder != null ? currentOrder.getOrderId() : "";
    }

    /**
     * установить текущий заказ и запомнить его id
     */
    public static void setCurrentOrder(Order o) {
        currentOrder = o;
        // Must follow the assignment because the id is read back from the new field.
        EventTracker.putGlobalAttr("g_OrderId", (Object) getCurrentOrderId());
    }

    public static void clearCurrentOrder() {
        currentOrder = null;
        EventTracker.removeGlobalAttr("g_OrderId");
        logRecycleStack();
    }

    /**
     * записать в журнал стек вызовов при сбросе заказа
     */
    private synchronized static void logRecycleStack() {
        StackTraceElement[] stackElements;
        if (Thread.currentThread() != null) {
            stackElements = Thread.currentThread().getStackTrace();
        } else {
            stackElements = null;
        }

        String stackMessage = "";
        if (stackElements != null && stackElements.length > 0) {
            // Each frame becomes "Class.method(File:line )" on its own line, joined into one
            // string for a single trace log entry.
            for (int i = 0; i < stackElements.length; i++) {
                stackMessage += stackElements[i].getClassName() + ".";
                stackMessage += stackElements[i].getMethodName() + "(";
                stackMessage += stackElements[i].getFileName() + ":";
                stackMessage += stackElements[i].getLineNumber() + " )\n";
            }
        }
        Logger2.logTrace("recycle order: \n " + stackMessage);
    }

}
