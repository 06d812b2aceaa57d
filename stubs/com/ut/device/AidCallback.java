package com.ut.device;

/**
 * Stand-in for the callback interface of Alibaba's UT device SDK (not served by a registry):
 * told when an asynchronous aid request (UTDevice.getAidAsync) has an answer.
 */
public interface AidCallback {
    /**
     * eventId is the request's outcome code; aid is the aid, or null when there is none.
     */
    void onAidEventChanged(int eventId, String aid);
}
