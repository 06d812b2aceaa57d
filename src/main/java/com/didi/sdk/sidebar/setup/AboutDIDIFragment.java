/*
 * Shows the about page: a title bar whose back button pops the navigation stack, the app version,
 * a logo chosen by locale, and rows that open web pages in WebActivity. onViewCreated wires all of
 * it after onCreateView inflates the layout, and row taps go to onClick, which builds a
 * WebViewModel for the tapped row. The logo and the version area each carry a touch listener that
 * counts quick taps and, on the tenth, starts an activity by intent action. The business context
 * must be set through setBusinessContext before the view is created, since the back button, the
 * version text and both tap actions read it.
 */
package com.didi.sdk.sidebar.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

/**
 * 关于滴滴界面
 */
public class AboutDIDIFragment extends Fragment implements View.OnClickListener, IComponent {

    private CommonTitleBar titleBar;

    /**
     * Supplies the navigation and the Context this page uses; it stays null until
     * setBusinessContext is called.
     */
    private BusinessContext businessContext;
    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_about_didi, null);
        return view;
    }

    /**
     * Picks the logo drawable: the English one when MultiLocaleStore says to hide non-Chinese
     * content, else the default. It is protected so a subclass can override it and adjust other
     * locale-specific views under parent.
     */
    protected void handleDiffView(ImageView slogan, View parent){
        boolean hideIt = MultiLocaleStore.getInstance().hideForNotChinese();
        slogan.setImageResource(hideIt ? R.drawable.en_setting_about_didilogo :
                R.drawable.setting_about_didilogo);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(ResourcesHelper.getString(getActivity(), R.string.about));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBusinessContext().getNavigation().popBackStack();
            }
        });

        // When hideForNotChinese is true, the version-introduction row and its divider are removed
        // from the layout. Otherwise the row gets the click handler that opens its web page.
        if(MultiLocaleStore.getInstance().hideForNotChinese()){
            view.findViewById(R.id.layout_version_introduction).setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.layout_version_introduction).setOnClickListener(this);
        }
        view.findViewById(R.id.layout_contact_us).setOnClickListener(this);

        // Shows for example "V5.1.2" when the current version is 5.1.2.
        String versionName = "V" + Utils.getCurrentVersion(getBusinessContext().getContext());
        final TextView versionTextView = (TextView) view.findViewById(R.id.about_version);
        versionTextView.setText(versionName);

        final ImageView slogan = (ImageView) view.findViewById(R.id.ic_slogan);
        handleDiffView(slogan, view);
        // Ten short taps, each within the double-tap timeout of the one before, start the activity
        // for this intent action.
        slogan.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener state kept across touch events: the taps counted so far, the time of
            // the last counted tap, and the time of the latest press.
            int tapCount = 0;
            long lastTapTime = 0;
            long downTime = 0;
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //remember the down time, otherwise, long pressing the view would be treated as normal tapping
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        int tapTimeout = ViewConfiguration.getTapTimeout();
                        // A press held longer than the tap timeout is not a tap, so it resets the
                        // count to zero.
                        if (System.currentTimeMillis() - downTime > tapTimeout) {
                            lastTapTime = 0;
                            tapCount = 0;
                            break;
                        }

                        int duration = ViewConfiguration.getDoubleTapTimeout();
                        // Example: with a 300 ms double-tap timeout, taps 200 ms apart keep
                        // counting, while a 400 ms gap makes this tap count as the first again.
                        if (tapCount > 0 && System.currentTimeMillis() - lastTapTime < duration) {
                            tapCount += 1;
                        } else {
                            tapCount = 1;
                        }

                        lastTapTime = System.currentTimeMillis();
                        // Fires only when the count is exactly 10. More quick taps raise the count
                        // to 11 and beyond without firing again until the count resets.
                        if (tapCount == 10) {
                            Intent intent = new Intent("OneHotPatchDebugActivity");
                            businessContext.getContext().startActivity(intent);
                        }

                        break;
                }
                // The listener must consume every event, ACTION_DOWN included, to receive the
                // matching ACTION_UP.
                return true;
            }
        });

        // Same ten-tap counter as the logo, with its own separate state, placed on the version
        // area and sending a different intent action.
        view.findViewById(R.id.version_holder).setOnTouchListener(new View.OnTouchListener() {
            int tapCount = 0;
            long lastTapTime = 0;
            long downTime = 0;
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //remember the down time, otherwise, long pressing the view would be treated as normal tapping
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        int tapTimeout = ViewConfiguration.getTapTimeout();
                        if (System.currentTimeMillis() - downTime > tapTimeout) {
                            lastTapTime = 0;
                            tapCount = 0;
                            break;
                        }

                        int duration = ViewConfiguration.getDoubleTapTimeout();
                        if (tapCount > 0 && System.currentTimeMillis() - lastTapTime < duration) {
                            tapCount += 1;
                        } else {
                            tapCount = 1;
                        }

                        lastTapTime = System.currentTimeMillis();
                        if (tapCount == 10) {
                            Intent intent = new Intent("com.didi.virtualapk.about");
                            businessContext.getContext().startActivity(intent);
                        }

                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null view has no id to dispatch on, so nothing happens.
        if (null == v) {
            return ;
        }
        int id = v.getId();
        if (id == R.id.layout_version_introduction) {
            WebViewModel model = new WebViewModel();
            model.title  = ResourcesHelper.getString(getActivity(), R.string.version_introduction);
            // The URL is the base, then the app version name, then ".html". For example, version
            // name 5.1.2 gives base + "5.1.2.html".
            model.url = SetupH5Provider.VERSION_INTRODUCTION_WEB_URL
                    + SystemUtil.getVersionName() + ".html";
            Intent intent = new Intent(getActivity(), WebActivity.class);
            // The model goes to WebActivity under the "web_view_model" extra, the same key the
            // contact row uses.
            intent.putExtra("web_view_model", model);
            startActivity(intent);
        } else if (id == R.id.layout_contact_us) {
            WebViewModel contactUsModel = new WebViewModel();
            contactUsModel.title = ResourcesHelper.getString(getActivity(), R.string.contact_us);
            contactUsModel.url = getContactUrl();
            Intent contactUsIntent = new Intent(getActivity(), WebActivity.class);
            contactUsIntent.putExtra("web_view_model", contactUsModel);
            startActivity(contactUsIntent);
        }
    }

    /**
     * A subclass can override this to point the contact row at a different page.
     */
    protected String getContactUrl(){
        return SetupH5Provider.TAXI_USER_ITEMS_WEB_URL;
    }
}
