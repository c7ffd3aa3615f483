/*
 * Reads a class-path resource fully into buffer in 1 KB chunks. Callers then walk it with
 * readByte, readShort and skip, all moving the shared position. close drops the buffer once the
 * caller has what it needs.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A whole class-path resource in buffer, read from position on. Shorts are big-endian, as
 * DataInputStream reads them.
 */
final class ResourceReader {
    byte[] buffer;
    int position;

    ResourceReader(String path) {
        try {
            InputStream stream = getClass().getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            // The loop stops when read returns -1 at the end of the stream (or 0).
            for(int n; (n = stream.read(chunk)) > 0;) bytes.write(chunk, 0, n);
            stream.close();
            buffer = bytes.toByteArray();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    byte readByte() {
        return buffer[position ++];
    }

    short readShort() {
        position += 2;
        // The first byte keeps its sign and the second is masked to 0 to 255. Bytes 0xFF, 0x06
        // give 0xFF06, that is -250.
        return (short) ((buffer[position - 2] << 8) | (buffer[position - 1] & 0xFF));
    }

    /**
     * A section length read by readShort can be passed straight here to jump over its body.
     */
    void skip(short length) {
        position += length;
    }

    void close() {
        // Any read after close fails, because the buffer is gone.
        buffer = null;
    }
}
