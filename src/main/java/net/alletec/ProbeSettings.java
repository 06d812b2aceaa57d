package net.alletec;

/**
 * The settings part of a probe config reply; its fields are not read by this app (a reader passes
 * over them).
 */
public final class ProbeSettings extends WireStruct {

    @Override
    public void writeTo(WireWriter out) {
    }

    @Override
    public void readFrom(WireReader in) {
    }
}
