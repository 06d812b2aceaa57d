/*
 * Shows a settings screen with one switch that controls the hidephone flag of the shared
 * AutoShareTravelState held by AutoShareTravelManager. createView builds the screen and seeds the
 * switch from the stored state, and each toggle goes through saveHidePhone, which changes the
 * state object in place and syncs it to the server. A reply with errno 0 keeps the change and
 * persists it locally. A failure or error reply goes through revertSwitch, which restores the
 * previous value and offers a retry dialog. The host must call setBusinessContext before the back
 * button is used, since goBack navigates through it.
 */
package com.didi.sdk.sidebar.setup.travelsafety;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.product.br.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.sidebar.setup.manager.AutoShareTravelManager;
import com.didi.sdk.sidebar.setup.model.AutoShareTravelReponse;
import com.didi.sdk.sidebar.setup.model.AutoShareTravelState;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class TravelSafetyFragmentImpl extends Fragment implements IComponent {
    private CommonTitleBar titleBar = null;
    private SwitchBar switchBar;
    /**
     * Holds the most recent save-failure dialog so its button listeners can dismiss it; each call
     * to showSaveFailDialog replaces it.
     */
    private AlertDialogFragment dialog;
    /**
     * Supplied by the host through setBusinessContext and read by goBack, so it must be set before
     * the back button is pressed.
     */
    private BusinessContext businessContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View childView = createView(inflater);
        return childView;
    }

    private View createView(LayoutInflater inflater){
        View view = inflater.inflate(R.layout.guarana_travel_safety, null);
        titleBar = (CommonTitleBar) view.findViewById(com.didi.passenger.sdk.R.id.title_bar);
        titleBar.setTitle(com.didi.passenger.sdk.R.string.hide_phone_titel);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        view.setBackgroundColor(getResources().getColor(com.didi.passenger.sdk.R.color.setting_item_empty));
        TextView title = (TextView) view.findViewById(com.didi.passenger.sdk.R.id.setting_list_item_title);
        title.setText(getResources().getString(com.didi.passenger.sdk.R.string.travel_safety_title));

        TextView des = (TextView) view.findViewById(com.didi.passenger.sdk.R.id.setting_list_item_description);
        des.setText(getResources().getString(com.didi.passenger.sdk.R.string.travel_safety_des));

        switchBar = (SwitchBar) view.findViewById(com.didi.passenger.sdk.R.id.setting_list_item_checkbox);
        switchBar.setBackgroundResource(R.drawable.guarana_common_switch_selector);
        switchBar.setOnTouchListener(null);
        final View divider = view.findViewById(com.didi.passenger.sdk.R.id.divider);
        divider.setVisibility(View.GONE);

        // The manager is reached through the application context, and the state object read here
        // is the same one saveHidePhone later edits.
        AutoShareTravelManager travelManager = AutoShareTravelManager.getInstance(getContext().getApplicationContext());
        final AutoShareTravelState state = travelManager.getAutoShareState();
        // Unchecked is the default when the manager has no stored state; otherwise the switch
        // mirrors state.hidephone.
        switchBar.setChecked(false);
        if(state != null){
            switchBar.setChecked(state.hidephone);
        }
        switchBar.setOnChangedListener(new SwitchBar.OnChangedListener() {
            @Override
            public void OnChanged(SwitchBar switchBar, boolean checkedState) {
                // Changes that Utils.isFastDoubleClick reports as too close to the previous one
                // are not sent to the server.
                if(!Utils.isFastDoubleClick()) {
                    saveHidePhone(checkedState);
                }
            }
        });
        return view;
    }

    private void goBack(){
        getBusinessContext().getNavigation().popBackStack();
    }

    private void saveHidePhone(final boolean hidePhone){
        // With no stored state there is nothing to sync, so no request is made and no dialog is
        // shown.
        final AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext().getApplicationContext()).getAutoShareState();
        if (state == null) {
            return;
        }
        // The shared state is changed before the request so syncToServer sends the new value; the
        // old value is recovered later as the opposite of hidePhone.
        state.hidephone = hidePhone;
        AutoShareTravelManager.getInstance(getContext().getApplicationContext()).syncToServer(new RpcService.Callback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((AutoShareTravelReponse) object);
            }

            @Override
            public void onFailure(IOException e) {
                // isAdded guards against touching views, resources or the fragment manager after
                // the fragment was detached while the request was running.
                if (isAdded()) {
                    revertSwitch(hidePhone, state);
                }
            }
            public void handleResponse(AutoShareTravelReponse response){
                if (isAdded()) {
                    // Only a non-null reply with errno 0 counts as success; the switch is set from
                    // state again and the state is then written locally through doSaveLocal.
                    if (response != null && response.errno == 0) {
                        switchBar.setChecked(state.hidephone);
                        AutoShareTravelManager.getInstance(getContext().getApplicationContext()).doSaveLocal();
                    } else {
                        revertSwitch(hidePhone, state);
                    }
                }
            }
        });
    }

    private void revertSwitch(boolean destState, AutoShareTravelState state){
        // Example: the user turns the switch on, so destState is true; on failure the dialog
        // offers a retry with true, while state.hidephone and the switch go back to false.
        showSaveFailDialog(destState);
        state.hidephone = !destState;
        switchBar.setChecked(state.hidephone);
    }
    private void showSaveFailDialog(final boolean hidePhone){
        // The dialog cannot be cancelled or closed, so the user leaves it only through retry,
        // which resends the same hidePhone value, or cancel, which keeps the reverted value.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
        builder.setIcon(com.didi.passenger.sdk.R.drawable.common_dialog_icon_info)
                .setCancelable(false)
                .setCloseVisible(false)
                .setMessage(getResources().getString(com.didi.passenger.sdk.R.string.travel_safety_save_fail))
                .setPositiveButton(com.didi.passenger.sdk.R.string.auto_travel_safety_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        saveHidePhone(hidePhone);
                    }
                })
                .setPositiveButtonDefault()
                .setNegativeButton(com.didi.passenger.sdk.R.string.cancel, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButtonDefault();
        dialog = builder.create();
        dialog.show(getFragmentManager(), "asfailed");
    }

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }
}
