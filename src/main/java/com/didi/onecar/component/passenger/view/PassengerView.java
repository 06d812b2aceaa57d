package com.didi.onecar.component.passenger.view;

import com.didi.onecar.base.ViewProvider;

/**
 * View of default passenger related logic.
 *
 * <p>This is interface requires two ways. </p>
 * <li> One is to send request to change UI</li>
 * <li> The other is to notify presenter that something happened on passenger_form_cell.</li>
 */
public interface PassengerView extends ViewProvider {

    /**
     * Set listener instance to get notified when passenger_form_cell clicked.
     *
     * @param listener {@link PassengerFormClickListener}
     */
    void setOnPassengerFormViewClickListener(PassengerFormClickListener listener);

    /**
     * Set passenger information.
     *
     * @param name passenger info.
     */
    void setPassengerInfo(String name);

    /**
     * Interface to be notified whether passenger_form_cell clicked.
     */
    interface PassengerFormClickListener {
        /**
         * Fired on a click anywhere in the cell. BasePassengerPresenter responds by logging the
         * click and opening SelectPassengerActivity for a result.
         */
        void onFormClick();
    }
}
