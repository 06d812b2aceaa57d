package com.didi.sdk.onealarm;

import android.content.Intent;

/**
 * The emergency contacts the alarm tells about, given by the app (OneAlarmInit).
 */
public interface IEmergencyContactDelegate {

    boolean hasEmergencyContact();

    /** adds the contact the contact picker answered with, and syncs the list */
    void uploadEmergencyContact(Intent data);

    /** the contacts' names joined by commas, null when there are none */
    String getEmergencyContact();

    /** the name of the contact the picker answered with, "" when none */
    String getEmcNmae(Intent data);
}
