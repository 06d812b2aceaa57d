package jalmevia;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import didihttp.Interceptor;

/**
 * Settings of the network engine that its parts read: the remote toggles (the app's Apollo
 * toggles) and the interceptor that rewrites request URLs (the developer mode's URL mappings),
 * none by default.
 */
public class NetEngine {
    private static final NetEngine INSTANCE = new NetEngine();

    /**
     * The app's toggles seen through the engine's ApolloAPI. Nothing is downloaded, so
     * forceDownload changes nothing; the toggles carry no test key or log rate.
     */
    private static final ApolloAPI APP_TOGGLES = new ApolloAPI() {
        @Override
        public Toggle getToggle(String name) {
            return toggle(Apollo.getToggle(name));
        }

        @Override
        public Toggle getToggle(String name, boolean forceDownload) {
            return getToggle(name);
        }
    };

    private volatile Interceptor transformInterceptor;

    private NetEngine() {
    }

    public static NetEngine getInstance() {
        return INSTANCE;
    }

    public ApolloAPI getApolloAPI() {
        return APP_TOGGLES;
    }

    public Interceptor getTransformInterceptor() {
        return transformInterceptor;
    }

    /**
     * null removes it.
     */
    public void setTransformInterceptor(Interceptor interceptor) {
        this.transformInterceptor = interceptor;
    }

    private static ApolloAPI.Toggle toggle(final IToggle toggle) {
        return new ApolloAPI.Toggle() {
            @Override
            public String getName() {
                return toggle.getName();
            }

            @Override
            public boolean allow() {
                return toggle.allow();
            }

            @Override
            public ApolloAPI.Experiment getExperiment() {
                return new ApolloAPI.Experiment() {
                    @Override
                    public <T> T getParam(String key, T defaultval) {
                        return toggle.getExperiment().getParam(key, defaultval);
                    }

                    @Override
                    public String getTestKey() {
                        return "";
                    }
                };
            }

            @Override
            public Integer getLogRate() {
                return 0;
            }
        };
    }
}
