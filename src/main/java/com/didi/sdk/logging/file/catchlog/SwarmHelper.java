/*
 * Static lookups in the plugin host's OSGi service registry, reached through the bundle of
 * CatchlogActivator's stored instance. Each method fetches one service: Application, UserService
 * or ConfigurationService. Every exception is swallowed, so each method returns a fallback, null
 * or an empty string, when anything fails. The two toggle methods read the same configuration as
 * JSON and differ only in which key under "toggles" they return.
 */
package com.didi.sdk.logging.file.catchlog;

import android.app.Application;

import com.didichuxing.swarm.toolkit.ConfigurationService;
import com.didichuxing.swarm.toolkit.UserService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class SwarmHelper {

    /**
     * Configuration name passed to ConfigurationService.getConfiguration by both toggle getters.
     */
    private static final String configName = "com.didichuxing.afanty.catchlog";

	/**
	 * Returns null if no activator exists yet, no Application service is registered, or the lookup
	 * throws.
	 */
	public static Application getApplication() {
        Application application = null;
        try {
            BundleContext bundleContext = CatchlogActivator.getInstance().getBundle().getBundleContext();
            ServiceReference ref = bundleContext.getServiceReference(Application.class);
            application = (Application) bundleContext.getService(ref);
        } catch (Exception e) {
        }
        return application;
    }

    /**
     * Returns an empty string rather than null when the Application cannot be found.
     */
    public static String getAppPackageName() {
		String appName = "";
        Application application = getApplication();
        if (application != null) {
            appName = application.getPackageName();
        }
        return appName;
    }

    /**
     * Reads the "phone" field of the user service's auth data. Any failure leaves the empty-string
     * default, which CatchLogManager treats as a reason not to upload.
     */
    public static String getUserPhoneNumber() {
        String phoneNumber = "";
        try {
            BundleContext bundleContext = CatchlogActivator.getInstance().getBundle().getBundleContext();
            ServiceReference ref = bundleContext.getServiceReference(UserService.class);
            UserService userService = (UserService) bundleContext.getService(ref);
            phoneNumber = userService.getAuthData().getString("phone");
        } catch (Exception e) {
        }
        return phoneNumber;
    }


    /**
     * Expects JSON shaped as an object whose "toggles" object holds a "catchlog" string. A missing
     * key or a value of the wrong kind throws inside the try and yields "". The stream is closed
     * in finally whether parsing succeeded or not.
     */
    public static String getCatchToggleName() {
        String toggleName = "";
        InputStream inputStream = null;
        try {
            BundleContext bundleContext = CatchlogActivator.getInstance().getBundle().getBundleContext();
            ServiceReference ref = bundleContext.getServiceReference(ConfigurationService.class);
            ConfigurationService configService = (ConfigurationService) bundleContext.getService(ref);
            JsonParser jsonParser = new JsonParser();
            inputStream = configService.getConfiguration(configName);
            JsonObject jsonObject = jsonParser.parse(new InputStreamReader(inputStream)).getAsJsonObject();
            JsonObject toggle = jsonObject.get("toggles").getAsJsonObject();
            toggleName = toggle.get("catchlog").getAsString();

        } catch (Exception e) {
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ie) {
                }
            }
        }
        return toggleName;
    }

    /**
     * Same lookup as getCatchToggleName, but reads the "wifiupload" key.
     */
    public static String getWifiUploadToggleName() {
        String toggleName = "";
        InputStream inputStream = null;
        try {
            BundleContext bundleContext = CatchlogActivator.getInstance().getBundle().getBundleContext();
            ServiceReference ref = bundleContext.getServiceReference(ConfigurationService.class);
            ConfigurationService configService = (ConfigurationService) bundleContext.getService(ref);
            JsonParser jsonParser = new JsonParser();
            inputStream = configService.getConfiguration(configName);
            JsonObject jsonObject = jsonParser.parse(new InputStreamReader(inputStream)).getAsJsonObject();
            JsonObject toggle = jsonObject.get("toggles").getAsJsonObject();
            toggleName = toggle.get("wifiupload").getAsString();

        } catch (Exception ex) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return toggleName;
    }
}
