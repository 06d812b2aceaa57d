package com.didi.android.dex;

/**
 * Where the sections of a dex file lie, as its map list gives them.
 */
public final class TableOfContents {

    public static final short TYPE_HEADER_ITEM = 0x0000;
    public static final short TYPE_STRING_ID_ITEM = 0x0001;
    public static final short TYPE_TYPE_ID_ITEM = 0x0002;
    public static final short TYPE_PROTO_ID_ITEM = 0x0003;
    public static final short TYPE_FIELD_ID_ITEM = 0x0004;
    public static final short TYPE_METHOD_ID_ITEM = 0x0005;
    public static final short TYPE_CLASS_DEF_ITEM = 0x0006;
    public static final short TYPE_MAP_LIST = 0x1000;

    public final Section header = new Section(TYPE_HEADER_ITEM);
    public final Section stringIds = new Section(TYPE_STRING_ID_ITEM);
    public final Section typeIds = new Section(TYPE_TYPE_ID_ITEM);
    public final Section protoIds = new Section(TYPE_PROTO_ID_ITEM);
    public final Section fieldIds = new Section(TYPE_FIELD_ID_ITEM);
    public final Section methodIds = new Section(TYPE_METHOD_ID_ITEM);
    public final Section classDefs = new Section(TYPE_CLASS_DEF_ITEM);
    public final Section mapList = new Section(TYPE_MAP_LIST);

    private final Section[] sections = {header, stringIds, typeIds, protoIds, fieldIds, methodIds, classDefs, mapList};

    Section getSection(short type) {
        for (Section section : sections) {
            if (section.type == type) {
                return section;
            }
        }
        return null;
    }

    public static final class Section {
        /** the map item type code of the section */
        public final short type;
        /** number of items; 0 when the dex has none */
        public int size = 0;
        /** file offset of the first item; -1 when the dex has none */
        public int off = -1;

        Section(short type) {
            this.type = type;
        }

        public boolean exists() {
            return size > 0;
        }
    }
}
