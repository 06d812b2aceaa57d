/*
 * Wire protobuf message that holds a compressed polyline as a base point plus two delta lists;
 * BizUtil turns it into the LatLng lists used by the model classes. Instances come either from the
 * public constructor or from Builder.build, and both end in the same field assignments.
 */
package com.didi.map.google.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

/**
 * 差分压缩的点串：base 以 1e-5 度为单位，之后每点相对前一点的差以 1e-7 度为单位
 */
public final class DiffGeoPoints extends Message {

    /**
     * Values that readers use for an absent repeated field: empty lists.
     */
    public static final List<Integer> DEFAULT_DLATS = Collections.emptyList();
    public static final List<Integer> DEFAULT_DLNGS = Collections.emptyList();

    /** 首点（1e-5 度） */
    @ProtoField(tag = 1)
    public final DoublePoint base;

    /** 纬度差（1e-7 度） */
    @ProtoField(tag = 2, type = Datatype.SINT32, label = Label.REPEATED)
    public final List<Integer> dlats;

    /** 经度差（1e-7 度） */
    @ProtoField(tag = 3, type = Datatype.SINT32, label = Label.REPEATED)
    public final List<Integer> dlngs;

    /**
     * Lists go through immutableCopyOf while base is stored as passed.
     */
    public DiffGeoPoints(DoublePoint base, List<Integer> dlats, List<Integer> dlngs) {
        this.base = base;
        this.dlats = immutableCopyOf(dlats);
        this.dlngs = immutableCopyOf(dlngs);
    }

    private DiffGeoPoints(Builder builder) {
        this(builder.base, builder.dlats, builder.dlngs);
        // Runs after the field assignments so the base Message also takes the builder's unknown
        // fields.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<DiffGeoPoints> {
        public DoublePoint base;
        public List<Integer> dlats;
        public List<Integer> dlngs;

        public Builder() {
        }

        /**
         * A null message gives an empty builder instead of throwing.
         */
        public Builder(DiffGeoPoints message) {
            super(message);
            if (message == null) {
                return;
            }
            this.base = message.base;
            this.dlats = copyOf(message.dlats);
            this.dlngs = copyOf(message.dlngs);
        }

        public Builder base(DoublePoint base) {
            this.base = base;
            return this;
        }

        /**
         * Values go out as SINT32 (zigzag), so small negative deltas stay short: -1 encodes as 1
         * and 1 as 2 before varint. checkForNulls screens the list before it is stored.
         */
        public Builder dlats(List<Integer> dlats) {
            this.dlats = checkForNulls(dlats);
            return this;
        }

        public Builder dlngs(List<Integer> dlngs) {
            this.dlngs = checkForNulls(dlngs);
            return this;
        }

        @Override
        public DiffGeoPoints build() {
            // A base left unset stays null in the built message; no defaults are filled in here.
            return new DiffGeoPoints(this);
        }
    }
}
