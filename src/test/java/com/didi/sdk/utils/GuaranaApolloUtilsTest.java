package com.didi.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.didichuxing.apollo.sdk.Apollo;

import org.junit.Test;

/**
 * Reads the toggles of src/test/resources/apollo/toggles.json.
 */
public class GuaranaApolloUtilsTest {

    @Test
    public void theAbGroupComesFromTheToggleParameters() {
        // The toggle is on with group_2 = 1, control_group = 0 and no group_1.
        assertEquals("2", GuaranaApolloUtils.getApolloPayMethodGuidAbtest());
    }

    @Test
    public void aToggleTheSettingsDoNotNameIsOffWithDefaultParameters() {
        assertFalse(Apollo.getToggle("no_such_toggle").allow());
        assertEquals(Integer.valueOf(5), Apollo.getToggle("no_such_toggle").getExperiment().getParam("limit", 5));
        // "allow": false in the file keeps it off.
        assertFalse(Apollo.getToggle("switched_off").allow());
    }
}
