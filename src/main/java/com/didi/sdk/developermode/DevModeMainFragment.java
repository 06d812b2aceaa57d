/*
 * Shows a developer settings screen: it reads stored values through DevModePreference, lets the
 * user change them in memory, and writes them back only when the save button is pressed, after
 * which the app is shut down. onCreateView fills the view fields, sets up the title bar, loads
 * stored flags into button labels and the environment spinner, then attaches listeners. It keeps
 * that order because each later step uses fields assigned by an earlier one. Choosing a spinner
 * entry fills the URL and push address fields for that environment, and saveUrlSettings later
 * parses those fields. Most toggles and dialogs only change fields of this fragment, so leaving
 * without saving drops them, while the omega toggle applies and stores its value at once.
 */
package com.didi.sdk.developermode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.didi.one.login.net.LoginAPI;
import com.didi.passenger.sdk.R;
import com.didi.sdk.fusionbridge.FusionWebActivity;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.publicservice.general.ConstantUtils;

import java.lang.ref.WeakReference;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DevModeMainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private CommonTitleBar titleBar;

    private TextView passportUrlText;
    private EditText pushIpEdit;
    private EditText commonApiEdit;
    private TextView versionInfoText;
    private EditText helpServiceEdit;

    private Button misOpenBtn;
    private Button misTestBtn;
    private Button pacificBtn;
    private Button saveBtn;
    private Button publicServiceBtn;
    private Button sidebarSwitchBtn;
    private EditText pushFileIpEdit;
    private TextView sdkVersionText;

    /**
     * These flags hold the pending values shown on screen; savePreferences is the only place that
     * writes them back to DevModePreference.
     */
    private boolean misConfigFlag;
    private boolean sideBarSwitchFlag;
    private boolean misConfigTestFlag;//mis test 模式开关
    private boolean pacificSwitchFlag;//通过太平洋模拟经纬度功能开关
    private boolean publicServiceEnvFlag;//选择运营和号码保护线上还是线下环境
    private boolean preEnableFlag;
    private boolean webViewDebugFlag;

    /**
     * Set in onAttach and used as the Context for every preference read and write, so it must be
     * assigned before onCreateView runs.
     */
    private Activity activity;
    private View rootView;

    private List<String> envTypeMeanings;
    private ArrayAdapter<String> envAdapter;
    private Spinner passportSpinner;

    /**
     * Tracks the environment last picked in the spinner; saveUrlSettings reads it to decide
     * whether the push and common API fields are stored.
     */
    private DevModeUtil.DevEnvironment devEnvironment;

    /**
     * Enum ordinals cached for onItemSelected. The code treats a spinner position and an enum
     * ordinal as the same number: loadPreferences selects position devEnvironment.ordinal().
     */
    private static final int releaseEnvIndex = DevModeUtil.DevEnvironment.RELEASE.ordinal();
    private static final int debugEnvIndex = DevModeUtil.DevEnvironment.DEBUG.ordinal();
    private static final int undefineEnvIndex = DevModeUtil.DevEnvironment.UNDEFINE.ordinal();

    /**
     * Prefixes that the dialog handlers write in front of the new flag value, replacing the text
     * the button had before.
     */
    private String misConfigLabel = "mis配置网络开关: ";
    private String misTestLabel = "mis test模式: ";
    private String sideBarLabel = "侧边栏新版本标志位: ";
    private String pacificLabel = "Pacific模拟地址: ";
    private ToggleButton omegaBtn;
    private boolean httpDnsFlag;
    private ToggleButton httpDnsBtn;
    private boolean uploadOomFlag;
    private ToggleButton uploadOomBtn;
    private ToggleButton preBtn;

    private ToggleButton webViewBtn;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that preference calls and dialogs have a Context even in code that does not go
        // through getActivity().
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The remaining calls must run in this order: initViews assigns every view field that the
        // other three dereference.
        rootView = inflater.inflate(R.layout.f_dev_mode_main, container, false);
        initViews();
        setupTitleBar();
        loadPreferences();
        bindListeners();
        return rootView;
    }

    //监听事件
    @Override
    public void onClick(View v) {
        // Views are matched by id; a click from any view not listed here does nothing.
        int vid = v.getId();
        if (vid == R.id.mis_open_btn) {
            showMisConfigDialog();
        } else if(vid == R.id.mis_test_btn){
            showMisTestDialog();
        } else if(vid == R.id.save_btn) {
            savePreferences();
        } else if(vid == R.id.public_service_btn) {
            showEnvSwitchDialog();
        } else if(vid == R.id.sidebar_switch) {
            showSidebarDialog();
        } else if(vid == R.id.pacific_btn) {
            showPacificDialog();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
        // Each branch fills every address field from the source for that environment and records
        // the choice in devEnvironment. An index matching no ordinal changes nothing.
        if(index == releaseEnvIndex) {
            // Release values come from the online config and are shown read-only; saveUrlSettings
            // does not store them for RELEASE anyway.
            setEditorsEnabled(false);
            passportUrlText.setText(LoginAPI.getPassportURL());
            pushIpEdit.setText(TPushConfig.getPushAndPortStr());
            pushFileIpEdit.setText(TPushConfig.TPushOnLineConfig.DEFAULT_PUSH_FILE_IP + ":" + TPushConfig.TPushOnLineConfig.DEFAULT_PUSH_FILE_PORT);
            commonApiEdit.setText("https://common.release.example");
            helpServiceEdit.setText(SetupH5Provider.getHelpService());
            devEnvironment = DevModeUtil.DevEnvironment.RELEASE;
        } else if(index == debugEnvIndex) {
            // Debug fills the fields with test hosts joined as "ip:port" and leaves them editable,
            // so saveUrlSettings can split them on save.
            setEditorsEnabled(true);
            passportUrlText.setText("http://passport.qa.example/passport");
            pushIpEdit.setText(TPushConfig.getPushIpTest() + ":" + TPushConfig.getPushPortTest());
            pushFileIpEdit.setText(TPushConfig.getPushFileIpTest() + ":" + TPushConfig.getPushFilePortTest());
            commonApiEdit.setText("http://common.qa.example/qa");
            helpServiceEdit.setText(SetupH5Provider.getTestHelpService());
            devEnvironment = DevModeUtil.DevEnvironment.DEBUG;
        } else if(index == undefineEnvIndex) {
            // Undefined shows whatever addresses are currently configured, editable, so the user
            // can enter custom hosts.
            setEditorsEnabled(true);
            passportUrlText.setText(LoginAPI.getPassportURL());
            pushIpEdit.setText(TPushConfig.getsPushIP() + ":" + TPushConfig.getsPushPort());
            pushFileIpEdit.setText(TPushConfig.getsPushFileIP() + ":" + TPushConfig.getsPushFilePort());
            commonApiEdit.setText(LoginAPI.getCommonURL(activity.getApplicationContext()));
            helpServiceEdit.setText(SetupH5Provider.getHelpService());
            devEnvironment = DevModeUtil.DevEnvironment.UNDEFINE;
        }
    }

    /**
     * Only the three address fields that saveUrlSettings parses are toggled; helpServiceEdit stays
     * editable in every environment.
     */
    private void setEditorsEnabled(boolean enabled) {
        pushIpEdit.setEnabled(enabled);
        pushFileIpEdit.setEnabled(enabled);
        commonApiEdit.setEnabled(enabled);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //UI初始化
    private void initViews() {
        sdkVersionText = (TextView) rootView.findViewById(R.id.sdk_version);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        passportSpinner = (Spinner) rootView.findViewById(R.id.passport_spinner);
        passportUrlText = (TextView) rootView.findViewById(R.id.pass_port_txt);
        pushIpEdit = (EditText) rootView.findViewById(R.id.push_port_txt);
        commonApiEdit = (EditText) rootView.findViewById(R.id.commonapi_txt);
        pushFileIpEdit = (EditText) rootView.findViewById(R.id.push_file_port_txt);
        helpServiceEdit = (EditText) rootView.findViewById(R.id.help_service_text);
        misOpenBtn = (Button) rootView.findViewById(R.id.mis_open_btn);
        sidebarSwitchBtn = (Button) rootView.findViewById(R.id.sidebar_switch);
        misTestBtn = (Button) rootView.findViewById(R.id.mis_test_btn);
        saveBtn = (Button) rootView.findViewById(R.id.save_btn);
        pacificBtn = (Button) rootView.findViewById(R.id.pacific_btn);

        omegaBtn = (ToggleButton) rootView.findViewById(R.id.omega_btn);


        preBtn = (ToggleButton) rootView.findViewById(R.id.pre_btn);
        // The pre and web view debug toggles start from their stored values, and their listeners
        // only copy the new state into a field, so nothing is stored until save.
        preEnableFlag = DevModePreference.getPreEnable(getActivity());
        preBtn.setChecked(preEnableFlag);
        preBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                preEnableFlag = b;
            }
        });

        webViewDebugFlag = DevModePreference.getWebViewDebugEnable(getActivity());
        webViewBtn = (ToggleButton) rootView.findViewById(R.id.webview_btn);
        webViewBtn.setChecked(webViewDebugFlag);
        webViewBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                webViewDebugFlag = b;
            }
        });
        // Opens a debug page in WebActivity, passing the WebViewModel under the "web_view_model"
        // extra key.
        rootView.findViewById(R.id.webview_debug_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                WebViewModel model = new WebViewModel();
                model.url = "http://203.0.113.10/invoker/debug.html";
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("web_view_model", model);

                startActivity(intent);
            }
        });

        // Does the same as the button above, but opens FusionWebActivity with a different page
        // URL.
        rootView.findViewById(R.id.fusion_webview_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewModel model = new WebViewModel();
                model.url = "http://203.0.113.10/invoker/merge.html";
                Intent intent = new Intent(getActivity(), FusionWebActivity.class);
                intent.putExtra("web_view_model", model);

                startActivity(intent);
            }
        });

        // Unlike the other toggles, this one takes effect and is stored in its change listener, so
        // it does not wait for the save button.
        omegaBtn.setChecked(DevModePreference.getOmegaSDKDebugFlag(getContext()));
        omegaBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                OmegaSDK.setDebugModel(b);
                DevModePreference.setOmegaSDKDebugFlag(getContext(), b);
            }
        });

        versionInfoText = (TextView) rootView.findViewById(R.id.version_info);
        publicServiceBtn = (Button) rootView.findViewById(R.id.public_service_btn);

        httpDnsFlag=DevModePreference.getHttpDnsEnable(getContext());
        httpDnsBtn = (ToggleButton) rootView.findViewById(R.id.btn_httpdns);
        httpDnsBtn.setChecked(httpDnsFlag);
        httpDnsBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                httpDnsFlag=b;
            }
        });

        uploadOomBtn=(ToggleButton)rootView.findViewById(R.id.btn_isuploadoom);
        // Each change is also logged under the "leakcanarytest" tag; the value is stored only on
        // save.
        uploadOomFlag=DevModePreference.getIsUploadoomFlag(getContext());
        uploadOomBtn.setChecked(uploadOomFlag);
        uploadOomBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                uploadOomFlag=b;
                Log.d("leakcanarytest","mIsUploadoomEnable:"+uploadOomFlag);
            }
        });
    }

    private void setupTitleBar() {
        titleBar.setTitle("开发者选项");
        // The back arrow closes the host activity with the slide animation pair that
        // savePreferences also uses.
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
    }

    //设置spinner和button文本
    private void loadPreferences() {
        // Reads every stored flag, then appends it to each button's layout text. For example, a
        // layout label "mis配置网络开关: " with a stored false shows "mis配置网络开关: false".
        misConfigFlag = DevModePreference.getMisConfigFlag(this.activity);
        sideBarSwitchFlag = DevModePreference.getSideBarSwitchFlag(this.activity);
        misConfigTestFlag = DevModePreference.getMisConfigTestFlag(this.activity);
        // The stored ordinal is mapped back to an enum value, and its ordinal later picks the
        // spinner position.
        devEnvironment = DevModeUtil.DevEnvironment.getDevEnvironmentByOrdinal(DevModePreference.getDevEnvironmentFlag(this.activity));
        publicServiceEnvFlag = DevModePreference.getPublicServiceEnvironmentFlag(this.activity);
        preEnableFlag = DevModePreference.getPreEnable(activity);
        webViewDebugFlag = DevModePreference.getWebViewDebugEnable(activity);
        pacificSwitchFlag = DevModePreference.getPacificSwitchFlag(this.activity);
        envTypeMeanings = DevModeUtil.DevEnvironment.getDevEnvironmentTypeMeanings();
        envAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, envTypeMeanings);
        misOpenBtn.setText(misOpenBtn.getText().toString() + misConfigFlag);
        sidebarSwitchBtn.setText(sidebarSwitchBtn.getText().toString() + sideBarSwitchFlag);
        misTestBtn.setText(misTestBtn.getText().toString() + misConfigTestFlag);
        publicServiceBtn.setText(publicServiceBtn.getText().toString() + (publicServiceEnvFlag ? "线上" : "线下"));
        pacificBtn.setText(pacificLabel + (pacificSwitchFlag ? "true" : "false"));
        sdkVersionText.setText("SDK版本：99.4.66");
        // Version info is fetched on a background thread, and the result is written into
        // versionInfoText when it arrives.
        new DevAsyncTask(versionInfoText).execute(getActivity());
        envAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        passportSpinner.setAdapter(envAdapter);
        // The listener is attached later in bindListeners, so this initial selection is made
        // before onItemSelected is wired.
        passportSpinner.setSelection(devEnvironment.ordinal());
    }

    /**
     * Loads the version string off the main thread and posts it to a view that is held weakly, so
     * a pending task does not keep the view reachable.
     */
    public class DevAsyncTask extends AsyncTask<Context, Void, String> {

        private WeakReference<View> viewRef;

        public DevAsyncTask(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected String doInBackground(Context... args) {
            // A null Context yields an empty string instead of a lookup.
            return args[0] != null ? DevModeUtil.getVersionInfo(args[0]) : "";
        }

        @Override
        protected void onPostExecute(String result) {
            // If the view has been collected, or is not a TextView, the result is dropped.
            Object view = viewRef.get();
            if (view instanceof TextView) {
                ((TextView) view).setText(result);
            }
        }
    }

    //初始化监听
    private void bindListeners() {
        // The spinner and all six buttons route to this fragment's onItemSelected and onClick.
        misOpenBtn.setOnClickListener(this);
        misTestBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        publicServiceBtn.setOnClickListener(this);
        sidebarSwitchBtn.setOnClickListener(this);
        pacificBtn.setOnClickListener(this);
        passportSpinner.setOnItemSelectedListener(this);
    }

    //展示弹窗开关
    private void showMisConfigDialog() {
        // On confirm, the label shows the negated value first and the flag is then flipped. From
        // false, the button reads "mis配置网络开关: true" and misConfigFlag becomes true.
        DevModeUtil.showConfirmDialog(activity, "是否使用网络mis配置", "当前标识为:" + misConfigFlag, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                misOpenBtn.setText(misConfigLabel + !misConfigFlag);
                misConfigFlag = !misConfigFlag;
            }
        });
    }

    private void showSidebarDialog() {
        // Same confirm-then-flip pattern as the mis config dialog; the new value is only kept in
        // memory until save.
        DevModeUtil.showConfirmDialog(activity, "是否是新版侧边栏", "当前标识为:" + sideBarSwitchFlag, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                sidebarSwitchBtn.setText(sideBarLabel + !sideBarSwitchFlag);
                sideBarSwitchFlag = !sideBarSwitchFlag;
            }
        });
    }

    //弹窗
    private void showPacificDialog() {
        // Flips pacificSwitchFlag on confirm, with the label written from the negated value before
        // the flip so it shows the new state.
        DevModeUtil.showConfirmDialog(activity, "是否使用太平洋业务提供的模拟经纬度 模式", "当前标识为:" + pacificSwitchFlag, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                pacificBtn.setText(pacificLabel + !pacificSwitchFlag);
                pacificSwitchFlag = !pacificSwitchFlag;
            }
        });
    }

    private void showMisTestDialog() {
        // Flips misConfigTestFlag on confirm, following the same pattern; nothing is stored until
        // savePreferences.
        DevModeUtil.showConfirmDialog(activity, "是否使用mis test 模式", "当前标识为:" + misConfigTestFlag, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                misTestBtn.setText(misTestLabel + !misConfigTestFlag);
                misConfigTestFlag = !misConfigTestFlag;
            }
        });
    }

    //环境切换
    private void showEnvSwitchDialog() {
        DevModeUtil.showConfirmDialog(activity, "环境切换", "确认切换运营广告环境和号码保护环境？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Uses == on the two values, so this branch runs only when getRCServerUrl()
                // returns the same object held in URL_RC_SERVER. That case sets the flag to false
                // (offline); any other value sets it to true (online).
                if (ConstantUtils.URL_RC_SERVER == ConstantUtils.getRCServerUrl()) {
                    publicServiceEnvFlag = false;
                    publicServiceBtn.setText("运营和号码保护环境切换:线下");
                } else {
                    publicServiceBtn.setText("运营和号码保护环境切换:线上");
                    publicServiceEnvFlag = true;
                }
            }
        });
    }

    //保存设置
    private void savePreferences() {
        // Every pending flag is written before saveUrlSettings and the delayed exit, so all values
        // are stored before the process goes away.
        DevModePreference.setDevEnvironmentFlag(this.activity, this.devEnvironment.ordinal());
        DevModePreference.setMisConfigFlag(this.activity, misConfigFlag);
        DevModePreference.setMisConfigTestFlag(this.activity, misConfigTestFlag);
        DevModePreference.setPublicServiceEnviornmentFlag(this.activity, publicServiceEnvFlag);
        DevModePreference.setSideBarSwitchFlag(this.activity, sideBarSwitchFlag);
        DevModePreference.setPreEnabble(this.activity, preEnableFlag);
        DevModePreference.setWebViewDebugEnabble(this.activity, webViewDebugFlag);
        DevModePreference.setPacificSwitchFlag(this.activity, pacificSwitchFlag);
        DevModePreference.setHttpDnsEnable(this.activity,httpDnsFlag);
        DevModePreference.setIsUploadoomFlag(this.activity,uploadOomFlag);
        saveUrlSettings();
        //保存完共通后需要自杀
        ToastUtil.show(activity.getApplication(), "保存成功，即将关闭应用");
        // The 1000 ms delay lets the toast show before the activity finishes and
        // DevModeUtil.exitApp() ends the app.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                DevModeUtil.exitApp();
            }
        }, 1000);
    }

    private void saveUrlSettings() {
        //调试环境和未定义时保存
        if (devEnvironment == DevModeUtil.DevEnvironment.DEBUG || devEnvironment == DevModeUtil.DevEnvironment.UNDEFINE) {
            // Empty fields are skipped, so clearing a field keeps the previously stored value
            // instead of storing an empty one.
            if (!TextUtils.isEmpty(commonApiEdit.getText().toString())) {
                DevModePreference.setCommonApiUrl(this.activity, commonApiEdit.getText().toString());
            }
            if (!TextUtils.isEmpty(pushIpEdit.getText().toString())) {
                String hostAndPort = pushIpEdit.getText().toString();
                if (hostAndPort.contains(":")) {
                    int colonIndex = hostAndPort.lastIndexOf(":");
                    if (colonIndex < hostAndPort.length()) {
                        DevModePreference.setPushIp(this.activity, hostAndPort.substring(0, colonIndex));
                        DevModePreference.setPushPort(this.activity, hostAndPort.substring(colonIndex + 1, hostAndPort.length()));
                    }
                }
            }
            if (!TextUtils.isEmpty(pushFileIpEdit.getText().toString())) {
                String hostAndPort = pushFileIpEdit.getText().toString();
                // Parsed the same way as the push address: split at the last colon, and not stored
                // when there is no colon.
                if (hostAndPort.contains(":")) {
                    int colonIndex = hostAndPort.lastIndexOf(":");
                    if (colonIndex < hostAndPort.length()) {
                        DevModePreference.setPushFileIp(this.activity, hostAndPort.substring(0, colonIndex));
                        DevModePreference.setPushFilePort(this.activity, hostAndPort.substring(colonIndex + 1, hostAndPort.length()));
                    }
                }
            }
        }
        // Unlike the fields above, the help service URL is stored in every environment, including
        // RELEASE, whenever it is not empty.
        if (!TextUtils.isEmpty(helpServiceEdit.getText().toString())) {
            DevModePreference.setHelpServiceUrl(this.activity, helpServiceEdit.getText().toString());
        }
    }
}
