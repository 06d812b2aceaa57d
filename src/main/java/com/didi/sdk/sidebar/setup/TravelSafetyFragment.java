/*
 * Builds the travel-safety settings screen with three entries: auto share trip, one-tap alarm and
 * an in-car camera switch. The auto-share and alarm buttons open their fragments through the
 * BusinessContext navigation. The camera switch mirrors an integer kept in SideBarConfigeSpManager
 * (1 on, 2 off, anything else hides it), which is shown from local storage, refreshed after a
 * server sync and uploaded in onPause if it changed. The view can also be opened with a "path"
 * argument that jumps straight to a sub-screen via onTravel.
 */
package com.didi.sdk.sidebar.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.app.TheOneTravelPath;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.components.StateButton;
import com.didi.sdk.sidebar.setup.components.SwitcherButtonWithDescription;
import com.didi.sdk.sidebar.setup.manager.AutoShareTravelManager;
import com.didi.sdk.sidebar.setup.model.AutoShareTravelState;
import com.didi.sdk.sidebar.setup.model.TravelCarCameraResponse;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.sidebar.setup.request.TravelCarCameraRequest;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class TravelSafetyFragment extends Fragment implements View.OnClickListener,IComponent,TheOneTravelPath {

	private CommonTitleBar titleBar = null;
	private StateButton autoShareButton = null;
	private StateButton oneAlarmButton = null;
	private SwitcherButtonWithDescription cameraSwitch;
	private BusinessContext businessContext;

	/**
	 * Fragment arguments kept until onCreateView can act on them; cleared once a path has been
	 * handled or the view is destroyed.
	 */
	private Bundle arguments = null;
	
	/**
	 * Camera state seen when the view was built or last synced; onPause uploads only if the stored
	 * value has moved away from this.
	 */
	private int cameraState;

	/**
	 * Set in onDestroyView so late network callbacks skip touching views that are no longer
	 * attached.
	 */
	private boolean viewDestroyed;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.travel_safety, container,false);
		// Reset on each new view, because a fragment on the back stack can have its view destroyed
		// and rebuilt.
		viewDestroyed = false;
		initViews(contentView);
		// onTravel runs after initViews because it clicks autoShareButton, which must already be
		// bound; a handled path is dropped so a rebuilt view does not repeat the jump.
		if (arguments != null && onTravel(arguments)) {
			arguments = null;
		}
		return contentView;
	}

	@Override
	public BusinessContext getBusinessContext() {
		return businessContext;
	}

	@Override
	public void setBusinessContext(BusinessContext businessContext) {
		this.businessContext = businessContext;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	private void initViews(View rootView) {
		if(rootView == null) {
			return;
		}

		titleBar = (CommonTitleBar)rootView.findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.travel_safety);
		titleBar.setLeftBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		titleBar.setTitleBarLineVisible(View.GONE);

		autoShareButton = (StateButton)rootView.findViewById(R.id.autoShareTravel);
		if(MultiLocaleStore.getInstance().hideForNotChinese()) {
			autoShareButton.setVisibility(View.GONE);
		} else {
			autoShareButton.setTitle(R.string.auto_share_travel);
			autoShareButton.setBottomDividerVisibility(true);
			autoShareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =  new Intent(getBusinessContext().getContext(), AutoShareTravelFragment.class);
					getBusinessContext().getNavigation().transition(getBusinessContext(), intent);
				}
			});
			// The stored share state only sets the status label; when it is null the label is left
			// unset.
			AutoShareTravelState state = AutoShareTravelManager.getInstance(getContext()).getAutoShareState();
			if(state != null) {
				if(state.mOpen) {
					autoShareButton.setState(R.string.auto_share_travel_opend);
					// Seeing the open state records in the manager that the feature has been used.
					AutoShareTravelManager.getInstance(getContext()).setUsedState();
				} else {
					autoShareButton.setState(R.string.auto_share_travel_closed);
				}
			}
		}

		oneAlarmButton = (StateButton)rootView.findViewById(R.id.onealarm);
		oneAlarmButton.setTitle(R.string.one_alarm);
		oneAlarmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(getBusinessContext().getContext(), OneAlarmFragment.class);
				getBusinessContext().getNavigation().transition(getBusinessContext(), intent);
			}
		});

		cameraSwitch = (SwitcherButtonWithDescription) rootView.findViewById(R.id.travelCarCamera);
		cameraSwitch.setTitle(R.string.travel_monitoring);
		cameraSwitch.setDescription(R.string.travel_monitoring_description);
		// Each toggle writes straight to local storage; nothing is sent to the server until
		// onPause.
		cameraSwitch.setOnStateChangedListener(new SwitchBar.OnChangedListener() {
			@Override
			public void OnChanged(SwitchBar switchBar, boolean on) {
				// 1 = on, 2 = off
				SideBarConfigeSpManager.getInstance(getContext()).put(SideBarConfiger.CAR_CAMERA_STATE, on ? 1 : 2);
			}
		});
		// Shows the last stored value at once, before the server reply arrives.
		cameraState = getCameraState();
		applyCameraState(cameraState);
		// The switch shows by the state the server keeps: load it, then show it.
		TravelCarCameraRequest.getInstance(getContext()).syncFromServer(new RpcService.Callback<TravelCarCameraResponse>() {
			@Override
			public void onSuccess(TravelCarCameraResponse response) {
				// The sync is expected to update the stored value, so it is re-read rather than
				// taken from the response; a failed sync leaves the local value showing.
				cameraState = getCameraState();
				applyCameraState(cameraState);
			}

			@Override
			public void onFailure(IOException e) {
			}
		});
	}

	/**
	 * Example: 1 shows the switch on with its description hidden, 2 shows it off with the
	 * description visible.
	 */
	private void applyCameraState(int state) {
		if (viewDestroyed) {
			return;
		}

		switch (state) {
			case 1:
				cameraSwitch.setVisibility(View.VISIBLE);
				cameraSwitch.open();
				cameraSwitch.hideDescription();
				break;
			case 2:
				cameraSwitch.setVisibility(View.VISIBLE);
				cameraSwitch.close();
				cameraSwitch.showDescription();
				break;
			// Covers any stored value other than 1 or 2, hiding the camera row entirely.
			default:
				cameraSwitch.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uploadCameraState();
	}

	/**
	 * Example: the view loaded with 2, the user turned the switch on, storage now holds 1, so 1 is
	 * sent; a stored value of 0 or below is never sent.
	 */
	private void uploadCameraState() {
		int state = getCameraState();
		if (cameraState != state && state >0) {
			TravelCarCameraRequest.getInstance(getContext())
					.updateUserTravelCarCameraInSetting(state, new RpcService.Callback<TravelCarCameraResponse>() {
						@Override
						public void onSuccess(TravelCarCameraResponse travelCarCameraResponse) {
							handleResponse(travelCarCameraResponse) ;
						}

						public void handleResponse(TravelCarCameraResponse response) {
							// Any non-zero response code re-reads storage and redraws the switch,
							// going through the viewDestroyed guard in case the view is already
							// gone.
							if (response.code != 0) {
								applyCameraState(getCameraState());
							}
						}

						@Override
						public void onFailure(IOException e) {

						}
					});
		}
	}

	private int getCameraState() {
		return SideBarConfigeSpManager.getInstance(getContext()).getInt(SideBarConfiger.CAR_CAMERA_STATE);
	}

	private void goBack() {
		getBusinessContext().getNavigation().popBackStack();
	}

	/**
	 * Returns true only for a path this screen knows, which tells onCreateView to drop the
	 * arguments.
	 */
	@Override
	public boolean onTravel(@Nullable Bundle paths) {
		if (paths == null) {
			return false;
		}

		String path = paths.getString("path");
		if (path == null) {
			return false;
		}

		switch (path) {
			case "travel_autoshare":
				// Reuses the button's listener, so the jump opens AutoShareTravelFragment the same
				// way a tap would; a hidden button has no listener attached.
				autoShareButton.performClick();
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so a view rebuilt from the back stack does not act on the original path again.
		viewDestroyed = true;
		arguments = null;
	}
	
}
