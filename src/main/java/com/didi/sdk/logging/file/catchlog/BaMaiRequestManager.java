/*
 * Talks to the log-collection server through BamaiHttpClient with three calls: one asks whether a
 * collection task exists, one uploads a compressed log file as a multipart form, and one posts a
 * file-tree description. Each call builds a fresh BamaiRequestHeaderParams, whose timestamp goes
 * into the body and whose token and added entries are sent as headers. Each call then maps the
 * response status to analytics events. ERROR_CODE (-1) means the request threw, 200 is handled by
 * each call in its own way, and any other status is reported with its code and the network type.
 * No method throws on network failure; outcomes show only through the return value and the events.
 */
package com.didi.sdk.logging.file.catchlog;

import android.text.TextUtils;

import com.didi.sdk.logging.file.httpmime.MIME;
import com.didi.sdk.logging.file.httpmime.MultipartForm;
import com.didi.sdk.logging.file.httpmime.MultipartFormBuilder;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaMaiRequestManager {
    private static final String BASE_URL = "https://catchdata.example/";
    @Deprecated
    private static final String QUERY_URL = BASE_URL + "catch/log/query";
    private static final String UPLOAD_URL = BASE_URL + "catch/log/upload";
    private static final String UPLOAD_TREE_URL = BASE_URL + "catch/upload_tree";

    // 请求参数键值
    private static final String KEY_API = "api";
    private static final String VALUE_API_VERSION = "1";
    /**
     * Form bodies are written as key=value pairs joined by this separator.
     */
    private static final String PARAM_SEPARATOR = "&";
    private static final String PARAM_EQUALS = "=";
    private static final String KEY_APP_NAME = "appname";
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_OS = "os";
    private static final String VALUE_OS_ANDROID = "android";
    private static final String KEY_FILE = "file";
    private static final String KEY_CATCH_TYPE = "catchType";
    private static final String KEY_RET_CODE = "retCode";

    // Omega事件名
    private static final String EVENT_QUERY_FAIL = "tone_p_x_catchdata_query_fail_sw";
    private static final String EVENT_UPLOAD_FAIL = "tone_p_x_catchdata_upload_fail_sw";
    private static final String EVENT_UPLOAD_FILETREE_FAIL = "tone_p_x_upload_filetree_fail_sw";

    private static final String MSG_NET_EXCEPTION = "net exception";

    /**
     * 字符串请求接口的自定义headers
     */
    public static final String[] POSTPARAMS_STRING = {
            BamaiRequestHeaderParams.TOKEN,
    };

    /**
     * 文件上传接口的自定义headers
     */
    public static final String[] POSTPARAMS_FILE = {
            BamaiRequestHeaderParams.TOKEN,
            "taskid",
            "Content-Type"
    };

    /**
     * 查询有无 tasktrace
     */
    @Deprecated
    public static CatchTask getUserCatchTask(String phone, String networkType) {
        // Stays null unless the server answers 200 with a non-empty body.
        CatchTask task = null;

        BamaiRequestHeaderParams bamaiRequestHeaderParams = new BamaiRequestHeaderParams();
        // 请求体
        StringBuilder strbUrl = new StringBuilder();
        // Example body: api=1&ts=<millis>&appname=<package>&networkType=<type>&phone=<phone>.
        strbUrl.append(KEY_API).append(PARAM_EQUALS).append(VALUE_API_VERSION);
        strbUrl.append(PARAM_SEPARATOR).append(BamaiRequestHeaderParams.TIME_STAMP).append(PARAM_EQUALS).append(bamaiRequestHeaderParams.getRequestsParam(BamaiRequestHeaderParams.TIME_STAMP));
        strbUrl.append(PARAM_SEPARATOR).append(KEY_APP_NAME).append(PARAM_EQUALS).append(SwarmHelper.getAppPackageName());
        strbUrl.append(PARAM_SEPARATOR).append(KEY_NETWORK_TYPE).append(PARAM_EQUALS).append(networkType);
        strbUrl.append(PARAM_SEPARATOR).append(KEY_PHONE).append(PARAM_EQUALS).append(phone);

        // Send Request
        BamaiHttpClient bamaiRequestHttpClient = new BamaiHttpClient();
        // The string overload sends only the headers named in POSTPARAMS_STRING.
        BamaiResponse response = bamaiRequestHttpClient.post(QUERY_URL, bamaiRequestHeaderParams, strbUrl.toString());
        int statusCode = response.getStatusCode();
        switch (statusCode) {
            case BamaiResponse.ERROR_CODE:
                OmegaSDK.trackEvent(EVENT_QUERY_FAIL, MSG_NET_EXCEPTION);
                break;
            case 200:
                // On 200 the message is the body text with a newline after each line; an empty
                // body means there is no task.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    // Gson maps the JSON body onto the fields of CatchTask.
                    task = new Gson().fromJson(response.getMessage(), CatchTask.class);
                }
                break;
            default:
                // Any other status is reported together with the network type and the status code.
                Map<String, Object> props = new HashMap<String, Object>();
                props.put(KEY_NETWORK_TYPE, networkType);
                props.put(KEY_STATUS_CODE, statusCode);
                OmegaSDK.trackEvent(EVENT_QUERY_FAIL, "", props);
                break;
        }
        return task;
    }

    /**
     * 上传文件
     * 在文件上传接口中，加入已压缩的日志文件
     */
    public static void uploadCompressedLogFile(String taskId, String phone, File compressedFile, String networkType, int catchType) {
        // This event is tracked before any work, so starts can be compared with the success and
        // failure events below.
        OmegaSDK.trackEvent("tone_p_x_catchdata_upload_sw");

        BamaiRequestHeaderParams bamaiRequestHeaderParams = new BamaiRequestHeaderParams();

        MultipartFormBuilder multipartFormBuilder = new MultipartFormBuilder();
        // The charset and boundary are set before parts are added. The same boundary has to appear
        // in the Content-Type header built below, or the parts cannot be split apart.
        multipartFormBuilder.setCharset(MIME.CHARSET_UTF_8);
        multipartFormBuilder.setBoundary(MultipartForm.generateBoundary());

        multipartFormBuilder.addBody(KEY_PHONE, phone);
        multipartFormBuilder.addBody(KEY_OS, VALUE_OS_ANDROID);
        multipartFormBuilder.addBody(KEY_API, VALUE_API_VERSION);
        multipartFormBuilder.addBody(BamaiRequestHeaderParams.TIME_STAMP, bamaiRequestHeaderParams.getRequestsParam(BamaiRequestHeaderParams.TIME_STAMP));
        multipartFormBuilder.addBody(KEY_APP_NAME, SwarmHelper.getAppPackageName());

        multipartFormBuilder.addBody(KEY_FILE, compressedFile);

        StringBuilder requestContentType = new StringBuilder();
        requestContentType.append("multipart/form-data");
        // Gives, for example, "multipart/form-data; boundary=<b>; charset=UTF-8".
        requestContentType.append("; boundary=").append(multipartFormBuilder.getBoundary());
        if (multipartFormBuilder.getCharset() != null) {
            requestContentType.append("; charset=").append(multipartFormBuilder.getCharset().name());
        }

        // Indices 1 and 2 of POSTPARAMS_FILE are taskid and Content-Type. The client sends every
        // name in that array as a header, so the array order and these puts must agree. put
        // ignores null values.
        bamaiRequestHeaderParams.put(POSTPARAMS_FILE[1], taskId);
        bamaiRequestHeaderParams.put(POSTPARAMS_FILE[2], requestContentType.toString());
        // Send Request
        BamaiHttpClient bamaiRequestHttpClient = new BamaiHttpClient();
        // The multipart overload streams the form in 1024-byte chunks.
        BamaiResponse response = bamaiRequestHttpClient.post(UPLOAD_URL, bamaiRequestHeaderParams, multipartFormBuilder.build());
        int statusCode = response.getStatusCode();
        switch (statusCode) {
            case BamaiResponse.ERROR_CODE:
                OmegaSDK.trackEvent(EVENT_UPLOAD_FAIL, MSG_NET_EXCEPTION);
                break;
            case 200:
                try {
                    // On 200 the body must be a JSON object with an integer "ret"; ret 0 counts as
                    // success.
                    JSONObject json = new JSONObject(response.getMessage());
                    int retCode = json.getInt("ret");
                    if (retCode == 0) {
                        OmegaSDK.trackEvent("tone_p_x_catchdata_upload_suc_sw");
                    } else {
                        // A non-zero ret is reported with its value, the catch type, the network
                        // type and the status.
                        Map<String, Object> props = new HashMap<String, Object>();
                        props.put(KEY_NETWORK_TYPE, networkType);
                        props.put(KEY_CATCH_TYPE, catchType);
                        props.put(KEY_STATUS_CODE, statusCode);
                        props.put(KEY_RET_CODE, retCode);
                        OmegaSDK.trackEvent("tone_p_x_catchdata_query_fail_sw", "", props);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or has no integer "ret" ends up here.
                    OmegaSDK.trackEvent(EVENT_UPLOAD_FAIL, "json parse exception");
                    e.printStackTrace();
                }
                break;
            default:
                // Other statuses also record the file size, a file count of one and zero
                // successes.
                Map<String, Object> props = new HashMap<String, Object>();
                props.put(KEY_NETWORK_TYPE, networkType);
                props.put(KEY_CATCH_TYPE, catchType);
                props.put(KEY_STATUS_CODE, statusCode);
                props.put("fileSize", compressedFile.length());
                props.put("fileCount", 1);
                props.put("successCount", 0);
                OmegaSDK.trackEvent("tone_p_x_catchdata_query_fail_sw", "", props);
                break;
        }
    }

    /**
     * 上传标定结构树信息
     */
    public static void uploadFileTree(String taskId, String phone, String networkType, FileTree tree) {
        // A null tree sends no request and tracks no event.
        if (tree == null) {
            return;
        }

        BamaiRequestHeaderParams bamaiRequestHeaderParams = new BamaiRequestHeaderParams();

        // 请求体
        StringBuilder strbUrl = new StringBuilder();
        // The body carries ts, appname, networkType, phone and taskid, plus the tree as JSON under
        // "content".
        strbUrl.append(PARAM_SEPARATOR).append(BamaiRequestHeaderParams.TIME_STAMP + PARAM_EQUALS + bamaiRequestHeaderParams.getRequestsParam(BamaiRequestHeaderParams.TIME_STAMP));
        strbUrl.append(PARAM_SEPARATOR).append(KEY_APP_NAME + PARAM_EQUALS + SwarmHelper.getAppPackageName());
        strbUrl.append(PARAM_SEPARATOR).append(KEY_NETWORK_TYPE + PARAM_EQUALS + networkType);
        strbUrl.append(PARAM_SEPARATOR).append(KEY_PHONE + PARAM_EQUALS + phone);
        strbUrl.append(PARAM_SEPARATOR).append("taskid=" + taskId);
        strbUrl.append(PARAM_SEPARATOR).append("content=" + tree.toJson());

        // Send Request
        BamaiHttpClient bamaiRequestHttpClient = new BamaiHttpClient();
        BamaiResponse response = bamaiRequestHttpClient.post(UPLOAD_TREE_URL, bamaiRequestHeaderParams, strbUrl.toString());
        int statusCode = response.getStatusCode();
        // A 200 status counts as success without reading the body.
        switch (response.getStatusCode()) {
            case BamaiResponse.ERROR_CODE:
                OmegaSDK.trackEvent(EVENT_UPLOAD_FILETREE_FAIL, MSG_NET_EXCEPTION);
                break;
            case 200:
                OmegaSDK.trackEvent("tone_p_x_upload_filetree_suc_sw");
                break;
            default:
                Map<String, Object> props = new HashMap<String, Object>();
                props.put(KEY_NETWORK_TYPE, networkType);
                props.put(KEY_STATUS_CODE, statusCode);
                OmegaSDK.trackEvent(EVENT_UPLOAD_FILETREE_FAIL, "", props);
                break;
        }
    }


}
