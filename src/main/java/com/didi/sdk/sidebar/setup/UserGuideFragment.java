/*
 * Lists per-service user guides and opens the chosen one as a web page. BaseSetupFragment supplies
 * the list from getListResId and calls back with click positions; each position maps to a COMD_
 * constant that picks a title and a guide URL. Some items start hidden in initAdapterData and are
 * shown only when SetupStore later posts a matching event: the fast-car status shows the flier and
 * car guides, and a VIP user property shows the company-pay guide. The fragment is registered as a
 * SetupStore receiver for the lifetime of its view, and the first-car guide depends on a remote
 * toggle.
 */
package com.didi.sdk.sidebar.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.passenger.sdk.R;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.sidebar.compatible.MsgAndEventUtil;
import com.didi.sdk.sidebar.compatible.SideBarAdapterReceiver;
import com.didi.sdk.sidebar.http.response.OpenFastCarResponse;
import com.didi.sdk.sidebar.http.response.UserPropertyResponse;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.sidebar.setup.store.SetupStore;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class UserGuideFragment extends BaseSetupFragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Registered after the base view exists, so events from requests started in
		// initAdapterData reach this fragment.
		SetupStore.getInstance().registerReceiver(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Unregistered before the base teardown so no more events arrive for a fragment without a
		// view.
		SetupStore.getInstance().removeReceiver(this);
		super.onDestroyView();
	}

	@Override
	public void onSwitchChecked(int position, boolean enabled) {

	}

	/**
	 * Positions are matched against the COMD_ constants, which start at 1; a position with no case
	 * leaves the model's title and url unset but the page is still launched.
	 */
	@Override
	public void onListItemClicked(int position) {
		WebViewModel webViewModel = new WebViewModel();

		switch (position) {
			case COMD_TAXI:
				webViewModel.title = getString(R.string.guide_taxi);
				webViewModel.url = SetupH5Provider.getTaxiCar();
				break;
			case COMD_CAR:
				webViewModel.title = getString(R.string.guide_car);
				webViewModel.url = SetupH5Provider.getCar(getActivity());
				break;
			case COMD_FILER:
				webViewModel.title = getString(R.string.guide_flier);
				webViewModel.url = SetupH5Provider.getFliter(getActivity());
				break;
			case COMD_BEATLES:
				webViewModel.title = getString(R.string.guide_beatles);
				// The carpool guide uses a fixed page rather than a SetupH5Provider lookup.
				webViewModel.url = "https://static.carpool.example/hybrid/pages/help/help-homePage.html";
				break;
			case COMD_DAIJIA:
				webViewModel.title = getString(R.string.guide_daijia);
                // The designated-driver guide URL depends on the business context's current
                // location.
                webViewModel.url = SetupH5Provider.getUserGuideUrl(getBusinessContext().getLocation());
				break;
			case COMD_BUS:
				webViewModel.title = getString(R.string.guide_bus);
				webViewModel.url = SetupH5Provider.GUIDBOOK_BUS;
				break;
			case COMD_SHIJIA:
				webViewModel.title = getString(R.string.guide_shijia);
				webViewModel.url = SetupH5Provider.getShijia();
				break;
			case COMD_PACIFIC:
				webViewModel.title = getString(R.string.guide_pacific);
				webViewModel.url = SetupH5Provider.GUIDE_PACIFIC;
				break;
			case COMD_COMPANYPAY:
				webViewModel.title = getString(R.string.guide_company_pay);
				webViewModel.url = SetupH5Provider.getRefundUrl();
				break;
			case COMD_SOFA:
				webViewModel.title = getString(R.string.guide_sofa);
				webViewModel.url = SetupH5Provider.getSofa();
				break;
			case COMD_RENT:
				webViewModel.title = getString(R.string.guide_rent);
				webViewModel.url = SetupH5Provider.getRentUrl();
				break;
			case COMD_FIRST_CAR:
				webViewModel.title = getString(R.string.guide_first_car);
				webViewModel.url = SetupH5Provider.getFirstCar(getActivity());
				break;
		}

		// Launched from the business context's Context rather than this fragment's activity.
		Intent intent = new Intent(getBusinessContext().getContext(), WebActivity.class);
		intent.putExtra("web_view_model", webViewModel);
		getBusinessContext().getContext().startActivity(intent);
	}

	@Override
	public int getListResId() {
		return R.array.user_guide_list;
	}

	@Override
	public String getTitle() {
		return getString(R.string.setting_txt_title_user_guide);
	}

	/**
	 * Item ids counting up from 1 in list order; for example COMD_FILER is 1 + 2 = 3 and
	 * COMD_FIRST_CAR is 1 + 11 = 12.
	 */
	private final int COMD_TAXI = 1;//出租车
	private final int COMD_CAR = COMD_TAXI + 1;//专车
	private final int COMD_FILER = COMD_TAXI + 2;
	private final int COMD_BEATLES = COMD_TAXI + 3;// 披头四
	private final int COMD_DAIJIA = COMD_TAXI + 4;// 代驾
	private final int COMD_BUS = COMD_TAXI + 5;
	private final int COMD_SHIJIA = COMD_TAXI + 6;
	private final int COMD_PACIFIC = COMD_TAXI + 7;
	private final int COMD_COMPANYPAY = COMD_TAXI + 8;// 企业支付
	private final int COMD_SOFA = COMD_TAXI + 9;
	public final int COMD_RENT = COMD_TAXI + 10;
	public final int COMD_FIRST_CAR = COMD_TAXI + 11;

	/**
	 * Items that need server confirmation are hidden first, then the matching request is sent; the
	 * receivers below show them again on a positive reply.
	 */
	@Override
	public void initAdapterData() {

		hideItemByComdId(COMD_FILER);
		SetupStore.getInstance().getFastCarStatus(getBusinessContext());

		hideItemByComdId(COMD_COMPANYPAY);
		SetupStore.getInstance().getUserProperty(getActivity());

		// A null toggle is treated like a disallowed one, so the first-car guide shows only when
		// the toggle is present and allows it.
		IToggle toggle = Apollo.getToggle("app_menu_set_guide_limonsine_new");
		if (toggle == null || !toggle.allow()) {
			hideItemByComdId(COMD_FIRST_CAR);
		}
	}

	/**
	 * Picks a receiver by event type, turns the event into a Message and hands it over; unknown
	 * types are ignored.
	 */
	@EventReceiver
	public void onReceive(DefaultEvent event) {
		if (event == null) {
			return;
		}
		SideBarAdapterReceiver adapterReceiver = null;
		switch (event.getType()) {
			case "action_get_fastcar_status":
				adapterReceiver = new OpenFastCarReceiver();
				break;
			case "action_get_user_property":
				adapterReceiver = new UserPropertyReceiver();
				break;
			default:
				break;
		}
		if (adapterReceiver != null) {
			adapterReceiver.onReceive(MsgAndEventUtil.EventToMsg(event));
		}
	}

	public class UserPropertyReceiver implements SideBarAdapterReceiver {
		@Override
		public void onReceive(Message msg) {
			switch (msg.what) {
				// success
				case 1:
					UserPropertyResponse response = (UserPropertyResponse) msg.obj;
					// The comparison is against the literal string "true", so any other value,
					// including null, keeps the company-pay item hidden.
					if (response != null && "true".equals(response.getData().getIs_vip())) {
						// The reply can arrive after the fragment is detached; isAdded stops item
						// changes on a fragment no longer in its activity.
						if (isAdded()) {
							showItemByComdId(COMD_COMPANYPAY);
						}
					}
					break;
			}
		}
	}

	public class OpenFastCarReceiver implements SideBarAdapterReceiver {

		@Override
		public void onReceive(Message msg) {
			switch (msg.what) {
				// success
				case 1:
					OpenFastCarResponse response = (OpenFastCarResponse) msg.obj;
					if (response != null && response.isFastCarOpen()) {
						if (isAdded()) {
							// A single positive fast-car reply reveals both the flier and the car
							// guides.
							showItemByComdId(COMD_FILER, COMD_CAR);
						}
					}
					break;
				// failure
				case 3:
					// The failure code shows a toast rather than changing the list.
					ToastUtil.show(getActivity(), R.string.send_faild);
					break;
			}
		}
	}
}
