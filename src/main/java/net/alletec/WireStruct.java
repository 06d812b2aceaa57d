package net.alletec;

/**
 * A message of the probe protocol: fields under numeric tags, written and read by
 * {@link WireWriter} and {@link WireReader}.
 */
public abstract class WireStruct {

    public abstract void writeTo(WireWriter out);

    public abstract void readFrom(WireReader in);
}
