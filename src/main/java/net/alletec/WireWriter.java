/*
 * Appends each written field to one in-memory buffer in call order; toByteArray returns every byte
 * written so far, and the writer can keep growing afterwards. Nested values go through writeValue
 * with fixed tags: 0 for list elements and map keys, 1 for map values.
 */
package net.alletec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged fields of the probe protocol. Each field is its tag (one byte), its type (one
 * byte) and its value: a number in big-endian bytes, text or bytes after their length, a list
 * after its count, a map as its count and key/value pairs (tags 0 and 1), a struct as its fields
 * and an end mark.
 */
public final class WireWriter {

    /**
     * Type codes, which must match the cases WireReader's readValue switches on.
     */
    static final int BYTE = 0;
    static final int INT = 1;
    static final int LONG = 2;
    static final int STRING = 3;
    static final int BYTES = 4;
    static final int LIST = 5;
    static final int MAP = 6;
    static final int STRUCT = 7;
    static final int STRUCT_END = 8;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void write(int value, int tag) {
        writeValue(value, tag);
    }

    public void write(String value, int tag) {
        writeValue(value, tag);
    }

    public void write(Collection value, int tag) {
        writeValue(value, tag);
    }

    public void write(Map value, int tag) {
        writeValue(value, tag);
    }

    public void write(WireStruct value, int tag) {
        writeValue(value, tag);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void writeValue(Object value, int tag) {
        try {
            // A Boolean is written as BYTE 1 or 0, so it reads back as a Byte, not a Boolean.
            if (value instanceof Byte || value instanceof Boolean) {
                head(tag, BYTE);
                out.writeByte(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : (Byte) value);
            } else if (value instanceof Integer || value instanceof Short) {
                head(tag, INT);
                out.writeInt(((Number) value).intValue());
            } else if (value instanceof Long) {
                head(tag, LONG);
                out.writeLong((Long) value);
            } else if (value instanceof String) {
                // The length counts UTF-8 bytes, not characters: "é" gives 2.
                byte[] text = ((String) value).getBytes(UTF_8);
                head(tag, STRING);
                out.writeInt(text.length);
                out.write(text);
            } else if (value instanceof byte[]) {
                head(tag, BYTES);
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
            } else if (value instanceof Collection) {
                head(tag, LIST);
                out.writeInt(((Collection) value).size());
                for (Object element : (Collection) value) {
                    // Elements carry tag 0 and may have different types from each other;
                    // WireReader reads each by its own type byte.
                    writeValue(element, 0);
                }
            } else if (value instanceof Map) {
                head(tag, MAP);
                out.writeInt(((Map) value).size());
                for (Object entry : ((Map) value).entrySet()) {
                    writeValue(((Map.Entry) entry).getKey(), 0);
                    writeValue(((Map.Entry) entry).getValue(), 1);
                }
            } else if (value instanceof WireStruct) {
                head(tag, STRUCT);
                ((WireStruct) value).writeTo(this);
                // The end mark is tag 0 then STRUCT_END, right after the struct's own fields;
                // readFields stops on it.
                out.writeByte(0);
                out.writeByte(STRUCT_END);
            } else {
                // Null and unsupported types are refused, e.g. a null element inside a list or
                // map.
                throw new IllegalArgumentException("cannot write " + value + " at tag " + tag);
            }
        } catch (IOException e) {
            // Writes go to memory, but DataOutputStream declares IOException, so any such failure
            // surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private void head(int tag, int type) throws IOException {
        out.writeByte(tag);
        out.writeByte(type);
    }
}
