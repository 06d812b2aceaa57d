package com.didi.one.login.card.view;

import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.card.app.IActivityLifeCycle;
import com.didi.one.login.card.presenters.ability.ILoginPresenter;

public interface ILoginView extends FragmentSwitcher, IView {
    void showPopErr(String err);

    void hidePopErr();

    void setTitle(String title);

    void setShowVoiceDial(boolean show, String content);

    void setPreStat(int preStat);

    void setAutoLoginByPW(boolean autoLoginByPW);

    ILoginPresenter getLoginPresenter();

    /**
     * The presenter registers inside its own constructor, so the implementation must accept
     * delegates before the presenter exists.
     */
    void registerActivityLifeCycle(IActivityLifeCycle delegate);

    void unregisterActivityLifeCycle(IActivityLifeCycle delegate);
}
