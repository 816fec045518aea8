// Stand-in for the host engine's message codec type, which cannot be had here.
package messaging;

import java.nio.ByteBuffer;

public interface Codec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
