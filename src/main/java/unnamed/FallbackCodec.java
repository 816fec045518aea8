/*
 * Encodes a message into a ByteBuffer with Java object serialization and decodes it back, passing
 * null through unchanged in both directions.
 */
package unnamed;

import messaging.Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

// The plugin's codec for lists of plain values (null, booleans, numbers, strings, lists).
public class FallbackCodec implements Codec {
    // the caller's argument (2); one encoding serves every message
    public FallbackCodec(int unused) {
    }

    /**
     * Works for any Serializable object graph; a part that isn't serializable makes writeObject
     * throw NotSerializableException, which is rethrown as UncheckedIOException.
     */
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeObject(message);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Closing the stream in try-with-resources flushes it first, so the byte array holds the
        // complete serialized stream.
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Reads from the buffer's position to its limit and advances the position to the limit, so
        // the same buffer can't be decoded twice without rewinding it.
        byte[] data = new byte[message.remaining()];
        message.get(data);
        try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Truncated or corrupt data and unknown classes all end up as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Message is not a list of plain values", e);
        }
    }
}
