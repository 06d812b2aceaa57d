/*
 * Reads a named experiment parameter from the Apollo toggle for key, else defaultValue.
 */
package com.didi.speech.audio.config;

import com.didichuxing.apollo.sdk.Apollo;

public class ApolloConfig
{
    public static <T> T getParam2(String key, String param, T defaultValue)
    {
        return Apollo.getToggle(key).getExperiment().getParam(param, defaultValue);
    }

}
