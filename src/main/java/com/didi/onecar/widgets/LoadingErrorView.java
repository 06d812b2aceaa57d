/*
 * Frame that switches between an animated loading image and an error text, both inflated from one
 * layout. showLoading hides the error and starts the frame animation. showErrorText and
 * showErrorView stop the loading first, so going through these methods never shows both states at
 * once.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.estimate.view.RichTextView;
import com.garmetro.guarana.R;

public class LoadingErrorView extends FrameLayout {
    private ImageView loadingImage;
    private RichTextView errorView;

    private AnimationDrawable animation;
    public LoadingErrorView(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public LoadingErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public LoadingErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.oc_dot_loading_view, this);
        loadingImage = (ImageView) findViewById(R.id.oc_dot_loading_view);
        // Requires the image's drawable in the layout to be an AnimationDrawable; otherwise the
        // cast throws during construction.
        animation = (AnimationDrawable) loadingImage.getDrawable();

        errorView = (RichTextView) findViewById(R.id.oc_loading_error_view);
    }

    public void showLoading(){
        hideErrorView();
        if(loadingImage.getVisibility() != VISIBLE){
            loadingImage.setVisibility(VISIBLE);
        }
        // Starting only when the animation is stopped avoids restarting one that is already
        // running.
        if(!animation.isRunning()){
            animation.start();
        }
    }

    public void hideLoading(){
        if(loadingImage.getVisibility() != GONE){
            loadingImage.setVisibility(GONE);
        }

        // Stops the animation along with hiding the image, so it does not keep running out of
        // sight.
        if(animation.isRunning()){
            animation.stop();
        }
    }

    public void showErrorText(CharSequence text){
        hideLoading();
        // Replaces the error text; showErrorView instead shows whatever text was set last.
        errorView.setText(text);
        errorView.setVisibility(VISIBLE);
    }
    public void hideErrorView(){
        errorView.setVisibility(GONE);
    }

    public void showErrorView(){
        hideLoading();
        errorView.setVisibility(VISIBLE);
    }
}
