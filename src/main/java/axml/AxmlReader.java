package axml;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.util2.Chunk;

/**
 * The state of a reader of a binary XML document (AndroidManifest.xml inside an APK). The event
 * loop that moves it from tag to tag is ManifestParser's; this class holds where it stands and
 * reads the current element's attributes. Events: 1 start of document, 2 end, 3 start tag, 4 end
 * tag.
 */
public final class AxmlReader {
    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_INT_DEC = 0x10;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_INT_BOOLEAN = 0x12;

    public ByteBuffer buffer;
    public int eventType = 1;
    public int depth;
    public String elementName;
    public String namespace;
    public int attributeCount;
    public int attributeSize;
    public ByteBuffer attributes;
    public Object attributeCache;
    public StringPool stringPool;
    public Object resourceMap;

    public AxmlReader(ByteBuffer document) throws AxmlException {
        // duplicate leaves the caller's position and limit alone; binary XML is little-endian.
        ByteBuffer input = document.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        Chunk xml = Chunk.read(input);
        // Chunk type 3 is the XML document chunk; any other type, or no chunk, is rejected.
        if (xml == null || xml.type != 3) {
            throw new AxmlException("Not a binary XML document");
        }
        buffer = xml.payload();
    }

    /** The attributes of a start tag: the bytes from start to end of its payload. */
    public static ByteBuffer readAttributes(ByteBuffer payload, long start, long end) {
        ByteBuffer copy = payload.duplicate();
        // The limit is set first, because setting a position beyond the old limit would throw.
        copy.limit((int) end);
        copy.position((int) start);
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    private int offset(int index) {
        // Attributes are fixed-size records, so record 2 of size 20 starts at byte 40.
        return index * attributeSize;
    }

    public String attributeName(int index) throws AxmlException {
        // Bytes 4 to 7 of a record hold the name's string index, read unsigned.
        return stringPool.getString(attributes.getInt(offset(index) + 4) & 0xffffffffL);
    }

    public String attributeValue(int index) throws AxmlException {
        int at = offset(index);
        // A raw value of 0xffffffff means no raw string; other values index the pool.
        long rawValue = attributes.getInt(at + 8) & 0xffffffffL;
        // Byte 15 holds the value's data type, and bytes 16 to 19 hold its data.
        int dataType = attributes.get(at + 15) & 0xff;
        int data = attributes.getInt(at + 16);
        switch (dataType) {
            case TYPE_STRING:
                return stringPool.getString(data & 0xffffffffL);
            case TYPE_INT_DEC:
                return Integer.toString(data);
            case TYPE_INT_HEX:
                return "0x" + Integer.toHexString(data);
            case TYPE_INT_BOOLEAN:
                return Boolean.toString(data != 0);
            case TYPE_REFERENCE:
                // A reference prints as "@" and its id in hex, so data 0x10 gives "@10".
                return "@" + Integer.toHexString(data);
            default:
                return rawValue != 0xffffffffL ? stringPool.getString(rawValue) : Integer.toString(data);
        }
    }
}
