/*
 * Stand-in for the Swarm plug-in host (the launcher that loads and starts the plug-ins, not
 * rebuilt). It starts the plug-ins the app ships, each in a bundle whose context answers the
 * services the app registered in SwarmServices. Only the OSGi calls the plug-ins make are
 * implemented; any other throws UnsupportedOperationException.
 */
package com.didichuxing.swarm.launcher;

import android.util.Log;

import com.didichuxing.swarm.launcher.util.SwarmServices;
import com.didichuxing.swarm.runtime.SwarmPlugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class SwarmLauncher {
    private static final String TAG = "SwarmLauncher";

    /** The Bundle-Activator of each plug-in the app ships, in start order. */
    private static final String[] ACTIVATORS = {
            "com.didi.sdk.logging.file.catchlog.CatchlogActivator",
            "com.didi.sdk.sidebar.ApolloTransferActivator",
            "com.didichuxing.omega.swarm.OmegaActivator",
    };

    private SwarmLauncher() {
    }

    /** Starts each plug-in; one that fails to start is logged and the others still start. */
    public static void startPlugins() {
        for (String activator : ACTIVATORS) {
            try {
                SwarmPlugin plugin = (SwarmPlugin) Class.forName(activator).newInstance();
                PluginBundle bundle = new PluginBundle(activator);
                plugin.attachBundle(bundle.bundle);
                plugin.start(bundle.context);
            } catch (Exception e) {
                Log.e(TAG, "plug-in " + activator + " did not start", e);
            }
        }
    }

    /** One plug-in's Bundle and BundleContext. */
    private static final class PluginBundle implements InvocationHandler {
        private final String name;
        final Bundle bundle = implement(Bundle.class, this);
        final BundleContext context = implement(BundleContext.class, this);

        PluginBundle(String name) {
            this.name = name;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String call = method.getName();
            if (call.equals("getBundleContext")) {
                return context;
            } else if (call.equals("getBundle") && args == null) {
                return bundle;
            } else if (call.equals("getServiceReference") && args[0] instanceof Class) {
                // OSGi answers null when no service of the type is registered.
                Class<?> type = (Class<?>) args[0];
                return SwarmServices.lookup(type) == null ? null : new Reference(type);
            } else if (call.equals("getService")) {
                // No reference (no such service) gives no service; looked up at each call, so a
                // service registered again is the one handed out.
                return args[0] == null ? null : SwarmServices.lookup(((Reference) args[0]).type);
            } else if (call.equals("toString")) {
                return "bundle " + name;
            }
            throw new UnsupportedOperationException(method.toString());
        }
    }

    private static <T> T implement(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(SwarmLauncher.class.getClassLoader(), new Class<?>[]{type}, handler));
    }

    /** A registered service of the app, named by its type. */
    private static final class Reference implements ServiceReference<Object> {
        final Class<?> type;

        Reference(Class<?> type) {
            this.type = type;
        }

        @Override
        public Object getProperty(String key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String[] getPropertyKeys() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getBundle() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle[] getUsingBundles() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isAssignableTo(Bundle bundle, String className) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int compareTo(Object reference) {
            throw new UnsupportedOperationException();
        }
    }
}
