/*
 * Keeps one auto-share travel setting per logged-in user, held in memory and mirrored to
 * SharedPreferences and to a server endpoint. The constructor builds a default state and reads the
 * used-before flag. init then overlays any locally stored JSON and asks the server for its copy,
 * which replaces the state when errno is 0. Every preference key is suffixed with the current
 * login uid, so different accounts never share values. getAutoShareState returns the live object,
 * so changes made to it are what saveAndSync writes locally and uploads.
 */
package com.didi.sdk.sidebar.setup.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.emergencycontacter.EmergencyContacterManager;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.sidebar.setup.model.AutoShareTravelReponse;
import com.didi.sdk.sidebar.setup.model.AutoShareTravelState;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutoShareTravelManager {
	private static final String PREFS_NAME = "auto_share_travel_db";
	private static final String KEY_SHARE_DATA = "auto_share_data";
	/**
	 * Created lazily by getInstance. The Context from the first call is kept for the life of the
	 * process, and contexts passed in later calls are ignored.
	 */
	private static AutoShareTravelManager instance;
	
	private AutoShareTravelState state;
	
	private Context context = null;
	
	private static final String DEFAULT_SHARE_START_TIME = "22:00";
	private static final String DEFAULT_SHARE_END_TIME = "05:00";
	
	/**
	 * Read once in initState from the uid-suffixed key. Only setUsedState sets it to true.
	 */
	private boolean usedAutoShareBefore = false;
	
	private static final String KEY_HAS_USED_AUTO_SHARE = "has_used_autoshare_before";
	
	/**
	 * These go to the server as the type query parameter. Upload (0) sends the state JSON as
	 * params, and download (1) sends an empty params string.
	 */
	private static final int TYPE_UPLOAD = 0;
	private static final int TYPE_DOWNLOAD = 1;
	private static final int DEFAULT_TYPE = TYPE_UPLOAD;
	public static AutoShareTravelManager getInstance(Context context) {
		if(instance == null){
			instance = new AutoShareTravelManager(context);
		}
		return instance;
	}

	/**
	 * initState runs before the field is assigned, so it reads the argument. With a null context
	 * the state stays null and the preferences are not read.
	 */
	private AutoShareTravelManager(Context context){
		initState(context);
		this.context = context;
	}
	
	/**
	 * Local state is loaded first so a value exists while the download is in flight. The server
	 * reply arrives later on the main thread and overwrites it.
	 */
	public void init(){
		// 首先使用本地配置
		loadLocalState();
		// 使用远端配置
		syncFromServer();
	}
	
	public AutoShareTravelState getAutoShareState(){
		return state;
	}
	
	public boolean hasUsedAutoShareBefore(){
		return this.usedAutoShareBefore;
	}
	
	private void syncFromServer(){
		Log.d("autoshare_log", "syncFromServerr");
		requestSync(TYPE_DOWNLOAD, new RpcService.Callback<AutoShareTravelReponse>(){

			@Override
			public void onSuccess(AutoShareTravelReponse response) {
				handleSyncResponse(response);
			}

			@Override
			public void onFailure(IOException reason) {
				Log.d("autoshare_log", "同步自由行程失败");
			}
			private void handleSyncResponse(AutoShareTravelReponse response){
				Log.d("autoshare_log", "同步自由行程成功");
				// A nonzero errno reloads the local copy instead. A null result with errno 0
				// leaves the state unchanged, and onFailure only logs.
				if(response != null){
					// 同步失败使用本地配置
					if(response.errno != 0)
						loadLocalState();
					else if(response.result != null)
						state = response.result;
				}
			}
		});
	}
	
	/**
	 * Preferences are written before the upload starts. The upload's response and any failure are
	 * both ignored.
	 */
	public void saveAndSync(){
		doSaveLocal();
		syncToServer(new RpcService.Callback<AutoShareTravelReponse>(){

			@Override
			public void onSuccess(AutoShareTravelReponse response) {
				handleSyncResponse(response);
			}

			@Override
			public void onFailure(IOException arg0) {
			}
			private void handleSyncResponse(AutoShareTravelReponse response){
				
			}
		});
	}

	/**
	 * The flag is stored under the uid of whoever is logged in at call time.
	 */
	public void setUsedState(){
		this.usedAutoShareBefore = true;
		SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(KEY_HAS_USED_AUTO_SHARE + LoginFacade.getUid(), true);
		editor.apply();
	}
	
	public void syncToServer(RpcService.Callback<AutoShareTravelReponse> callback){
		requestSync(TYPE_UPLOAD, callback);
	}
	
	/**
	 * The RPC service is built before the token check. With a null or empty token nothing is sent
	 * and the callback is never invoked. An upload is also skipped when the state is null.
	 */
	private void requestSync(int type, RpcService.Callback<AutoShareTravelReponse> callback){
		SyncAutoShareTravelService service = new RpcServiceFactory(context).newRpcService(SyncAutoShareTravelService.class, Consts.getCommonApiByEnviroment(context));
		String token = LoginFacade.getToken();
		if(token == null || token.isEmpty()){
			return;
		}
		switch (type) {
		case TYPE_UPLOAD:
			if(state != null){
				service.syncAutoShareTravel(token, state.toJsonString(), type, callback);
			}
			break;
		case TYPE_DOWNLOAD:
			service.syncAutoShareTravel(token, "", type, callback);
		default:
			break;
		}
	}
	
	private void loadLocalState(){
		SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing entry passes an empty string to fromJsonString. A null parse result keeps the
		// current state.
		AutoShareTravelState myState = AutoShareTravelState.fromJsonString(sharedPrefs.getString(KEY_SHARE_DATA + LoginFacade.getUid(), ""));
		if(myState != null){
			state = myState;
		}
	}
	
	public void doSaveLocal(){
		SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    if(state != null){
		    SharedPreferences.Editor editor = sharedPrefs.edit();
		    editor.putString(KEY_SHARE_DATA + LoginFacade.getUid(), state.toJsonString());
		    editor.apply();
	    }
	}
	
	/**
	 * Any exception from preferences, the contact manager or the state setup is printed and
	 * swallowed, so only the steps done before it take effect.
	 */
	private void initState(Context context){
		if(context == null){
			return;
		}
		try{
			SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			usedAutoShareBefore = sharedPrefs.getBoolean(KEY_HAS_USED_AUTO_SHARE + LoginFacade.getUid(), false);
			state = new AutoShareTravelState();
			// 默认未开启
			state.mOpen = false;
			state.mShareTimeStart = DEFAULT_SHARE_START_TIME;
			state.mShareTimeEnd = DEFAULT_SHARE_END_TIME;
			
			// 填充默认联系人
			EmergencyContacterManager emergencyContacterManager = EmergencyContacterManager.getInstance(context);
			List contacterList = emergencyContacterManager.getAllContacters();
			
			// Only the first contact returned by getAllContacters becomes the default. The raw
			// List cast adds it without a type check.
			if (contacterList != null && contacterList.size() > 0){
				// 默认设置联系人
				if(state.mDefaultContacter == null)
					state.mDefaultContacter = new ArrayList<>();
				else
					state.mDefaultContacter.clear();
				((List) state.mDefaultContacter).add(contacterList.get(0));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	public void reset(){
		// 恢复初始化
		this.state = new AutoShareTravelState();
		initState(this.context);
	}
}
