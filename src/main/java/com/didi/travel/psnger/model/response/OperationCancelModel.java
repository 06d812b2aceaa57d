package com.didi.travel.psnger.model.response;

import java.io.Serializable;

/**
 * The dialog that asks before cancelling an order: its subject, lines and two buttons.
 */
public class OperationCancelModel implements Serializable {
    public String subject;
    public String[] descList = new String[0];
    public String cancelButton;
    public String keepButton;
}
