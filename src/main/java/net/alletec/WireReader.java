/*
 * Parses the whole message once, in the constructor, into a tag-to-value map; the read methods
 * then only look up a tag, so fields can be read in any order and more than once. Nested structs
 * are kept as Struct maps and map fields as Pairs lists until a read converts them to the sample's
 * shape.
 */
package net.alletec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the tagged fields of one struct written by {@link WireWriter}. A missing field gives
 * the default (numbers) or null; a missing required one, or a field of another type than asked,
 * throws IllegalStateException. A list, map or struct field is read into the shape of a sample:
 * a list like its first element, a map like its first entry, a struct as a new one of the
 * sample's class.
 */
public final class WireReader {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Map<Integer, Object> fields;

    public WireReader(byte[] data) {
        try {
            // Top level, so the message may end without an end mark; a value cut short, e.g. a
            // length larger than the bytes left, ends readFully with an EOFException, which
            // becomes IllegalStateException.
            fields = readFields(new DataInputStream(new ByteArrayInputStream(data)), false);
        } catch (IOException e) {
            throw new IllegalStateException("truncated message", e);
        }
    }

    /**
     * Wraps a nested struct that is already parsed, so convert reads no bytes again.
     */
    private WireReader(Map<Integer, Object> fields) {
        this.fields = fields;
    }

    public int read(int defaultValue, int tag, boolean required) {
        Object value = field(tag, required);
        // BYTE, INT and LONG fields all pass the Number check; a LONG is cut to its low 32 bits,
        // e.g. 4294967297 reads as 1.
        return value == null ? defaultValue : ((Number) as(value, Number.class, tag)).intValue();
    }

    public String readString(int tag, boolean required) {
        Object value = field(tag, required);
        return value == null ? null : (String) as(value, String.class, tag);
    }

    public <T> T read(T sample, int tag, boolean required) {
        Object value = field(tag, required);
        return value == null ? null : (T) convert(value, sample, tag);
    }

    private Object field(int tag, boolean required) {
        Object value = fields.get(tag);
        // Stored values are never null, so null here means the tag was absent.
        if (value == null && required) {
            throw new IllegalStateException("required field " + tag + " is missing");
        }
        return value;
    }

    private static Object as(Object value, Class<?> type, int tag) {
        if (!type.isInstance(value)) {
            throw new IllegalStateException("field " + tag + " is not " + type.getSimpleName());
        }
        return value;
    }

    private static Object convert(Object raw, Object sample, int tag) {
        if (sample instanceof WireStruct) {
            try {
                // A new object of the sample's own class, which therefore needs an accessible
                // no-argument constructor; the sample is left untouched.
                WireStruct struct = ((WireStruct) sample).getClass().newInstance();
                // Only readFields with nested set makes a Struct, so a MAP field (a Pairs list)
                // fails here.
                struct.readFrom(new WireReader((Map<Integer, Object>) as(raw, Struct.class, tag)));
                return struct;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        } else if (sample instanceof List) {
            // With an empty sample list, elements are kept as parsed, e.g. Integer, String or
            // Pairs.
            Object element = ((List) sample).isEmpty() ? null : ((List) sample).get(0);
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) as(raw, List.class, tag)) {
                list.add(element == null ? item : convert(item, element, tag));
            }
            return list;
        } else if (sample instanceof Map) {
            Iterator<Map.Entry> entries = ((Map) sample).entrySet().iterator();
            Map.Entry first = entries.hasNext() ? entries.next() : null;
            Map<Object, Object> map = new HashMap<Object, Object>();
            // With SampleConfig's sample {0: (byte) 0}, a pair (INT 5, BYTE 50) becomes key
            // Integer 5 and value Byte 50; a repeated key keeps the last pair.
            for (Object[] pair : (List<Object[]>) as(raw, Pairs.class, tag)) {
                map.put(first == null ? pair[0] : convert(pair[0], first.getKey(), tag),
                        first == null ? pair[1] : convert(pair[1], first.getValue(), tag));
            }
            return map;
        } else if (sample instanceof Number) {
            Number number = (Number) as(raw, Number.class, tag);
            // Narrowing to the sample's type: 300 read into a Byte sample becomes 44.
            return sample instanceof Byte ? (Object) number.byteValue() : sample instanceof Long ? (Object) number.longValue()
                    : sample instanceof Short ? (Object) number.shortValue() : (Object) number.intValue();
        }
        // Any other sample, e.g. a String, takes the raw value unconverted, only checked to be of
        // the sample's class.
        return as(raw, sample.getClass(), tag);
    }

    /** The fields of a nested struct. */
    private static class Struct extends HashMap<Integer, Object> {
    }

    /** The key/value pairs of a map field. */
    private static class Pairs extends ArrayList<Object[]> {
    }

    private static Map<Integer, Object> readFields(DataInputStream in, boolean nested) throws IOException {
        // A distinct type, so convert can tell a nested struct from other maps.
        Map<Integer, Object> fields = nested ? new Struct() : new HashMap<Integer, Object>();
        // On a ByteArrayInputStream this counts the bytes still unread.
        while (in.available() > 0) {
            int tag = in.readUnsignedByte();
            int type = in.readUnsignedByte();
            // The end mark's tag byte is read and ignored; at top level an end mark stops parsing,
            // leaving any later bytes unread.
            if (type == WireWriter.STRUCT_END) {
                return fields;
            }
            // A repeated tag overwrites, so the last value wins.
            fields.put(tag, readValue(in, type));
        }
        if (nested) {
            throw new IOException("struct without end");
        }
        return fields;
    }

    private static Object readValue(DataInputStream in, int type) throws IOException {
        switch (type) {
            case WireWriter.BYTE:
                return in.readByte();
            case WireWriter.INT:
                return in.readInt();
            case WireWriter.LONG:
                return in.readLong();
            case WireWriter.STRING:
            case WireWriter.BYTES:
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                return type == WireWriter.STRING ? new String(data, UTF_8) : data;
            case WireWriter.LIST:
                List<Object> list = new ArrayList<Object>();
                for (int count = in.readInt(); count > 0; count--) {
                    // Each element's tag byte (0 from WireWriter) is skipped; only its type
                    // decides how it is read.
                    in.readUnsignedByte();
                    list.add(readValue(in, in.readUnsignedByte()));
                }
                return list;
            case WireWriter.MAP:
                Pairs pairs = new Pairs();
                // Key and value tags (0 and 1) are skipped; pairs keep wire order and duplicates
                // until convert builds a map.
                for (int count = in.readInt(); count > 0; count--) {
                    in.readUnsignedByte();
                    Object key = readValue(in, in.readUnsignedByte());
                    in.readUnsignedByte();
                    pairs.add(new Object[]{key, readValue(in, in.readUnsignedByte())});
                }
                return pairs;
            case WireWriter.STRUCT:
                // Returns at the nested end mark, leaving the stream at the next field of the
                // outer struct.
                return readFields(in, true);
            default:
                // Values carry no general length, so an unknown type cannot be skipped and aborts
                // the whole parse.
                throw new IOException("unknown field type " + type);
        }
    }
}
