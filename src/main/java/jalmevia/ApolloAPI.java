/*
 * Defines a feature-toggle lookup: a caller asks for a Toggle by name, checks allow(), and reads
 * typed parameters from its Experiment, passing a default for each. Each level has a NONE object
 * that answers as disabled or empty, so calls such as getToggle(x).getExperiment().getParam(k, d)
 * can be chained without null checks. ApolloAPI.NONE returns Toggle.NONE for any name. Its
 * experiment is Experiment.NONE, which hands back whatever default the caller passed.
 */
package jalmevia;

import com.didi.hotpatch.Hack;

public interface ApolloAPI {
    Toggle getToggle(String name);

    /**
     * Overload with a flag; the NONE implementation ignores both the name and the flag.
     */
    Toggle getToggle(String name, boolean forceDownload);

    interface Toggle {

        /**
         * Disabled toggle: empty name, allow() false, Experiment.NONE as its experiment and a log
         * rate of 0.
         */
        Toggle NONE = new Toggle() {
            {
                // hot-patch class reference, never executed
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override public String getName() {
                return "";
            }

            @Override
            public boolean allow() {
                return false;
            }

            @Override
            public ApolloAPI.Experiment getExperiment() {
                return Experiment.NONE;
            }

            @Override
            public Integer getLogRate() {
                // The literal 0 is autoboxed, so a caller unboxing this result gets 0 rather than
                // a NullPointerException.
                return 0;
            }
        };

        String getName();

        boolean allow();

        Experiment getExperiment();

        Integer getLogRate();
    }

    interface Experiment {

        Experiment NONE = new Experiment() {
            {
                // hot-patch class reference, never executed
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            // Returns the caller's default unchanged, so T follows the default's type; DnsItem
            // passes the Integer 60 and gets 60 back.
            @Override public <T> T getParam(String key, T defaultval) {
                return defaultval;
            }

            @Override public String getTestKey() {
                return "";
            }
        };

        <T> T getParam(String key, T defaultval);

        String getTestKey();
    }

    /**
     * Fallback API whose two lookups both return Toggle.NONE, whatever name is asked for.
     */
    ApolloAPI NONE = new ApolloAPI() {
        {
            // hot-patch class reference, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Toggle getToggle(String name) {
            return Toggle.NONE;
        }

        @Override public Toggle getToggle(String name, boolean forceDownload) {
            return Toggle.NONE;
        }
    };
}
