package com.didi.unifiedPay.component.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.didi.unifiedPay.component.model.BackKeyType;

/**
 * A pay card presenter as its host page drives it: the view, the page's lifecycle, the back key
 * and activity results.
 */
public interface IPresenter<V> {

    void setIView(V view);

    /** the card was added to its page; bundle holds the page's arguments */
    void onAdd(Bundle bundle);

    void onPageStart();

    void onPageResume();

    void onPagePause();

    void onPageStop();

    void onPageShow();

    void onPageHide();

    void onRemove();

    void onBackHome(Bundle bundle);

    void onLeaveHome();

    /** true when the card handled the key */
    boolean onBackPressed(BackKeyType type);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** the card asks its host to start a page for a result */
    void startActivityForResult(Intent intent, int requestCode);
}
