package com.didi.android.dex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The bytes of one dex file and its table of contents, read from the header and the map list.
 */
public final class Dex {

    private static final int HEADER_SIZE = 0x70;
    private static final int FILE_SIZE_OFFSET = 0x20;
    private static final int MAP_OFF_OFFSET = 0x34;
    private static final int MAP_ITEM_SIZE = 12;

    private final byte[] data;
    private final TableOfContents tableOfContents = new TableOfContents();

    public Dex(byte[] data) throws IOException {
        this.data = data;
        readTableOfContents();
    }

    public Dex(InputStream in) throws IOException {
        this(readAll(in));
    }

    public Dex(File file) throws IOException {
        this(readFile(file));
    }

    public int getLength() {
        return data.length;
    }

    /**
     * The file's bytes themselves, not a copy.
     */
    public byte[] getBytes() {
        return data;
    }

    public TableOfContents getTableOfContents() {
        return tableOfContents;
    }

    private void readTableOfContents() throws IOException {
        if (data.length < HEADER_SIZE || data[0] != 'd' || data[1] != 'e' || data[2] != 'x' || data[3] != '\n') {
            throw new IOException("not a dex file");
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int fileSize = buffer.getInt(FILE_SIZE_OFFSET);
        if (fileSize != data.length) {
            throw new IOException("dex says " + fileSize + " bytes but has " + data.length);
        }
        int mapOff = buffer.getInt(MAP_OFF_OFFSET);
        if (mapOff <= 0 || mapOff + 4 > data.length) {
            throw new IOException("bad map offset " + mapOff);
        }
        int count = buffer.getInt(mapOff);
        if (count < 0 || mapOff + 4 + (long) count * MAP_ITEM_SIZE > data.length) {
            throw new IOException("bad map size " + count);
        }
        for (int i = 0; i < count; i++) {
            int item = mapOff + 4 + i * MAP_ITEM_SIZE;
            short type = buffer.getShort(item);
            TableOfContents.Section section = tableOfContents.getSection(type);
            if (section != null) {
                section.size = buffer.getInt(item + 4);
                section.off = buffer.getInt(item + 8);
            }
        }
        if (tableOfContents.mapList.off != mapOff) {
            throw new IOException("map list does not list itself");
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
