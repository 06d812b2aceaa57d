package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the dynamic module server (the list of plug-ins, patches and
 * offline web bundles, their files, and the reports about them) and the string preview server.
 * The modules it lists are those published to it (a plug-in APK, patch or bundle zip made by the
 * caller); with none published the list is empty.
 */
@ServiceProvider(Routes.class)
public class HybridRoutes implements Routes {

    /** the host the module files are served under */
    public static final String MODULE_HOST = "https://dm.rides.example";

    private static final List<JsonObject> MODULES = new ArrayList<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /**
     * Lists a module (packageType 0 plug-in or patch APK, 1 offline web bundle zip) with its file;
     * a module of the same code and version is replaced. Gives the URL the file is served at.
     */
    public static String publish(String moduleCode, String version, int packageType, int launchType,
                                 String urlPrefix, byte[] file) {
        String name = moduleCode + "_" + version + (packageType == 1 ? ".zip" : ".apk");
        String url = MODULE_HOST + "/files/" + name;
        JsonObject module = new JsonObject();
        module.addProperty("module_code", moduleCode);
        module.addProperty("module_version", version);
        module.addProperty("package_type", packageType);
        module.addProperty("launch_type", launchType);
        module.addProperty("url", url);
        if (urlPrefix != null) {
            module.addProperty("url_prefix", urlPrefix);
        }
        synchronized (MODULES) {
            for (int i = MODULES.size() - 1; i >= 0; i--) {
                JsonObject m = MODULES.get(i);
                if (m.get("module_code").getAsString().equals(moduleCode)) {
                    MODULES.remove(i);
                }
            }
            MODULES.add(module);
        }
        FILES.put(name, file);
        return url;
    }

    /**
     * Takes every module off the list.
     */
    public static void clear() {
        synchronized (MODULES) {
            MODULES.clear();
        }
        FILES.clear();
    }

    @Override
    public void addTo(Router router) {
        // DownloadManager.fetchModuleInfo, HybridDownloadManager.fetchHybridInfoAndDownloadHybrid
        router.add("/api/dynamicmodule/list", call -> {
            if (call.param("app_key") == null || call.param("app_version") == null) {
                return Reply.error(400, "app_key and app_version are required");
            }
            String type = call.param("package_type");
            JsonArray modules = new JsonArray();
            synchronized (MODULES) {
                for (JsonObject m : MODULES) {
                    if (type == null || m.get("package_type").getAsString().equals(type)) {
                        modules.add(m);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 0);
            answer.add("modules", modules);
            return Reply.json(answer);
        });
        router.add("/files/*", call -> {
            String name = call.path().substring("/files/".length());
            byte[] file = FILES.get(name);
            return file == null ? Reply.error(404, "no file " + name)
                    : Reply.bytes(file, name.endsWith(".zip") ? "application/zip" : "application/vnd.android.package-archive");
        });
        // ReportUtil.report (plug-ins), Report.report (patches)
        router.add("/api/dynamicmodule/report", call -> {
            if (call.param("module_code") == null || call.param("status") == null) {
                return Reply.error(400, "module_code and status are required");
            }
            return ok();
        });
        router.add("/api/patchversion/dot", call -> ok());
        // PreviewResourceLoader: preview strings of the package com.didi.dlms and an array of the
        // app's package, for the app's process
        router.add("/guarana/dlms/v1/u_android_preview", call -> {
            if (call.param("app_id") == null) {
                return Reply.error(400, "app_id is required");
            }
            JsonObject strings = new JsonObject();
            strings.addProperty("dlms_success", "[preview " + call.param("app_id") + "] dlms_success");
            strings.addProperty("dlms_hide_button", "[preview " + call.param("app_id") + "] dlms_hide_button");
            JsonObject process = new JsonObject();
            process.add("com.didi.product.br", strings);
            JsonObject data = new JsonObject();
            data.add("com.didi.dlms", process);
            // and a preview array of the app's package
            JsonArray tips = new JsonArray();
            tips.add("[preview " + call.param("app_id") + "] 1");
            JsonObject arrays = new JsonObject();
            arrays.add("gua_tips_list", tips);
            JsonObject appProcess = new JsonObject();
            appProcess.add("com.didi.product.br", arrays);
            data.add("com.didi.product.br", appProcess);
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 0);
            answer.add("data", data);
            return Reply.json(answer);
        });
    }

    private static Reply ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        return Reply.json(answer);
    }
}
