/*
 * Checks that message classes survive a write through WireWriter and a read back through
 * WireReader. A ProbeConfigResponse keeps its map item type, its nested count and its sample
 * rates, and reads an unset settings field back as null. Reading a ProbeResultMessage whose record
 * lacks a required field throws IllegalStateException.
 */
package net.alletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;

public class WireStructTest {

    @Test
    public void aConfigReplyReadsBackAsWritten() {
        ProbeConfigResponse reply = new ProbeConfigResponse();
        // A raw HashMap, so the map's value type is checked only by the instanceof assertion
        // below.
        reply.items = new HashMap();
        reply.items.put("probe", new ProbeItem());
        reply.config = new ProbeConfigMessage();
        reply.config.count = 3;
        reply.config.extra = new SampleConfig();
        reply.config.extra.rates = Collections.singletonMap(-17, (byte) 30);
        WireWriter out = new WireWriter();
        reply.writeTo(out);

        ProbeConfigResponse read = new ProbeConfigResponse();
        read.readFrom(new WireReader(out.toByteArray()));
        assertTrue(read.items.get("probe") instanceof ProbeItem);
        assertEquals(3, read.config.count);
        assertEquals((byte) 30, read.config.extra.rates.get(-17));
        // Settings were never set before writing, so nothing is read back for them.
        assertEquals(null, read.settings);
    }

    @Test
    public void aMissingRequiredFieldIsAnError() {
        WireWriter out = new WireWriter();
        // Only one field is written, so the required field the reader looks for is absent.
        out.write("host", 0);
        try {
            new ProbeResultMessage().readFrom(new WireReader(out.toByteArray()));
            fail();
        } catch (IllegalStateException expected) {
            // The message is only checked to contain "1", so any message with that digit passes.
            assertTrue(expected.getMessage().contains("1"));
        }
    }
}
