package net.alletec;

import java.util.HashMap;
import java.util.Map;

/**
 * How often reports are sent: a percentage per result code (rates, code to rate) and one for the
 * other codes (defaultRate). Tag 0 holds the rates, tag 1 the default.
 */
public final class SampleConfig extends WireStruct {

    private static Map<Integer, Byte> sampleRates;

    public Map rates;
    public int defaultRate = 100;

    @Override
    public void writeTo(WireWriter out) {
        if (rates != null) {
            out.write(rates, 0);
        }
        out.write(defaultRate, 1);
    }

    @Override
    public void readFrom(WireReader in) {
        if (sampleRates == null) {
            sampleRates = new HashMap<Integer, Byte>();
            sampleRates.put(0, (byte) 0);
        }
        rates = in.read(sampleRates, 0, false);
        defaultRate = in.read(defaultRate, 1, false);
    }
}
