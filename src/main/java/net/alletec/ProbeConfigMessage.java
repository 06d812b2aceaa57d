/*
 * Tagged wire record of five integer settings plus an optional nested SampleConfig, under tags 0
 * to 5. Every field is read with the flag false. writeTo always emits the integers and emits tag 5
 * only when extra is set.
 */
package net.alletec;

import com.didi.hotpatch.Hack;

public final class ProbeConfigMessage
extends WireStruct {
    private static SampleConfig defaultExtra;
    public int type;
    public int version;
    public int flags;
    public int level;
    public int count;
    public SampleConfig extra;

    public ProbeConfigMessage() {
        this.type = 0;
        this.version = 0;
        this.flags = 0;
        this.level = 0;
        this.count = 0;
        this.extra = null;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public final void readFrom(WireReader jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, false);
        this.version = jceInputStream.read(this.version, 1, false);
        this.flags = jceInputStream.read(this.flags, 2, false);
        this.level = jceInputStream.read(this.level, 3, false);
        this.count = jceInputStream.read(this.count, 4, false);
        // The SampleConfig passed to the tag-5 read is static, built once on the first readFrom,
        // and shared by all instances.
        if (defaultExtra == null) {
            defaultExtra = new SampleConfig();
        }
        this.extra = jceInputStream.read(defaultExtra, 5, false);
    }

    @Override
    public final void writeTo(WireWriter jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.version, 1);
        jceOutputStream.write(this.flags, 2);
        jceOutputStream.write(this.level, 3);
        jceOutputStream.write(this.count, 4);
        // A null extra omits tag 5 from the output, so a later readFrom must cope with its
        // absence.
        if (this.extra != null) {
            jceOutputStream.write(this.extra, 5);
        }
    }
}
