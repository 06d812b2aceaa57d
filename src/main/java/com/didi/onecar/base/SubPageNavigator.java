package com.didi.onecar.base;

/**
 * Chooses the sub pages of a page: the first one, and the one each event of the page leads to.
 */
public interface SubPageNavigator {

    Page getInitPage(int fromId);

    Page getSubPageByEvent(String event);

    void onCreate();

    void onDestroy();

    class Page extends SubPageModel.SubPage {
    }

    class SubPage extends Page {
    }

    /**
     * Builds a sub page: the components of its base card, of its popup card or of a card that
     * takes the whole page, and its back button.
     */
    class PageBuilder {
        private final SubPage page = new SubPage();

        public static PageBuilder create() {
            return new PageBuilder();
        }

        public PageBuilder setComponents(String[] componentTypes) {
            page.baseCard = new SubPageModel.BaseCard(componentTypes);
            return this;
        }

        public PageBuilder setPopupComponents(boolean showTitle, boolean showLoading, String[] componentTypes) {
            page.popupCard = new SubPageModel.PopupCard(showTitle, showLoading, componentTypes);
            return this;
        }

        /**
         * The components take the whole page: a popup card without title or loading.
         */
        public PageBuilder setFullPageComponents(String[] componentTypes) {
            page.popupCard = new SubPageModel.PopupCard(false, false, componentTypes);
            return this;
        }

        public PageBuilder setBackEnabled(boolean enabled) {
            page.backEnabled = enabled;
            return this;
        }

        /**
         * Whether the back (close) button of the sub page shows.
         */
        public PageBuilder setCloseEnabled(boolean enabled) {
            page.backVisible = enabled;
            return this;
        }

        public SubPage build() {
            return page;
        }
    }
}
