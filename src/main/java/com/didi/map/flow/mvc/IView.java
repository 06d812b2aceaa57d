package com.didi.map.flow.mvc;

import android.os.Bundle;

/**
 * The lifecycle a host forwards to the map flow's view.
 */
public interface IView {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
