/*
 * Holds the current user's emergency contacts in one shared in-memory list that the screens read
 * and edit through add and delete. The list is loaded lazily from a private SharedPreferences
 * file. It sits under a key made of "contacter" plus the logged-in uid, stored as a JSON array of
 * name and phone objects. saveAndSync writes that JSON back and uploads it with operation 0.
 * syncFromServer requests operation 1 and replaces the list with the server's copy on success, and
 * both network calls need a login token and do nothing without one.
 */
package com.didi.sdk.emergencycontacter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.net.LoginAPI;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.emergencycontacter.sync.ContacterReponse;
import com.didi.sdk.emergencycontacter.sync.SyncContacterService;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyContacterManager {
    /**
     * Upper bound used by ableToAdd and by the activity to decide whether to offer an add row; add
     * itself does not check it.
     */
    public static final int MAX_EMERGENCY_CONTACTER = 5;

    private static final String PREFS_NAME = "emergency_contacter_db";

    // 数据表中存储 "contacter" 的 key
    private static final String KEY_PREFIX = "contacter";

    private static EmergencyContacterManager instance = null;
    private List<EmergencyContacter> contacters = null;

    private Context context;
    /**
     * Set after the first load from preferences or after a successful server sync, and until then
     * reads trigger a load.
     */
    private boolean loaded;

    /**
     * Status codes returned by add, which the activity compares against.
     */
    public static class ADDSTATE {
        public static final int SUCESS = 0;
        public static final int EXIST_CONTACTER = 1;
        public static final int INVAILD_CONTACTER = 2;
        public static final int UNKONW_FAILD = 3;
    }

    /**
     * The first caller's context is kept for all later preferences access, and later context
     * arguments are ignored.
     */
    public static EmergencyContacterManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EmergencyContacterManager.class) {
                if (instance == null) {
                    instance = new EmergencyContacterManager(context);
                }
            }
        }
        return instance;
    }

    private EmergencyContacterManager(Context context) {
        this.context = context;
        contacters = new ArrayList<EmergencyContacter>();
    }

    // 获取默认紧急联系人，不为空时，则存在
    public boolean hasContacters() {
        if (!loaded) {
            loadFromPreferences();
            loaded = true;
        }
        return contacters.size() == 0 ? false : true;
    }

    /**
     * Checks the in-memory list without loading it, so it reports true before the first load.
     */
    public boolean ableToAdd() {
        return contacters == null || contacters.size() < MAX_EMERGENCY_CONTACTER;
    }

    // 取所有紧急联系人
    public List<EmergencyContacter> getAllContacters() {
        if (!loaded) {
            loadFromPreferences();
            loaded = true;
        }
        // Returns the live list, not a copy, so callers that change it change the manager's state.
        return contacters;
    }

    // 查询联系人是否已经存在
    public boolean isExist(EmergencyContacter contacter) {
        if(contacters == null) {
            return false;
        }
        return contacters.contains(contacter);
    }

    // 增加一个联系人到列表中
    public int add(EmergencyContacter contacter) {
        int statuse = ADDSTATE.SUCESS;
        // Checks run in order, so a duplicate is reported before a missing phone; e.g. a picked
        // contact with no number gives INVAILD_CONTACTER (2).
        if (contacter == null || contacters == null) {
            statuse = ADDSTATE.UNKONW_FAILD;
        } else if (contacters.contains(contacter)) {
            statuse = ADDSTATE.EXIST_CONTACTER;
        } else if (contacter.phone == null || contacter.phone.length() == 0) {
            statuse = ADDSTATE.INVAILD_CONTACTER;
        } else {
            contacters.add(contacter);
            statuse = ADDSTATE.SUCESS;
        }
        return statuse;
    }

    // 删除某个联系人
    public void delete(EmergencyContacter contacter) {
        if (contacter == null || contacters == null) {
            return;
        }
        // Removes the first contact equal by name and phone.
        if (contacters.contains(contacter)) {
            contacters.remove(contacter);
        }
    }

    // 与服务器同步数据
    public void syncFromServer() {
        requestSync(1, new RpcService.Callback<ContacterReponse>() {
            @Override
            public void onSuccess(ContacterReponse contacterReponse) {
                handleSyncResponse(contacterReponse);
            }

            @Override
            public void onFailure(IOException e) {

            }

            public void handleSyncResponse(ContacterReponse contacterReponse) {
                if (contacterReponse == null) {
                    return;
                }
                // A server error falls back to the stored copy, while a success with a null list
                // leaves everything unchanged.
                if (contacterReponse.errno != 0) {
                    loadFromPreferences();
                } else if (contacterReponse.mEmergencyContacters != null) {
                    contacters.clear();
                    contacters.addAll(contacterReponse.mEmergencyContacters);
                    // Marks the list loaded so a later read does not overwrite the server data
                    // with the stored copy.
                    loaded = true;
                }
            }
        });
    }

    // 保存到sharedPreferences，并且上传服务器
    public void saveAndSync() {
        saveToPreferences();
        uploadContacters();
    }

    // 清除所有联系人
    public void reset() {
        if (contacters != null) {
            contacters.clear();
        }
    }

    // 上传所有联系人到服务器
    private void uploadContacters() {
        requestSync(0, new RpcService.Callback<ContacterReponse>() {
            @Override
            public void onSuccess(ContacterReponse contacterReponse) {
                logUploadResult(contacterReponse);
            }

            @Override
            public void onFailure(IOException e) {
            }

            public void logUploadResult(ContacterReponse contacterReponse) {
                Log.d("EmergencyContacter", "上传服务器成功");
            }
        });
    }

    /**
     * Sends the whole current list as JSON with the given operation; without a token it returns
     * before any request, so the callback is not called.
     */
    private void requestSync(int op, RpcService.Callback<ContacterReponse> cb) {
        RpcServiceFactory factory = DDRpcServiceHelper.getRpcServiceFactory();
        final String baseUrl = LoginAPI.isTestNow() ?
                "http://203.0.113.10:8080" : "https://sync.example";
        SyncContacterService contacterService = factory.newRpcService(SyncContacterService.class, baseUrl);
        String token = LoginFacade.getToken();
        if (token == null || token.isEmpty()) {
            return;
        }
        contacterService.syncContacter(token, toJson(), op, cb);
    }

    // 从sharedPreferences读取所有联系人
    private void loadFromPreferences() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        // The key is per user, and if the stored text cannot be parsed, parseContacters returns
        // null and the list is left as it was.
        String json = prefs.getString(KEY_PREFIX + LoginFacade.getUid(), "");
        List<EmergencyContacter> list = parseContacters(json);
        if (list != null) {
            contacters.clear();
            contacters.addAll(list);
        }
    }

    // 保存所有联系人到sharedPreferences
    private void saveToPreferences() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(KEY_PREFIX + LoginFacade.getUid(), toJson());
        Log.d("EmergencyContacter", "保存到本地的json"+ toJson());
        // apply writes in the background, so the save does not block the caller.
        edit.apply();
    }

    // 将所有联系人转换成Json
    private String toJson() {
        if(contacters == null) {
            return "";
        }
        try {
            JSONArray array = new JSONArray();
            // Null entries are skipped.
            for (EmergencyContacter contacter : contacters) {
                if (contacter != null) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", contacter.name);
                    obj.put("phone", contacter.phone);
                    array.put(obj);
                }
            }
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private List<EmergencyContacter> parseContacters(String json) {
        if (json == null) {
            return null;
        }
        List<EmergencyContacter> list = new ArrayList<EmergencyContacter>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; ++i) {
                JSONObject obj = array.getJSONObject(i);
                EmergencyContacter contacter = new EmergencyContacter();
                // getString throws when a key is missing, so one bad entry discards the whole
                // list.
                contacter.name = obj.getString("name");
                contacter.phone = obj.getString("phone");
                list.add(contacter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

}
