package net.alletec;

/**
 * One entry of the items of a probe config reply; its fields are not read by this app (a reader
 * passes over them).
 */
public final class ProbeItem extends WireStruct {

    @Override
    public void writeTo(WireWriter out) {
    }

    @Override
    public void readFrom(WireReader in) {
    }
}
