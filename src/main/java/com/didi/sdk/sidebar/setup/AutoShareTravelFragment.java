/*
 * Lets the passenger edit the automatic trip sharing settings held in the AutoShareTravelState
 * object returned by AutoShareTravelManager. onCreateView loads that object, resetting the manager
 * first when it has none, marks the feature as used, and sets each control from one of the
 * object's fields. Each change handler writes its new value into that same object and then calls
 * the manager's saveAndSync, which takes no arguments. Share times are kept as "HH:mm" strings:
 * they are parsed to open the picker and formatted back when a time is chosen.
 */
package com.didi.sdk.sidebar.setup;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.emergencycontacter.EmergencyContacter;
import com.didi.sdk.sidebar.setup.components.StateButton;
import com.didi.sdk.sidebar.setup.components.SwitcherButton;
import com.didi.sdk.sidebar.setup.manager.AutoShareTravelManager;
import com.didi.sdk.sidebar.setup.model.AutoShareTravelState;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.Locale;

/**
 * The automatic trip sharing page (travel safety): whether trips are shared with the emergency
 * contact on their own, in which hours of the day, and whether the phone number is hidden. Every
 * change is kept and synced to the server through AutoShareTravelManager.
 */
public class AutoShareTravelFragment extends Fragment implements IComponent {

    private BusinessContext businessContext;
    /**
     * The object the manager returned; the handlers edit it in place instead of building a new
     * one.
     */
    private AutoShareTravelState state;
    /**
     * Kept as fields so showTimes can refresh the two times after a pick.
     */
    private StateButton startButton;
    private StateButton endButton;

    @Override
    public void setBusinessContext(BusinessContext ctx) {
        businessContext = ctx;
    }

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_auto_share_travel, container, false);
        CommonTitleBar titleBar = (CommonTitleBar) root.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.auto_share_travel);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        AutoShareTravelManager manager = AutoShareTravelManager.getInstance(getContext());
        state = manager.getAutoShareState();
        // With no saved state, the manager is reset and asked again; the code below reads state
        // without checking for null.
        if (state == null) {
            manager.reset();
            state = manager.getAutoShareState();
        }
        // Called every time the page's view is built.
        manager.setUsedState();

        SwitcherButton shareSwitch = (SwitcherButton) root.findViewById(R.id.auto_share_switch);
        shareSwitch.setTitle(R.string.auto_share_travel);
        // The switch is set to the stored value before its listener is attached, so this first
        // setting does not reach the listener or save.
        if (state.mOpen) {
            shareSwitch.open();
        } else {
            shareSwitch.close();
        }
        shareSwitch.setOnStateChangedListener(new SwitchBar.OnChangedListener() {
            @Override
            public void OnChanged(SwitchBar switchBar, boolean checked) {
                // The new value goes into the shared state first, and is then saved and synced.
                state.mOpen = checked;
                save();
            }
        });

        startButton = (StateButton) root.findViewById(R.id.auto_share_start);
        startButton.setTitle(R.string.auto_share_travel_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        endButton = (StateButton) root.findViewById(R.id.auto_share_end);
        endButton.setTitle(R.string.auto_share_travel_end);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
        // Shows the stored times, or empty text when a time is not set.
        showTimes();

        StateButton contacterButton = (StateButton) root.findViewById(R.id.auto_share_contacter);
        contacterButton.setTitle(R.string.emergency_contacter);
        contacterButton.setArrowVisibility(false);
        // Only the first default contact is shown, and none when the list is null or empty; the
        // arrow is hidden and no click handler is set.
        EmergencyContacter contacter = state.mDefaultContacter == null || state.mDefaultContacter.isEmpty()
                ? null : state.mDefaultContacter.get(0);
        contacterButton.setState(contacter == null ? "" : contacter.name);

        SwitcherButton hidePhoneSwitch = (SwitcherButton) root.findViewById(R.id.auto_share_hide_phone);
        hidePhoneSwitch.setTitle(R.string.hide_phone_titel);
        // Same order as the share switch: the value is set before the listener, so only a real
        // change saves.
        if (state.hidephone) {
            hidePhoneSwitch.open();
        } else {
            hidePhoneSwitch.close();
        }
        hidePhoneSwitch.setOnStateChangedListener(new SwitchBar.OnChangedListener() {
            @Override
            public void OnChanged(SwitchBar switchBar, boolean checked) {
                state.hidephone = checked;
                save();
            }
        });
        return root;
    }

    private void pickTime(final boolean start) {
        // The picker opens at the stored time, or at 0:00 when the stored value does not parse;
        // the last constructor argument, true, selects the 24-hour view.
        String time = start ? state.mShareTimeStart : state.mShareTimeEnd;
        int[] hourMinute = parse(time);
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Locale.US keeps the digits ASCII and zero-padded; for example, 7 and 5 become
                // "07:05".
                String picked = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                if (start) {
                    state.mShareTimeStart = picked;
                } else {
                    state.mShareTimeEnd = picked;
                }
                // The buttons are refreshed before saving, so the page shows the new time right
                // away.
                showTimes();
                save();
            }
        }, hourMinute[0], hourMinute[1], true).show();
    }

    /**
     * "HH:mm" as hour and minute; 0:00 for a time that is not one.
     */
    static int[] parse(String time) {
        // For example, "21:30" gives {21, 30}. A null time, "8" with no colon, or "ab:cd" throws
        // inside the try and gives {0, 0}. The range is not checked, so "25:99" gives {25, 99}.
        try {
            String[] parts = time.split(":");
            return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (RuntimeException notATime) {
            return new int[] {0, 0};
        }
    }

    private void showTimes() {
        // Null or empty times show as empty text.
        startButton.setState(TextUtils.isEmpty(state.mShareTimeStart) ? "" : state.mShareTimeStart);
        endButton.setState(TextUtils.isEmpty(state.mShareTimeEnd) ? "" : state.mShareTimeEnd);
    }

    private void save() {
        // Called after every change, so each toggle or time pick is saved and synced on its own.
        AutoShareTravelManager.getInstance(getContext()).saveAndSync();
    }

    private void goBack() {
        // Uses the business navigation's back stack when there is one; otherwise the activity
        // handles back.
        if (businessContext != null && businessContext.getNavigation() != null) {
            businessContext.getNavigation().popBackStack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
