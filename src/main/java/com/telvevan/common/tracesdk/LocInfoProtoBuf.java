/*
 * Defines the trace messages as Wire Message subclasses with final fields, each made through a
 * nested Builder whose build() passes itself to a private constructor. The constructor copies the
 * builder's fields, passes repeated lists through immutableCopyOf and hands the builder to
 * setBuilder. Wire encodes and decodes by the @ProtoField tags and datatypes, so the tag numbers
 * fix the byte layout of records already stored. Equality compares every field, and hashCode is
 * worked out once and kept in the inherited hashCode field.
 */
package com.telvevan.common.tracesdk;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * Wire messages of the sensor trace: the device's sensor descriptions (SensorDesInfo), batches of
 * sensor samples (SensorDataInfo) and the GPS fix a sample carries (SensorGpsInfo). TraceSensorMonitor
 * builds them and stores their bytes through DBHandler. Each builder has a method named after each
 * field, as Wire needs; some also have setX ones, as their callers use.
 */
public final class LocInfoProtoBuf {

    /**
     * The outer class only groups the message types; its private constructor keeps it from being
     * instantiated.
     */
    private LocInfoProtoBuf() {
    }

    /**
     * Carries a uid, an order_id and a timestamp with a list of SensorDes entries; tags run from 1
     * to 4.
     */
    public static final class SensorDesInfo extends Message {
        /**
         * Fixed at 0, so Java serialization doesn't derive a version from the class's current
         * shape.
         */
        private static final long serialVersionUID = 0L;

        /**
         * The tag, not the field name or position, is what goes on the wire; renumbering a field
         * would make bytes saved before the change decode into another field or be skipped.
         */
        @ProtoField(tag = 1, type = Datatype.STRING)
        public final String uid;

        @ProtoField(tag = 2, type = Datatype.STRING)
        public final String order_id;

        /**
         * Boxed as Long, so an unset timestamp stays null and is told apart from a real 0.
         */
        @ProtoField(tag = 3, type = Datatype.INT64)
        public final Long timestamp;

        /**
         * REPEATED makes this field a list on the wire, and messageType names the element class,
         * SensorDes.
         */
        @ProtoField(tag = 4, label = Label.REPEATED, messageType = SensorDes.class)
        public final List<SensorDes> sensor_des_list;

        /**
         * Only Builder.build() reaches this constructor, so every instance comes from a builder;
         * each field is read from the builder at that moment.
         */
        private SensorDesInfo(Builder builder) {
            this.uid = builder.uid;
            this.order_id = builder.order_id;
            this.timestamp = builder.timestamp;
            this.sensor_des_list = immutableCopyOf(builder.sensor_des_list);
            setBuilder(builder);
        }

        /**
         * Two messages are equal only when all four fields are equal through Message's equals
         * helper; comparing a message with itself answers at once.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof SensorDesInfo)) return false;
            SensorDesInfo o = (SensorDesInfo) other;
            return equals(uid, o.uid)
                    && equals(order_id, o.order_id)
                    && equals(timestamp, o.timestamp)
                    && equals(sensor_des_list, o.sensor_des_list);
        }

        /**
         * The inherited hashCode field is 0 until the first call, so 0 serves as the mark of a
         * hash not yet computed. Each step multiplies the running value by 37 and adds the next
         * field's hash.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = (uid != null ? uid.hashCode() : 0);
                result = result * 37 + (order_id != null ? order_id.hashCode() : 0);
                result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
                // A null list adds 1, the same value List.hashCode gives for an empty list, so
                // both hash alike.
                result = result * 37 + (sensor_des_list != null ? sensor_des_list.hashCode() : 1);
                hashCode = result;
            }
            return result;
        }

        /**
         * The builder's fields are public, so callers may also assign them directly; build() reads
         * whatever they hold when it runs.
         */
        public static final class Builder extends Message.Builder<SensorDesInfo> {
            public String uid;
            public String order_id;
            public Long timestamp;
            public List<SensorDes> sensor_des_list;

            public Builder() {
            }

            public Builder uid(String uid) {
                this.uid = uid;
                return this;
            }

            public Builder order_id(String order_id) {
                this.order_id = order_id;
                return this;
            }

            public Builder timestamp(Long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public Builder sensor_des_list(List<SensorDes> sensor_des_list) {
                // The list passes through checkForNulls before it is kept, while the scalar
                // setters store their argument as given.
                this.sensor_des_list = checkForNulls(sensor_des_list);
                return this;
            }

            /**
             * build() can be called again after further changes; each call makes a separate
             * message from the builder's fields at that time.
             */
            @Override
            public SensorDesInfo build() {
                return new SensorDesInfo(this);
            }
        }

        /**
         * Describes one sensor with eight optional scalar fields, tags 1 to 8; a field left unset
         * stays null.
         */
        public static final class SensorDes extends Message {
            private static final long serialVersionUID = 0L;

            @ProtoField(tag = 1, type = Datatype.STRING)
            public final String name;

            @ProtoField(tag = 2, type = Datatype.STRING)
            public final String vendor;

            /**
             * version and type are INT32 boxed as Integer, and the last four fields are FLOAT
             * boxed as Float; each builder method takes the matching boxed type.
             */
            @ProtoField(tag = 3, type = Datatype.INT32)
            public final Integer version;

            @ProtoField(tag = 4, type = Datatype.INT32)
            public final Integer type;

            @ProtoField(tag = 5, type = Datatype.FLOAT)
            public final Float max_range;

            @ProtoField(tag = 6, type = Datatype.FLOAT)
            public final Float resolution;

            @ProtoField(tag = 7, type = Datatype.FLOAT)
            public final Float power;

            @ProtoField(tag = 8, type = Datatype.FLOAT)
            public final Float min_delay;

            /**
             * Like the other messages, it takes each field from the builder and then passes the
             * builder to setBuilder.
             */
            private SensorDes(Builder builder) {
                this.name = builder.name;
                this.vendor = builder.vendor;
                this.version = builder.version;
                this.type = builder.type;
                this.max_range = builder.max_range;
                this.resolution = builder.resolution;
                this.power = builder.power;
                this.min_delay = builder.min_delay;
                setBuilder(builder);
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof SensorDes)) return false;
                SensorDes o = (SensorDes) other;
                return equals(name, o.name)
                        && equals(vendor, o.vendor)
                        && equals(version, o.version)
                        && equals(type, o.type)
                        && equals(max_range, o.max_range)
                        && equals(resolution, o.resolution)
                        && equals(power, o.power)
                        && equals(min_delay, o.min_delay);
            }

            /**
             * Worked example: with only version 3 set, the running value goes 0, 0, 3, 111, 4107,
             * 151959, 5622483 and ends at 208031871, which is then cached.
             */
            @Override
            public int hashCode() {
                int result = hashCode;
                // A message whose hash works out to 0, such as one with every field null, is
                // worked out again on each call, since 0 also means not yet computed.
                if (result == 0) {
                    result = (name != null ? name.hashCode() : 0);
                    result = result * 37 + (vendor != null ? vendor.hashCode() : 0);
                    result = result * 37 + (version != null ? version.hashCode() : 0);
                    result = result * 37 + (type != null ? type.hashCode() : 0);
                    result = result * 37 + (max_range != null ? max_range.hashCode() : 0);
                    result = result * 37 + (resolution != null ? resolution.hashCode() : 0);
                    result = result * 37 + (power != null ? power.hashCode() : 0);
                    result = result * 37 + (min_delay != null ? min_delay.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            /**
             * Each setX method forwards to the field-named method, so each field is assigned in a
             * single place and both return the same builder for chaining.
             */
            public static final class Builder extends Message.Builder<SensorDes> {
                public String name;
                public String vendor;
                public Integer version;
                public Integer type;
                public Float max_range;
                public Float resolution;
                public Float power;
                public Float min_delay;

                public Builder() {
                }

                public Builder name(String name) {
                    this.name = name;
                    return this;
                }

                /**
                 * Returns the builder that name() returns, so one chain can mix both spellings.
                 */
                public Builder setName(String name) {
                    return name(name);
                }

                public Builder vendor(String vendor) {
                    this.vendor = vendor;
                    return this;
                }

                public Builder setVendor(String vendor) {
                    return vendor(vendor);
                }

                public Builder version(Integer version) {
                    this.version = version;
                    return this;
                }

                public Builder setVersion(Integer version) {
                    return version(version);
                }

                public Builder type(Integer type) {
                    this.type = type;
                    return this;
                }

                public Builder setType(Integer type) {
                    return type(type);
                }

                public Builder max_range(Float max_range) {
                    this.max_range = max_range;
                    return this;
                }

                public Builder setMax_range(Float max_range) {
                    return max_range(max_range);
                }

                public Builder resolution(Float resolution) {
                    this.resolution = resolution;
                    return this;
                }

                public Builder setResolution(Float resolution) {
                    return resolution(resolution);
                }

                public Builder power(Float power) {
                    this.power = power;
                    return this;
                }

                public Builder setPower(Float power) {
                    return power(power);
                }

                public Builder min_delay(Float min_delay) {
                    this.min_delay = min_delay;
                    return this;
                }

                public Builder setMin_delay(Float min_delay) {
                    return min_delay(min_delay);
                }

                /**
                 * Makes a new SensorDes from the builder's current fields.
                 */
                @Override
                public SensorDes build() {
                    return new SensorDes(this);
                }
            }
        }
    }

    /**
     * A batch of samples: a uid and a timestamp for the batch and a list of SensorData. It has no
     * order_id, so its timestamp is tag 2 where SensorDesInfo's is tag 3, and bytes of one message
     * type don't decode as the other.
     */
    public static final class SensorDataInfo extends Message {
        private static final long serialVersionUID = 0L;

        @ProtoField(tag = 1, type = Datatype.STRING)
        public final String uid;

        /**
         * Boxed as Long; null when unset.
         */
        @ProtoField(tag = 2, type = Datatype.INT64)
        public final Long timestamp;

        /**
         * REPEATED list whose elements are SensorData, named by messageType.
         */
        @ProtoField(tag = 3, label = Label.REPEATED, messageType = SensorData.class)
        public final List<SensorData> sensor_data_list;

        /**
         * The sample list goes through immutableCopyOf here, as the description list does in
         * SensorDesInfo.
         */
        private SensorDataInfo(Builder builder) {
            this.uid = builder.uid;
            this.timestamp = builder.timestamp;
            this.sensor_data_list = immutableCopyOf(builder.sensor_data_list);
            setBuilder(builder);
        }

        /**
         * Equal only when uid, timestamp and the sample lists are all equal.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof SensorDataInfo)) return false;
            SensorDataInfo o = (SensorDataInfo) other;
            return equals(uid, o.uid)
                    && equals(timestamp, o.timestamp)
                    && equals(sensor_data_list, o.sensor_data_list);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = (uid != null ? uid.hashCode() : 0);
                result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
                // As in SensorDesInfo, a null list adds 1 to the hash.
                result = result * 37 + (sensor_data_list != null ? sensor_data_list.hashCode() : 1);
                hashCode = result;
            }
            return result;
        }

        /**
         * This builder has no setX methods; callers chain the field-named ones.
         */
        public static final class Builder extends Message.Builder<SensorDataInfo> {
            public String uid;
            public Long timestamp;
            public List<SensorData> sensor_data_list;

            public Builder() {
            }

            public Builder uid(String uid) {
                this.uid = uid;
                return this;
            }

            public Builder timestamp(Long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            /**
             * The given list goes through checkForNulls before it is stored.
             */
            public Builder sensor_data_list(List<SensorData> sensor_data_list) {
                this.sensor_data_list = checkForNulls(sensor_data_list);
                return this;
            }

            /**
             * Each call makes a new batch message from the builder's current fields.
             */
            @Override
            public SensorDataInfo build() {
                return new SensorDataInfo(this);
            }
        }

        /**
         * One sample whose readings are all optional: nested messages for the three-axis sensors
         * and the GPS fix, scalars for the rest. A reading left unset stays null, so a sample can
         * hold the value of a single sensor only.
         */
        public static final class SensorData extends Message {
            private static final long serialVersionUID = 0L;

            /**
             * Tags run 1 to 12 in declaration order; info_type's values come from the caller and
             * aren't checked here.
             */
            @ProtoField(tag = 1, type = Datatype.INT32)
            public final Integer info_type;

            /**
             * Message-typed fields carry no type attribute; the nested message class is the
             * field's declared type, here Gyroscope.
             */
            @ProtoField(tag = 2)
            public final Gyroscope gyroscope;

            @ProtoField(tag = 3, type = Datatype.INT32)
            public final Integer gyro_dt;

            /**
             * The field is named acceleration while its class is Accelerometer; the builder
             * methods use the field name, acceleration and setAcceleration.
             */
            @ProtoField(tag = 4)
            public final Accelerometer acceleration;

            @ProtoField(tag = 5)
            public final Magnetic magnetic;

            /**
             * pressure and light are FLOAT, while temperature and distance are INT32, so those two
             * hold whole numbers only.
             */
            @ProtoField(tag = 6, type = Datatype.FLOAT)
            public final Float pressure;

            @ProtoField(tag = 7, type = Datatype.FLOAT)
            public final Float light;

            @ProtoField(tag = 8, type = Datatype.INT32)
            public final Integer temperature;

            @ProtoField(tag = 9, type = Datatype.INT32)
            public final Integer distance;

            @ProtoField(tag = 10)
            public final Gravity gravity;

            @ProtoField(tag = 11)
            public final RotationVector rotation_vector;

            /**
             * Embeds SensorGpsInfo, the top-level message defined after SensorDataInfo.
             */
            @ProtoField(tag = 12)
            public final SensorGpsInfo gps;

            /**
             * Nested messages are kept by reference; their own fields are final, so the sample
             * can't change through them.
             */
            private SensorData(Builder builder) {
                this.info_type = builder.info_type;
                this.gyroscope = builder.gyroscope;
                this.gyro_dt = builder.gyro_dt;
                this.acceleration = builder.acceleration;
                this.magnetic = builder.magnetic;
                this.pressure = builder.pressure;
                this.light = builder.light;
                this.temperature = builder.temperature;
                this.distance = builder.distance;
                this.gravity = builder.gravity;
                this.rotation_vector = builder.rotation_vector;
                this.gps = builder.gps;
                setBuilder(builder);
            }

            /**
             * Nested messages compare through their own equals, so two samples holding separate
             * Gyroscope objects with equal axis values are equal.
             */
            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof SensorData)) return false;
                SensorData o = (SensorData) other;
                return equals(info_type, o.info_type)
                        && equals(gyroscope, o.gyroscope)
                        && equals(gyro_dt, o.gyro_dt)
                        && equals(acceleration, o.acceleration)
                        && equals(magnetic, o.magnetic)
                        && equals(pressure, o.pressure)
                        && equals(light, o.light)
                        && equals(temperature, o.temperature)
                        && equals(distance, o.distance)
                        && equals(gravity, o.gravity)
                        && equals(rotation_vector, o.rotation_vector)
                        && equals(gps, o.gps);
            }

            /**
             * Twelve steps in tag order; each nested message adds its own cached hash.
             */
            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    result = (info_type != null ? info_type.hashCode() : 0);
                    result = result * 37 + (gyroscope != null ? gyroscope.hashCode() : 0);
                    result = result * 37 + (gyro_dt != null ? gyro_dt.hashCode() : 0);
                    result = result * 37 + (acceleration != null ? acceleration.hashCode() : 0);
                    result = result * 37 + (magnetic != null ? magnetic.hashCode() : 0);
                    result = result * 37 + (pressure != null ? pressure.hashCode() : 0);
                    result = result * 37 + (light != null ? light.hashCode() : 0);
                    result = result * 37 + (temperature != null ? temperature.hashCode() : 0);
                    result = result * 37 + (distance != null ? distance.hashCode() : 0);
                    result = result * 37 + (gravity != null ? gravity.hashCode() : 0);
                    result = result * 37 + (rotation_vector != null ? rotation_vector.hashCode() : 0);
                    result = result * 37 + (gps != null ? gps.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            /**
             * Holds the twelve optional readings; every field has a field-named method and a setX
             * forwarder.
             */
            public static final class Builder extends Message.Builder<SensorData> {
                public Integer info_type;
                public Gyroscope gyroscope;
                public Integer gyro_dt;
                public Accelerometer acceleration;
                public Magnetic magnetic;
                public Float pressure;
                public Float light;
                public Integer temperature;
                public Integer distance;
                public Gravity gravity;
                public RotationVector rotation_vector;
                public SensorGpsInfo gps;

                public Builder() {
                }

                public Builder info_type(Integer info_type) {
                    this.info_type = info_type;
                    return this;
                }

                /**
                 * Forwards to info_type(), like every setX method of this builder.
                 */
                public Builder setInfo_type(Integer info_type) {
                    return info_type(info_type);
                }

                public Builder gyroscope(Gyroscope gyroscope) {
                    this.gyroscope = gyroscope;
                    return this;
                }

                public Builder setGyroscope(Gyroscope gyroscope) {
                    return gyroscope(gyroscope);
                }

                public Builder gyro_dt(Integer gyro_dt) {
                    this.gyro_dt = gyro_dt;
                    return this;
                }

                public Builder setGyro_dt(Integer gyro_dt) {
                    return gyro_dt(gyro_dt);
                }

                public Builder acceleration(Accelerometer acceleration) {
                    this.acceleration = acceleration;
                    return this;
                }

                public Builder setAcceleration(Accelerometer acceleration) {
                    return acceleration(acceleration);
                }

                public Builder magnetic(Magnetic magnetic) {
                    this.magnetic = magnetic;
                    return this;
                }

                public Builder setMagnetic(Magnetic magnetic) {
                    return magnetic(magnetic);
                }

                public Builder pressure(Float pressure) {
                    this.pressure = pressure;
                    return this;
                }

                public Builder setPressure(Float pressure) {
                    return pressure(pressure);
                }

                public Builder light(Float light) {
                    this.light = light;
                    return this;
                }

                public Builder setLight(Float light) {
                    return light(light);
                }

                public Builder temperature(Integer temperature) {
                    this.temperature = temperature;
                    return this;
                }

                public Builder setTemperature(Integer temperature) {
                    return temperature(temperature);
                }

                public Builder distance(Integer distance) {
                    this.distance = distance;
                    return this;
                }

                public Builder setDistance(Integer distance) {
                    return distance(distance);
                }

                public Builder gravity(Gravity gravity) {
                    this.gravity = gravity;
                    return this;
                }

                public Builder setGravity(Gravity gravity) {
                    return gravity(gravity);
                }

                public Builder rotation_vector(RotationVector rotation_vector) {
                    this.rotation_vector = rotation_vector;
                    return this;
                }

                public Builder setRotation_vector(RotationVector rotation_vector) {
                    return rotation_vector(rotation_vector);
                }

                public Builder gps(SensorGpsInfo gps) {
                    this.gps = gps;
                    return this;
                }

                public Builder setGps(SensorGpsInfo gps) {
                    return gps(gps);
                }

                /**
                 * Makes a new sample from the builder's current fields; the nested messages must
                 * already be built.
                 */
                @Override
                public SensorData build() {
                    return new SensorData(this);
                }
            }
        }

        /**
         * Three optional float axes, tags 1 to 3. Gyroscope, Accelerometer, Magnetic, Gravity and
         * RotationVector share this layout but are separate final classes, and equals checks the
         * class, so two of them with equal values are never equal.
         */
        public static final class Gyroscope extends Message {
            private static final long serialVersionUID = 0L;

            @ProtoField(tag = 1, type = Datatype.FLOAT)
            public final Float x_axis;

            @ProtoField(tag = 2, type = Datatype.FLOAT)
            public final Float y_axis;

            @ProtoField(tag = 3, type = Datatype.FLOAT)
            public final Float z_axis;

            private Gyroscope(Builder builder) {
                this.x_axis = builder.x_axis;
                this.y_axis = builder.y_axis;
                this.z_axis = builder.z_axis;
                setBuilder(builder);
            }

            /**
             * Equal only when all three axes are equal.
             */
            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof Gyroscope)) return false;
                Gyroscope o = (Gyroscope) other;
                return equals(x_axis, o.x_axis)
                        && equals(y_axis, o.y_axis)
                        && equals(z_axis, o.z_axis);
            }

            /**
             * Float.hashCode of 0.0f is 0 while that of -0.0f is Integer.MIN_VALUE, so the two
             * zeros give different hashes.
             */
            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    result = (x_axis != null ? x_axis.hashCode() : 0);
                    result = result * 37 + (y_axis != null ? y_axis.hashCode() : 0);
                    result = result * 37 + (z_axis != null ? z_axis.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            /**
             * Like the other axis builders, it has only the field-named methods, with no setX
             * forwarders.
             */
            public static final class Builder extends Message.Builder<Gyroscope> {
                public Float x_axis;
                public Float y_axis;
                public Float z_axis;

                public Builder() {
                }

                public Builder x_axis(Float x_axis) {
                    this.x_axis = x_axis;
                    return this;
                }

                public Builder y_axis(Float y_axis) {
                    this.y_axis = y_axis;
                    return this;
                }

                public Builder z_axis(Float z_axis) {
                    this.z_axis = z_axis;
                    return this;
                }

                /**
                 * Makes a new Gyroscope from the three axis fields.
                 */
                @Override
                public Gyroscope build() {
                    return new Gyroscope(this);
                }
            }
        }

        /**
         * Same three-axis layout as Gyroscope; it fills SensorData's acceleration field, tag 4.
         */
        public static final class Accelerometer extends Message {
            private static final long serialVersionUID = 0L;

            @ProtoField(tag = 1, type = Datatype.FLOAT)
            public final Float x_axis;

            @ProtoField(tag = 2, type = Datatype.FLOAT)
            public final Float y_axis;

            @ProtoField(tag = 3, type = Datatype.FLOAT)
            public final Float z_axis;

            /**
             * Copies the three axes, then passes the builder to setBuilder.
             */
            private Accelerometer(Builder builder) {
                this.x_axis = builder.x_axis;
                this.y_axis = builder.y_axis;
                this.z_axis = builder.z_axis;
                setBuilder(builder);
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof Accelerometer)) return false;
                Accelerometer o = (Accelerometer) other;
                return equals(x_axis, o.x_axis)
                        && equals(y_axis, o.y_axis)
                        && equals(z_axis, o.z_axis);
            }

            /**
             * Int arithmetic wraps: with only x_axis 1.0f set, Float.hashCode gives 1065353216,
             * then times 37 wraps to 763363328, then times 37 wraps to -1820327936, which is
             * cached.
             */
            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    result = (x_axis != null ? x_axis.hashCode() : 0);
                    result = result * 37 + (y_axis != null ? y_axis.hashCode() : 0);
                    result = result * 37 + (z_axis != null ? z_axis.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            /**
             * Only the field-named methods; values are stored as given.
             */
            public static final class Builder extends Message.Builder<Accelerometer> {
                public Float x_axis;
                public Float y_axis;
                public Float z_axis;

                public Builder() {
                }

                public Builder x_axis(Float x_axis) {
                    this.x_axis = x_axis;
                    return this;
                }

                public Builder y_axis(Float y_axis) {
                    this.y_axis = y_axis;
                    return this;
                }

                public Builder z_axis(Float z_axis) {
                    this.z_axis = z_axis;
                    return this;
                }

                @Override
                public Accelerometer build() {
                    return new Accelerometer(this);
                }
            }
        }

        /**
         * Same three-axis layout; it fills SensorData's magnetic field, tag 5.
         */
        public static final class Magnetic extends Message {
            private static final long serialVersionUID = 0L;

            @ProtoField(tag = 1, type = Datatype.FLOAT)
            public final Float x_axis;

            @ProtoField(tag = 2, type = Datatype.FLOAT)
            public final Float y_axis;

            @ProtoField(tag = 3, type = Datatype.FLOAT)
            public final Float z_axis;

            /**
             * Copies the three axes, then passes the builder to setBuilder.
             */
            private Magnetic(Builder builder) {
                this.x_axis = builder.x_axis;
                this.y_axis = builder.y_axis;
                this.z_axis = builder.z_axis;
                setBuilder(builder);
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof Magnetic)) return false;
                Magnetic o = (Magnetic) other;
                return equals(x_axis, o.x_axis)
                        && equals(y_axis, o.y_axis)
                        && equals(z_axis, o.z_axis);
            }

            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    result = (x_axis != null ? x_axis.hashCode() : 0);
                    result = result * 37 + (y_axis != null ? y_axis.hashCode() : 0);
                    result = result * 37 + (z_axis != null ? z_axis.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            /**
             * Only the field-named methods; each returns the builder for chaining.
             */
            public static final class Builder extends Message.Builder<Magnetic> {
                public Float x_axis;
                public Float y_axis;
                public Float z_axis;

                public Builder() {
                }

                public Builder x_axis(Float x_axis) {
                    this.x_axis = x_axis;
                    return this;
                }

                public Builder y_axis(Float y_axis) {
                    this.y_axis = y_axis;
                    return this;
                }

                public Builder z_axis(Float z_axis) {
                    this.z_axis = z_axis;
                    return this;
                }

                @Override
                public Magnetic build() {
                    return new Magnetic(this);
                }
            }
        }

        /**
         * Same three-axis layout; it fills SensorData's gravity field, tag 10.
         */
        public static final class Gravity extends Message {
            private static final long serialVersionUID = 0L;

            @ProtoField(tag = 1, type = Datatype.FLOAT)
            public final Float x_axis;

            @ProtoField(tag = 2, type = Datatype.FLOAT)
            public final Float y_axis;

            @ProtoField(tag = 3, type = Datatype.FLOAT)
            public final Float z_axis;

            /**
             * Copies the three axes, then passes the builder to setBuilder.
             */
            private Gravity(Builder builder) {
                this.x_axis = builder.x_axis;
                this.y_axis = builder.y_axis;
                this.z_axis = builder.z_axis;
                setBuilder(builder);
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof Gravity)) return false;
                Gravity o = (Gravity) other;
                return equals(x_axis, o.x_axis)
                        && equals(y_axis, o.y_axis)
                        && equals(z_axis, o.z_axis);
            }

            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    result = (x_axis != null ? x_axis.hashCode() : 0);
                    result = result * 37 + (y_axis != null ? y_axis.hashCode() : 0);
                    result = result * 37 + (z_axis != null ? z_axis.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            public static final class Builder extends Message.Builder<Gravity> {
                public Float x_axis;
                public Float y_axis;
                public Float z_axis;

                public Builder() {
                }

                public Builder x_axis(Float x_axis) {
                    this.x_axis = x_axis;
                    return this;
                }

                public Builder y_axis(Float y_axis) {
                    this.y_axis = y_axis;
                    return this;
                }

                public Builder z_axis(Float z_axis) {
                    this.z_axis = z_axis;
                    return this;
                }

                @Override
                public Gravity build() {
                    return new Gravity(this);
                }
            }
        }

        /**
         * Same three-axis layout; it fills SensorData's rotation_vector field, tag 11.
         */
        public static final class RotationVector extends Message {
            private static final long serialVersionUID = 0L;

            @ProtoField(tag = 1, type = Datatype.FLOAT)
            public final Float x_axis;

            @ProtoField(tag = 2, type = Datatype.FLOAT)
            public final Float y_axis;

            @ProtoField(tag = 3, type = Datatype.FLOAT)
            public final Float z_axis;

            /**
             * Copies the three axes, then passes the builder to setBuilder.
             */
            private RotationVector(Builder builder) {
                this.x_axis = builder.x_axis;
                this.y_axis = builder.y_axis;
                this.z_axis = builder.z_axis;
                setBuilder(builder);
            }

            @Override
            public boolean equals(Object other) {
                if (other == this) return true;
                if (!(other instanceof RotationVector)) return false;
                RotationVector o = (RotationVector) other;
                return equals(x_axis, o.x_axis)
                        && equals(y_axis, o.y_axis)
                        && equals(z_axis, o.z_axis);
            }

            @Override
            public int hashCode() {
                int result = hashCode;
                if (result == 0) {
                    result = (x_axis != null ? x_axis.hashCode() : 0);
                    result = result * 37 + (y_axis != null ? y_axis.hashCode() : 0);
                    result = result * 37 + (z_axis != null ? z_axis.hashCode() : 0);
                    hashCode = result;
                }
                return result;
            }

            public static final class Builder extends Message.Builder<RotationVector> {
                public Float x_axis;
                public Float y_axis;
                public Float z_axis;

                public Builder() {
                }

                public Builder x_axis(Float x_axis) {
                    this.x_axis = x_axis;
                    return this;
                }

                public Builder y_axis(Float y_axis) {
                    this.y_axis = y_axis;
                    return this;
                }

                public Builder z_axis(Float z_axis) {
                    this.z_axis = z_axis;
                    return this;
                }

                @Override
                public RotationVector build() {
                    return new RotationVector(this);
                }
            }
        }
    }

    /**
     * A GPS fix carried in a sample through SensorData.gps. Coordinates are FLOAT, not DOUBLE, so
     * they hold single precision: near a longitude of 116 adjacent values lie about 0.0000076
     * degrees apart. Tags put lon before lat.
     */
    public static final class SensorGpsInfo extends Message {
        private static final long serialVersionUID = 0L;

        @ProtoField(tag = 1, type = Datatype.FLOAT)
        public final Float lon;

        @ProtoField(tag = 2, type = Datatype.FLOAT)
        public final Float lat;

        @ProtoField(tag = 3, type = Datatype.FLOAT)
        public final Float altitude;

        @ProtoField(tag = 4, type = Datatype.FLOAT)
        public final Float accuracy;

        @ProtoField(tag = 5, type = Datatype.FLOAT)
        public final Float speed;

        /**
         * sate_num and use_in_fixs are whole numbers, INT32 as Integer, tags 6 and 7.
         */
        @ProtoField(tag = 6, type = Datatype.INT32)
        public final Integer sate_num;

        @ProtoField(tag = 7, type = Datatype.INT32)
        public final Integer use_in_fixs;

        /**
         * Copies the seven fields, then passes the builder to setBuilder.
         */
        private SensorGpsInfo(Builder builder) {
            this.lon = builder.lon;
            this.lat = builder.lat;
            this.altitude = builder.altitude;
            this.accuracy = builder.accuracy;
            this.speed = builder.speed;
            this.sate_num = builder.sate_num;
            this.use_in_fixs = builder.use_in_fixs;
            setBuilder(builder);
        }

        /**
         * Equal only when all seven fields are equal.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof SensorGpsInfo)) return false;
            SensorGpsInfo o = (SensorGpsInfo) other;
            return equals(lon, o.lon)
                    && equals(lat, o.lat)
                    && equals(altitude, o.altitude)
                    && equals(accuracy, o.accuracy)
                    && equals(speed, o.speed)
                    && equals(sate_num, o.sate_num)
                    && equals(use_in_fixs, o.use_in_fixs);
        }

        /**
         * Worked example: with only sate_num 5 and use_in_fixs 4 set, the first five steps give 0,
         * then 5, then 5 times 37 plus 4, which is 189.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = (lon != null ? lon.hashCode() : 0);
                result = result * 37 + (lat != null ? lat.hashCode() : 0);
                result = result * 37 + (altitude != null ? altitude.hashCode() : 0);
                result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
                result = result * 37 + (speed != null ? speed.hashCode() : 0);
                result = result * 37 + (sate_num != null ? sate_num.hashCode() : 0);
                result = result * 37 + (use_in_fixs != null ? use_in_fixs.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        /**
         * Like SensorDes's builder, each field has a field-named method and a setX forwarder.
         */
        public static final class Builder extends Message.Builder<SensorGpsInfo> {
            public Float lon;
            public Float lat;
            public Float altitude;
            public Float accuracy;
            public Float speed;
            public Integer sate_num;
            public Integer use_in_fixs;

            public Builder() {
            }

            public Builder lon(Float lon) {
                this.lon = lon;
                return this;
            }

            /**
             * Forwards to lon(), so the field is assigned only there.
             */
            public Builder setLon(Float lon) {
                return lon(lon);
            }

            public Builder lat(Float lat) {
                this.lat = lat;
                return this;
            }

            public Builder setLat(Float lat) {
                return lat(lat);
            }

            public Builder altitude(Float altitude) {
                this.altitude = altitude;
                return this;
            }

            public Builder setAltitude(Float altitude) {
                return altitude(altitude);
            }

            public Builder accuracy(Float accuracy) {
                this.accuracy = accuracy;
                return this;
            }

            public Builder setAccuracy(Float accuracy) {
                return accuracy(accuracy);
            }

            public Builder speed(Float speed) {
                this.speed = speed;
                return this;
            }

            public Builder setSpeed(Float speed) {
                return speed(speed);
            }

            public Builder sate_num(Integer sate_num) {
                this.sate_num = sate_num;
                return this;
            }

            public Builder setSate_num(Integer sate_num) {
                return sate_num(sate_num);
            }

            public Builder use_in_fixs(Integer use_in_fixs) {
                this.use_in_fixs = use_in_fixs;
                return this;
            }

            public Builder setUse_in_fixs(Integer use_in_fixs) {
                return use_in_fixs(use_in_fixs);
            }

            /**
             * Makes a new fix from the builder's current fields.
             */
            @Override
            public SensorGpsInfo build() {
                return new SensorGpsInfo(this);
            }
        }
    }
}
