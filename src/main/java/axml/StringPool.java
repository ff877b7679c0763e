/*
 * Reads strings by index from a binary XML string-pool chunk. The constructor reads the
 * little-endian header and keeps two views of the chunk payload: the offset table at its start,
 * and a slice that begins at the string data. getString finds a string's offset in the table and
 * decodes the length-prefixed entry there as UTF-8 or UTF-16, following the flag read once at
 * construction.
 */
package axml;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.util2.Chunk;

/** The string pool chunk of a binary XML document, in UTF-8 or UTF-16. */
public final class StringPool {
    private final ByteBuffer offsets;
    private final ByteBuffer strings;
    private final int count;
    /**
     * Set from bit 0x100 of the header flags; when it is clear, every entry is read as UTF-16.
     */
    private final boolean utf8;

    public StringPool(Chunk chunk) throws AxmlException {
        ByteBuffer header = chunk.header.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        if (header.remaining() < 20) {
            throw new AxmlException("String pool header too short");
        }
        count = header.getInt();
        header.getInt();
        int flags = header.getInt();
        int stringsStart = header.getInt();
        utf8 = (flags & 0x100) != 0;
        ByteBuffer payload = chunk.payload();
        // stringsStart counts from the start of the chunk, but the payload begins after the header
        // view plus 8 more bytes. For example, a 20-byte header gives 28, so a stringsStart of 60
        // puts the string data 32 bytes into the payload; Math.max keeps the position at 0 or
        // above.
        int headerSize = chunk.header.capacity() + 8;
        offsets = payload.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer data = payload.duplicate();
        data.position(Math.max(0, stringsStart - headerSize));
        strings = data.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    public String getString(long index) throws AxmlException {
        if (index < 0 || index >= count) {
            throw new AxmlException("Unknown string index " + index);
        }
        // The index check covers the offset table only; the offset read here is used unchecked as
        // a position in strings.
        int at = offsets.getInt((int) index * 4);
        if (utf8) {
            // A UTF-8 entry starts with its character count in one byte, or two when the high bit
            // is set. The count is skipped, and the byte count that follows decides how much to
            // read.
            int charLength = strings.get(at) & 0xff;
            at += (charLength & 0x80) != 0 ? 2 : 1;
            int byteLength = strings.get(at) & 0xff;
            if ((byteLength & 0x80) != 0) {
                // A two-byte length keeps the low 7 bits of the first byte as its high part: 0x81
                // 0x20 gives (0x01 << 8) | 0x20 = 288.
                byteLength = ((byteLength & 0x7f) << 8) | (strings.get(at + 1) & 0xff);
                at++;
            }
            at++;
            byte[] bytes = new byte[byteLength];
            for (int i = 0; i < byteLength; i++) {
                bytes[i] = strings.get(at + i);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
        int length = strings.getShort(at) & 0xffff;
        at += 2;
        if ((length & 0x8000) != 0) {
            // A UTF-16 length with the high bit set spans two 16-bit units: 0x8001 then 0x0000
            // gives (1 << 16) | 0 = 65536 chars.
            length = ((length & 0x7fff) << 16) | (strings.getShort(at) & 0xffff);
            at += 2;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = strings.getChar(at + i * 2);
        }
        return new String(chars);
    }
}
