/*
 * Contract for the operating container's view: it hosts sub-components built through a
 * ComponentViewCreator and also shows a title, a loading or failure state, and a close control.
 */
package com.didi.onecar.component.evaluateoperatingcontainer.view;

import com.didi.onecar.base.ComponentHost;
import com.didi.onecar.base.ComponentViewCreator;
import com.didi.onecar.widgets.CardTitleView;
import com.didi.onecar.widgets.LoadingStateView;
import com.didi.unifiedPay.component.widget.FailStateView;

import java.util.List;

public interface EvaluateOperatingContainerViewInterface extends ComponentHost {

    void setTitle(String title);

    void showLoading(LoadingStateView loadingView);

    void showFailState(FailStateView failStateView);

    void clearContent();

    void setCloseListener(CardTitleView.OnCloseListener closeListener);

    void setClosable(boolean closable);

    /**
     * Names are turned into views and recorded; showAllComponents or showComponents then puts them
     * on screen.
     */
    void addComponents(String[] components);

    void refreshLayout(int marginTopPx);

    void resetTranslation();

    void showAllComponents();

    void showComponents(List<String> componentTypeList);

    @Override
    void setCompViewCreator(ComponentViewCreator compViewCreator);
}
