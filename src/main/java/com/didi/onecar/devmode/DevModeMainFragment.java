/*
 * Developer settings page: a spinner picks a server environment and the page shows its passport,
 * push and API endpoints; for UNDEFINE it shows edit fields for API host, push IP and port,
 * comment, activity parameter and a checkbox. onCreateView finds views, sets the title, loads
 * stored state and binds listeners in that order. Saving writes the choice to DevEnvStore and
 * DevModeStorage, then restarts the app through the splash screen after killing the process. The
 * static helpers run a push configuration test with the stored push IP and port when push test
 * mode is on.
 */
package com.didi.onecar.devmode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.didi.dlms.DLMSManager;
import com.didi.hotpatch.Hack;
import com.didi.one.login.net.LoginAPI;
import com.didi.onecar.devmode.push.PushModeChecker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.splash.SplashActivity;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.travel.psnger.service.module.DiDiHostGroupManager;
import com.garmetro.guarana.R;

import java.lang.ref.WeakReference;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DevModeMainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Spinner positions are compared with enum ordinals, so the list from
	 * getDevEnvironmentTypeMeanings must follow the enum order.
	 */
	private static final int releaseEnv = DevModeUtil.DevEnvironment.RELEASE.ordinal();
	private static final int debugEnv = DevModeUtil.DevEnvironment.DEBUG.ordinal();
	private static final int undefinedEnv = DevModeUtil.DevEnvironment.UNDEFINE.ordinal();

	private View rootView;
	private CommonTitleBar titleBar;
	private TextView sdkVersionText;
	private Spinner passportSpinner;
	private TextView passportText;
	private TextView pushText;
	private TextView pushFileText;
	private TextView commonApiText;
	private TextView carApiText;
	private TextView versionInfoText;
	private Button saveButton;
	private Button dlmsButton;
	private CheckBox checkBox;

	private List<String> envList;
	private ArrayAdapter<String> envAdapter;

	private EditText apiEdit;
	private EditText pushIpEdit;
	private EditText pushPortEdit;
	private EditText commentEdit;
	private EditText activityEdit;
	private Activity activity;

	/**
	 * Environment picked on screen; set from storage in initData and by onItemSelected, and
	 * persisted only by saveSettings.
	 */
	private DevModeUtil.DevEnvironment currentEnv;

	public DevModeMainFragment() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the Context for storage calls and for the delayed restart runnable.
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	 @Nullable
	 ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// initViews must run before the other init steps because they use the fields it fills;
		// listeners are bound last.
		rootView = inflater.inflate(R.layout.car_f_dev_mode_main, container, false);
		initViews();
		initTitleBar();
		initData();
		bindListeners();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.car_save_btn) {
			saveSettings();

		} else if (id == R.id.show_dlms_btn) {
			DLMSManager.getInstance().showButton();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each branch sets the endpoint texts, shows or hides the custom fields and records
		// currentEnv; a position matching no ordinal changes nothing.
		if (position == releaseEnv) {
			passportText.setText("passport:https://passport.release.example/passport");
			pushText.setText("push:" + TPushConfig.TPushOnLineConfig.DEFAULT_PUSH_IP + ":" + TPushConfig.TPushOnLineConfig.DEFAULT_PUSH_PORT);
			pushFileText.setText("push_file:" + TPushConfig.TPushOnLineConfig.DEFAULT_PUSH_FILE_IP + ":"
							+ TPushConfig.TPushOnLineConfig.DEFAULT_PUSH_FILE_PORT);
			commonApiText.setText("commonApi:https://common.release.example");

			carApiText.setText("carApi:" + DiDiHostGroupManager.getInstance().getDiDiBizHost());
			carApiText.setVisibility(View.VISIBLE);
			apiEdit.setVisibility(View.GONE);
			commentEdit.setVisibility(View.GONE);
			activityEdit.setVisibility(View.GONE);
			pushIpEdit.setVisibility(View.GONE);
			pushPortEdit.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
			currentEnv = DevModeUtil.DevEnvironment.RELEASE;

		} else if (position == undefinedEnv) {
			passportText.setText("passport:http://passport.test.example/passport");
			pushText.setText("push:10.94.66.30:25269");
			pushFileText.setText("push_file:10.10.10.114:11116");
			commonApiText.setText("commonApi:http://common.test.example/qa");

			carApiText.setVisibility(View.GONE);
			apiEdit.setVisibility(View.VISIBLE);
			commentEdit.setVisibility(View.VISIBLE);
			activityEdit.setVisibility(View.VISIBLE);
			pushIpEdit.setVisibility(View.VISIBLE);
			pushPortEdit.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.VISIBLE);
			currentEnv = DevModeUtil.DevEnvironment.UNDEFINE;

		} else if (position == debugEnv) {
			passportText.setText("passport:http://passport.test.example/passport");
			pushText.setText("push:10.94.66.30:25269");
			pushFileText.setText("push_file:10.10.10.114:11116");
			commonApiText.setText("commonApi:http://common.test.example/qa");

			carApiText.setText("carApi:" + DiDiHostGroupManager.getInstance().getDiDiBizHost());
			carApiText.setVisibility(View.VISIBLE);
			apiEdit.setVisibility(View.GONE);
			commentEdit.setVisibility(View.GONE);
			activityEdit.setVisibility(View.GONE);
			pushIpEdit.setVisibility(View.GONE);
			pushPortEdit.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
			currentEnv = DevModeUtil.DevEnvironment.DEBUG;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void initViews() {
		sdkVersionText = (TextView) rootView.findViewById(R.id.car_sdk_version);
		titleBar = (CommonTitleBar) rootView.findViewById(R.id.car_title_bar);
		passportSpinner = (Spinner) rootView.findViewById(R.id.car_passport_spinner);
		passportText = (TextView) rootView.findViewById(R.id.car_pass_port_txt);
		pushText = (TextView) rootView.findViewById(R.id.car_push_port_txt);
		commonApiText = (TextView) rootView.findViewById(R.id.car_commonapi_txt);
		carApiText = (TextView) rootView.findViewById(R.id.car_api_txt);
		pushFileText = (TextView) rootView.findViewById(R.id.car_push_file_port_txt);
		saveButton = (Button) rootView.findViewById(R.id.car_save_btn);
		dlmsButton = (Button) rootView.findViewById(R.id.show_dlms_btn);
		checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
		apiEdit = (EditText) rootView.findViewById(R.id.car_api_edit);
		pushIpEdit = (EditText) rootView.findViewById(R.id.car_push_ip_edit);
		pushPortEdit = (EditText) rootView.findViewById(R.id.car_push_port_edit);
		commentEdit = (EditText) rootView.findViewById(R.id.car_comment_edit);
		activityEdit = (EditText) rootView.findViewById(R.id.car_activity_edit);
		versionInfoText = (TextView) rootView.findViewById(R.id.car_version_info);
	}

	private void initTitleBar() {
		// The title reads "Developer options".
		titleBar.setTitle("开发者选项");
		titleBar.setLeftBackListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onClick(View v) {
				// Back finishes the hosting activity rather than popping this fragment.
				DevModeMainFragment.this.getActivity().finish();
			}
		});
	}

	private void initData() {
		// The stored ordinal is turned back into an enum, whose ordinal then becomes the spinner
		// position.
		currentEnv = DevModeUtil.DevEnvironment.getDevEnvironmentByOrdinal(DevEnvStore.getEnv(activity));
		envList = DevModeUtil.DevEnvironment.getDevEnvironmentTypeMeanings();
		envAdapter = new ArrayAdapter<String>(activity, R.layout.car_dev_mode_item, envList);
		// Label is the sdk_version string followed by the fixed "200".
		sdkVersionText.setText(getString(R.string.sdk_version) + "200");
		// The version is read on a background thread; the loader holds the text view only weakly.
		new VersionLoader(versionInfoText).execute(new Context[]{getActivity()});
		envAdapter.setDropDownViewResource(R.layout.car_dev_mode_item_checktext);
		passportSpinner.setAdapter(envAdapter);
		passportSpinner.setSelection(currentEnv.ordinal());
		updateApiFields();
	}

	/**
	 * UNDEFINE shows the custom fields and fills them from DevModeStorage; other environments show
	 * the car API host and hide the API, push and checkbox fields.
	 */
	private void updateApiFields() {
		if (currentEnv == DevModeUtil.DevEnvironment.UNDEFINE) {
			carApiText.setText("carApi:" + DiDiHostGroupManager.getInstance().getDiDiBizHost());
			carApiText.setVisibility(View.GONE);
			apiEdit.setVisibility(View.VISIBLE);
			commentEdit.setVisibility(View.VISIBLE);
			activityEdit.setVisibility(View.VISIBLE);
			pushIpEdit.setVisibility(View.VISIBLE);
			pushPortEdit.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.VISIBLE);

			apiEdit.setText(DevModeStorage.getApi(activity));
			commentEdit.setText(DevModeStorage.getComment(activity));
			activityEdit.setText(DevModeStorage.getActivityParam(activity));
			pushIpEdit.setText(DevModeStorage.getPushIp(activity));
			pushPortEdit.setText(DevModeStorage.getPushPort(activity));
			checkBox.setChecked(DevModeStorage.isOptionChecked(activity));
		} else {
			carApiText.setText("carApi:" + DiDiHostGroupManager.getInstance().getDiDiBizHost());
			carApiText.setVisibility(View.VISIBLE);
			apiEdit.setVisibility(View.GONE);
			pushIpEdit.setVisibility(View.GONE);
			pushPortEdit.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		saveButton.setOnClickListener(this);
		dlmsButton.setOnClickListener(this);
		passportSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * DEBUG is refused with a toast saying this connection mode is not supported yet, and nothing
	 * is saved.
	 */
	private void saveSettings() {
		if (currentEnv == DevModeUtil.DevEnvironment.DEBUG) {
			ToastHelper.showLongError(getContext(), "暂不支持此种连接方式");
			return;
		}

		// Saved before the field check, so an UNDEFINE save with a blank required field keeps the
		// new environment but stores no fields and does not restart.
		DevEnvStore.saveEnv(activity, currentEnv.ordinal());
		if (currentEnv == DevModeUtil.DevEnvironment.UNDEFINE) {
			// API, push IP and push port are required after trimming; comment, activity parameter
			// and checkbox may be empty.
			if (StringUtils.isEmpty(apiEdit.getText().toString().trim())
							|| StringUtils.isEmpty(pushIpEdit.getText().toString().trim())
							|| StringUtils.isEmpty(pushPortEdit.getText().toString().trim())) {
				ToastHelper.showLongError(getContext(), "api连接 puship pushport必须填写");
				return;
			}
			DevModeStorage.saveApi(activity, apiEdit.getText().toString().trim());
			DevModeStorage.savePushIp(activity, pushIpEdit.getText().toString().trim());
			DevModeStorage.savePushPort(activity, pushPortEdit.getText().toString().trim());
			DevModeStorage.saveOptionChecked(activity, checkBox.isChecked());
			DevModeStorage.saveComment(activity, commentEdit.getText().toString().trim());
			DevModeStorage.saveActivityParam(activity, activityEdit.getText().toString().trim());
		} else {
			// Leaving UNDEFINE drops all custom values.
			DevModeStorage.clear(activity);
		}

		// Toast says the save worked and the app will restart.
		ToastUtil.show(activity.getApplication(), "保存成功，即将重启应用");
		// After one second the runnable finishes the activity, sets an alarm to open
		// SplashActivity one second later, then kills this process so the app starts fresh with
		// the new settings.
		UiThreadHandler.postDelayed(new Runnable() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void run() {
				activity.finish();
				Application application = activity.getApplication();
				Intent intent = new Intent(application, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent restartIntent = PendingIntent.getActivity(
								application, 0, intent, 16);
				// restart the app through the splash screen after the process is killed
				AlarmHelper.getInstance()
								.setAlarm(application, 1000L, restartIntent);
				// Must come after the alarm is set, or nothing would reopen the app.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 1000L);
	}

	/**
	 * Raw AsyncTask: doInBackground gets the Context array given to execute, and onPostExecute
	 * runs on the UI thread to set the text.
	 */
	public class VersionLoader extends AsyncTask {

		private WeakReference<View> versionViewRef;

		public VersionLoader(View versionView) {
			this.versionViewRef = new WeakReference<>(versionView);
			if (Boolean.FALSE) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {
				}
			}
		}

		protected String loadVersion(Context... params) {
			// Expects at least one element; a null first Context yields an empty string.
			return params[0] != null ? Utils.getCurrentVersion(params[0]) : "";
		}

		protected void showVersion(String version) {
			// If the view has been collected, get returns null, the instanceof test fails and
			// nothing is set.
			View view = versionViewRef.get();
			if (view instanceof TextView)
				((TextView) view).setText(version);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object[] objArg0) {
			return loadVersion((Context[]) objArg0);
		}

		@Override
		protected void onPostExecute(Object resultObj) {
			showVersion((String) resultObj);
		}
	}

	/**
	 * Runs the login test and then the push test with the stored push IP and port plus the push
	 * file host from TPushConfig.
	 */
	public static void testPushMode(Context context) {
		if (isPushTestEnabled(context)) {
			Logger2.log("needToTestPushMode");
			LoginAPI.runTest();
			TPushHelper.testPushConfig(DevModeStorage.getPushIp(context),
							DevModeStorage.getPushPort(context),
							TPushConfig.getsPushFileIP(),
							TPushConfig.getsPushFilePort(), context);
		}
	}

	/**
	 * A null context returns false without checking the mode.
	 */
	public static boolean isPushTestEnabled(Context context) {
		if (context != null) {
			return PushModeChecker.isTestMode(context) && !"release".equalsIgnoreCase("release");
		} else {
			return false;
		}
	}
}
