/*
 * Holds one driver's id, a list of Coordinate track points and two debug fields as an immutable
 * Wire message. The constructor stores an unmodifiable copy of the coordinate list, so the message
 * does not follow later changes to the list it was given. Builder.coords rejects lists holding
 * null, and the copy-builder takes its own copy of the message's list. equals compares the lists
 * element by element through Coordinate.equals.
 */
package com.didi.travel.psnger.net.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.*;
import static com.squareup.wire.Message.Label.*;

/**
 * One driver near the passenger and his recent track. A protocol buffer message of the push channel (Wire).
 */
public final class DriverLocationInfo extends Message {

    public static final Long DEFAULT_DIRVERID = 0L;
    /**
     * An empty list, not null, is the default for the repeated field.
     */
    public static final List<Coordinate> DEFAULT_COORDS = Collections.emptyList();
    public static final Integer DEFAULT_DEBUG_STATUS = 0;
    public static final String DEFAULT_DEBUG_STATUS_DETAIL = "";

    @ProtoField(tag = 1, type = INT64, label = OPTIONAL)
    public final Long dirverId;

    /**
     * REPEATED with a messageType: each element is encoded as its own embedded Coordinate under
     * tag 2, in list order.
     */
    @ProtoField(tag = 2, label = REPEATED, messageType = Coordinate.class)
    public final List<Coordinate> coords;

    @ProtoField(tag = 3, type = INT32, label = OPTIONAL)
    public final Integer debug_status;

    @ProtoField(tag = 4, type = STRING, label = OPTIONAL)
    public final String debug_status_detail;

    public DriverLocationInfo(Long dirverId, List<Coordinate> coords, Integer debug_status, String debug_status_detail) {
        this.dirverId = dirverId;
        this.coords = immutableCopyOf(coords);
        this.debug_status = debug_status;
        this.debug_status_detail = debug_status_detail;
    }

    private DriverLocationInfo(Builder builder) {
        // builder.coords goes through the public constructor, so build also gets the unmodifiable
        // copy.
        this(builder.dirverId, builder.coords, builder.debug_status, builder.debug_status_detail);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DriverLocationInfo)) {
            return false;
        }
        DriverLocationInfo o = (DriverLocationInfo) other;
        return equals(dirverId, o.dirverId)
                && equals(coords, o.coords)
                && equals(debug_status, o.debug_status)
                && equals(debug_status_detail, o.debug_status_detail);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = 1;
            result = result * 37 + (dirverId != null ? dirverId.hashCode() : 0);
            // A null list adds 1 rather than 0, the same as an empty list's hash. Null and empty
            // coords therefore hash alike, even though equals tells them apart.
            result = result * 37 + (coords != null ? coords.hashCode() : 1);
            result = result * 37 + (debug_status != null ? debug_status.hashCode() : 0);
            result = result * 37 + (debug_status_detail != null ? debug_status_detail.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DriverLocationInfo> {

        public Long dirverId;
        public List<Coordinate> coords;
        public Integer debug_status;
        public String debug_status_detail;

        public Builder() {
        }

        public Builder(DriverLocationInfo message) {
            super(message);
            if (message == null) {
                return;
            }
            this.dirverId = message.dirverId;
            // copyOf gives the builder its own list, so edits through the builder never touch the
            // message's unmodifiable one.
            this.coords = copyOf(message.coords);
            this.debug_status = message.debug_status;
            this.debug_status_detail = message.debug_status_detail;
        }

        public Builder dirverId(Long dirverId) {
            this.dirverId = dirverId;
            return this;
        }

        public Builder coords(List<Coordinate> coords) {
            // checkForNulls throws on a null element before the list is stored; the list itself is
            // kept by reference until build copies it.
            this.coords = checkForNulls(coords);
            return this;
        }

        public Builder debug_status(Integer debug_status) {
            this.debug_status = debug_status;
            return this;
        }

        public Builder debug_status_detail(String debug_status_detail) {
            this.debug_status_detail = debug_status_detail;
            return this;
        }

        @Override
        public DriverLocationInfo build() {
            return new DriverLocationInfo(this);
        }
    }
}
