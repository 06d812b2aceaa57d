package com.didi.onecar.base;

/**
 * What a sub page of the end-of-service page shows: a base card with the components at the
 * bottom, and over it an optional popup card.
 */
public class SubPageModel {

    public static class SubPage {
        public BaseCard baseCard;
        public PopupCard popupCard;
        /**
         * Whether going back is allowed on this sub page, and whether its back button shows.
         */
        public boolean backEnabled;
        public boolean backVisible;
    }

    public static class BaseCard {
        public String[] componentTypes;

        public BaseCard(String[] componentTypes) {
            this.componentTypes = componentTypes;
        }
    }

    public static class PopupCard {
        public boolean showTitle;
        public boolean showLoading;
        public String[] componentTypes;

        public PopupCard(boolean showTitle, boolean showLoading, String[] componentTypes) {
            this.showTitle = showTitle;
            this.showLoading = showLoading;
            this.componentTypes = componentTypes;
        }
    }
}
