package app.util2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One chunk of a binary XML document: type (u16), header size (u16) and chunk size (u32), then
 * the rest of the header and the payload.
 */
public final class Chunk {
    public final int type;
    public final ByteBuffer header;
    private final ByteBuffer contents;

    private Chunk(int type, ByteBuffer header, ByteBuffer contents) {
        this.type = type;
        this.header = header;
        this.contents = contents;
    }

    /** Reads the chunk at the buffer's position and moves past it; null when none is complete. */
    public static Chunk read(ByteBuffer input) {
        // Fewer than 8 bytes cannot hold the type and size fields. Moving to the limit makes a
        // reading loop stop.
        if (input.remaining() < 8) {
            input.position(input.limit());
            return null;
        }
        // The three fields are read in the input buffer's own byte order, so the caller must set
        // it to little-endian.
        int start = input.position();
        int type = input.getShort() & 0xffff;
        int headerSize = input.getShort() & 0xffff;
        // The mask keeps sizes of 2^31 and above positive. For example, 0x80000000 reads as
        // 2147483648 and then fails the bound check below.
        long chunkSize = input.getInt() & 0xffffffffL;
        // On a bad header the rest of the buffer is skipped, not just this chunk.
        if (headerSize < 8 || chunkSize < headerSize || chunkSize > input.limit() - start) {
            input.position(input.limit());
            return null;
        }
        ByteBuffer header = slice(input, start + 8, start + headerSize);
        // The int cast cannot overflow, because the check above keeps start + chunkSize within the
        // limit.
        ByteBuffer contents = slice(input, start + headerSize, (int) (start + chunkSize));
        input.position((int) (start + chunkSize));
        return new Chunk(type, header, contents);
    }

    private static ByteBuffer slice(ByteBuffer source, int from, int to) {
        // The duplicate leaves the source's position and limit unchanged, and the slice shares its
        // bytes.
        ByteBuffer copy = source.duplicate();
        copy.limit(to);
        copy.position(from);
        // slice() resets the byte order to big-endian, so the order is set again.
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The chunk's data after its header. */
    public ByteBuffer payload() {
        // duplicate() also resets the order to big-endian. Each caller gets its own position, so
        // reads never move the stored buffer.
        return contents.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    }
}
