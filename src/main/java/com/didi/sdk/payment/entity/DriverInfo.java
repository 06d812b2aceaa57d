/*
 * Serializable payee display model: avatar, subtitle, an int d_expand, a list of PayDetail price
 * rows and an optional Feedback entry. getMenuName and getMenuUrl read the Feedback text and url,
 * and return null when no Feedback is set instead of throwing.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverInfo implements Serializable {
    public String avatar;
    public String name;
    public String subtitle;
    public int d_expand;
    public ArrayList<PayDetail> detail;
    public Feedback feedback;

    public String getMenuName() {
        return feedback != null ? feedback.f_text : null;
    }

    public String getMenuUrl() {
        return feedback != null ? feedback.f_url : null;
    }

    @Override
    public String toString() {
        return "avatar:" + avatar + " subtitle:" + subtitle + " d_expand:" + d_expand
                + " PayDetailInfo:" + detail;
    }

    public static class PayDetail implements Serializable {
        public String d_name;
        public String d_price;
        //接口 string
        public String d_notice;

        /**
         * True only for the exact string 1. null, 0, true or a padded value such as " 1" all give
         * false.
         */
        public boolean getNotice() {
            return "1".equals(d_notice);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("PayDetail{");
            sb.append("d_name='").append(d_name).append('\'');
            sb.append(", d_price='").append(d_price).append('\'');
            sb.append(", d_notice='").append(d_notice).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public static class Feedback implements Serializable {
        public String f_text;
        public String f_url;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Feedback{");
            sb.append("f_text='").append(f_text).append('\'');
            sb.append(", f_url='").append(f_url).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
