package com.didi.sdk.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.net.DevModeUrl;
import com.didi.onehybrid.FusionEngine;
import com.didi.sdk.app.delegate.ApplicationDelegate;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.config.commonconfig.sp.CommonConfigSp;
import com.didi.sdk.config.commonconfig.store.CommonConfigStroe;
import com.didi.sdk.developermode.DevModeLoginListener;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.fusionbridge.module.NavModule;
import com.didi.sdk.fusionbridge.module.PayModule;
import com.didi.sdk.fusionbridge.module.RecordModule;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.ordernotify.OrderNotifyStore;
import com.didi.sdk.spi.EasyPatchOnToggleStateChangeListener;
import com.didi.sdk.statistic.TraceLog;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.swarm.ToggleService;
import com.didichuxing.apollo.sdk.swarm.impl.ToggleServiceImpl;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.swarm.launcher.SwarmLauncher;
import com.didichuxing.swarm.launcher.util.SwarmServices;
import com.didichuxing.swarm.toolkit.BusinessContextService;
import com.didichuxing.swarm.toolkit.DeviceService;
import com.didichuxing.swarm.toolkit.DistributionService;
import com.didichuxing.swarm.toolkit.OmegaService;

import java.util.List;

/**
 * The app's Application: keeps the application context for the static callers and, in the main
 * process, initialises what the rest of the code expects to be ready.
 */
public class DIDIBaseApplication extends Application {

    private static Application sAppContext;

    public static Application getAppContext() {
        return sAppContext;
    }

    /**
     * True when the process with this pid runs under the package's own name (not ":push" etc.).
     */
    public static boolean isMainProcess(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sAppContext = this;
        launchHotPatch(base);
    }

    /**
     * Hook for a subclass that loads a hot patch; the base build has none.
     */
    public void launchHotPatch(Context appContext) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
        ActivityLifecycleManager.getInstance().init(this);
        if (!isMainProcess(this, Process.myPid())) {
            return;
        }
        initServices();
        // The Swarm plug-ins (log catching, the order notice switch, analytics) use those services.
        SwarmLauncher.startPlugins();
        LoginFacade.init(this);
        // The servers chosen in the developer mode.
        DevModeLoginListener devMode = new DevModeLoginListener(this);
        LoginFacade.setDevModeListener(devMode);
        DevModeUrl.setDevModeUrlListener(devMode);
        Apollo.addToggleStateChangeListener(new EasyPatchOnToggleStateChangeListener(this));
        exportBridgeModules();
        TraceLog.init(this);
        initConfig();
        // Departure changes reach the businesses' delegates from now on.
        DepartureAddressChangeManager.getInstance();
        DevInfoUploader.getInstance(this).start();
        OneAlarmInit.init(this);
        // The home's notice of an unfinished order follows login and the recovery checks.
        OrderNotifyStore.getInstance().init(this);
        IPushComponent push = ComponentLoadUtil.getComponent(IPushComponent.class);
        if (push != null) {
            push.initPush(this);
        }
        // The businesses' own start.
        for (ApplicationDelegate delegate : ServiceLoader.load(ApplicationDelegate.class)) {
            delegate.onCreate(this);
        }
    }

    /**
     * The home's operation config (tabs): the saved or shipped one at once, the city's own once a
     * location is known; and the common config (city table, push settings).
     */
    private void initConfig() {
        MisConfigStore.getInstance().init(this);
        HomeTabStore.getInstance().init(this);
        MisConfigStore.getInstance().getMisConfigFromCache();
        new MisConfigInitialization(this).init();
        CommonConfigSp.getInstance().init(this);
        CommonConfigStroe.getInstance().getCommonConfigFromNet(this);
    }

    /**
     * The native modules web pages reach by name.
     */
    private void exportBridgeModules() {
        FusionEngine.export(FusionBridgeModule.EXPORT_NAME, FusionBridgeModule.class);
        FusionEngine.export("NavModule", NavModule.class);
        FusionEngine.export("PayModule", PayModule.class);
        FusionEngine.export("RecordModule", RecordModule.class);
    }

    /**
     * Analytics, and the services the app offers its plug-ins through the Swarm registry.
     */
    private void initServices() {
        OmegaSDK.init(this);
        SwarmServices.register(Application.class, this);
        SwarmServices.register(OmegaService.class, new LogPathProvider());
        SwarmServices.register(DistributionService.class, new DistributionServiceImpl());
        SwarmServices.register(DeviceService.class, new DeviceServiceImpl());
        SwarmServices.register(BusinessContextService.class, new BusinessContextServiceImpl());
        SwarmServices.register(ToggleService.class, new ToggleServiceImpl());
    }
}
