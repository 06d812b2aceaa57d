/*
 * Shows the emergency-alarm screen: a title bar, a button that opens a help web page, a read-only
 * list of saved emergency contacts and, where the locale allows, a button to manage those contacts
 * and a notice line. The views are found and wired once in onCreateView. The contact list and
 * notice text are reloaded from EmergencyContacterManager in every onResume, so edits made in the
 * contact manager screen show up on return. Back navigation goes through the BusinessContext
 * navigation, so setBusinessContext must be called before the back arrow is tapped.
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
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.emergencycontacter.DContacterView;
import com.didi.sdk.emergencycontacter.EmergencyContacter;
import com.didi.sdk.emergencycontacter.EmergencyContacterManager;
import com.didi.sdk.sidebar.setup.components.StateButton;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.sdk.webview.WebActivity;

import java.util.List;

public class OneAlarmFragment extends Fragment implements View.OnClickListener,IComponent{

	private CommonTitleBar titleBar = null;
	private StateButton listenButton = null;
	private DContacterView contacterView = null;
	private StateButton contacterManagerButton = null;
	private TextView noticeText = null;
	private BusinessContext businessContext;
	
	/**
	 * Fixed page opened by openListenPage in a WebActivity, with the listen-button string as its
	 * title.
	 */
	private static final String LISTEN_URL = "https://static.ridehail.example/gulfstream/webapp/h5/project_5211/index.html";

	public OneAlarmFragment() {
		super();
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		 View contentView = inflater.inflate(R.layout.one_alarm_fragment, container,false);
		 
		 initViews(contentView);
		 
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
	}


	/**
	 * Casts assume the one_alarm_fragment layout holds these ids with these view types; a missing
	 * id would make the following setters fail.
	 */
	private void initViews(View rootView) {
		if(rootView == null) {
			return;
		}

		titleBar = (CommonTitleBar)rootView.findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.one_alarm);
		titleBar.setLeftBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		listenButton = (StateButton)rootView.findViewById(R.id.one_alarm_listen_btn);
		listenButton.setTitle(R.string.one_alarm_listen);
		listenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openListenPage();
			}
		});

		contacterView = (DContacterView)rootView.findViewById(R.id.contacter_container);
		// The contact list is display-only here; selection belongs to the separate contact manager
		// screen.
		contacterView.setCheckable(false);
		
		contacterManagerButton = (StateButton)rootView.findViewById(R.id.contacter_manager_btn);

		noticeText = (TextView)rootView.findViewById(R.id.alarm_notice);
		
		// When the locale store asks to hide non-Chinese features, both the manage button and the
		// notice are removed (GONE), and the manage button never gets a click listener.
		if(MultiLocaleStore.getInstance().hideForNotChinese()) {
			contacterManagerButton.setVisibility(View.GONE);
			noticeText.setVisibility(View.GONE);
		} else {
			contacterManagerButton.setTitle(R.string.manage_emergency_contacter);
			contacterManagerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openContacterManager();
				}
			});
		}
	}
	
	/**
	 * Starts the contact manager by implicit action string, so it relies on an activity registered
	 * for that action in the manifest.
	 */
	private void openContacterManager() {
		Intent intent = new Intent();
    	intent.setAction("didi.passenger.intent.action.EmergencyContacterActivity");
    	startActivity(intent);
	}

	/**
	 * Refreshing here rather than in onCreateView picks up contacts added or removed while the
	 * manager activity was in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshContacters();
	}
	
	/**
	 * Null checks cover calls made before initViews has assigned the views.
	 */
	private void refreshContacters() {
		if(contacterView != null) {
			List<EmergencyContacter> list = EmergencyContacterManager.getInstance(getContext()).getAllContacters();
			// Passes the whole stored list, then hides the check boxes, matching the non-checkable
			// setting from initViews.
			contacterView.setUpView(list,null,true);
			contacterView.hideCheckBox();
		}
		
		if(noticeText != null) {
			List<EmergencyContacter> contacters = EmergencyContacterManager.getInstance(getContext()).getAllContacters();

			boolean hasContacter = false;
			// A null list and an empty list are treated the same, selecting the no-contact text.
			if (contacters != null && contacters.size() != 0) {
				hasContacter = true;
			}

			if (hasContacter) {
				noticeText.setText(R.string.emergency_contacter);
			} else {
				noticeText.setText(R.string.emergency_contacter_title);
			}
		}
	}


	private boolean isSupported() {
		return true;
	}


	/**
	 * Pops this fragment off the navigation stack owned by the BusinessContext; a null context
	 * here would throw.
	 */
	private void goBack() {
		getBusinessContext().getNavigation().popBackStack();
	}
	
	/**
	 * Builds an explicit intent to WebActivity with "title" and "url" extras, the key names
	 * WebActivity reads for this route.
	 */
	private void openListenPage() {
		Intent intent = new Intent();
		intent.setClass(getContext(), WebActivity.class);
		intent.putExtra("title", getContext().getResources().getString(R.string.one_alarm_listen));
		intent.putExtra("url", LISTEN_URL);
		
		startActivity(intent);
		
	}
}
