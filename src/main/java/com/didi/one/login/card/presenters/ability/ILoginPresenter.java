package com.didi.one.login.card.presenters.ability;

/**
 * Page state shared by the login page and its fragments; status uses the page codes 1 to 5.
 */
public interface ILoginPresenter extends IPresenter {
    int getStatus();

    void setStatus(int status);

    int getPreMainStatus();

    void setPreMainStatus(int preMainStatus);

    String getUserType();

    String getGW();

    String getSkip();

    void setShowVoiceDial(boolean show, String content);

    boolean getShowVoiceDial();

    String getShowVoiceContent();

    void setAutoLoginByPW(boolean autoLoginByPW);

    boolean getAutoLoginByPW();
}
