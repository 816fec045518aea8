// Stand-in for the host engine's binary messenger, which cannot be had here: it routes binary
// messages between handlers in this process.
package messaging;

import functions.Lambda1;
import functions.Lambda2;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Messenger {
    private final Map<String, Lambda2> handlers = new ConcurrentHashMap<>();

    // handler gets (ByteBuffer message, Lambda1 reply); null removes the channel's handler
    public void setMessageHandler(String channel, Lambda2 handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // A channel without a handler replies null.
    public void send(String channel, ByteBuffer message, Lambda1 reply) {
        Lambda1 callback = reply != null ? reply : ignored -> null;
        Lambda2 handler = handlers.get(channel);
        if (handler == null) {
            callback.invoke(null);
        } else {
            handler.invoke(message, callback);
        }
    }
}
