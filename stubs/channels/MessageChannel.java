// Stand-in for the host engine's message channel, which cannot be had here: it decodes a
// channel's messages for its handler and encodes the handler's replies.
package channels;

import functions.Lambda1;
import functions.Lambda2;
import messaging.Codec;
import messaging.Messenger;

import java.nio.ByteBuffer;

public class MessageChannel {
    private final Messenger messenger;
    private final String name;
    private final Codec codec;

    public MessageChannel(Messenger messenger, String name, Codec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    // handler gets (decoded message, Lambda1 reply); null removes it
    public void setHandler(Lambda2 handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.invoke(codec.decodeMessage((ByteBuffer) message), (Lambda1) result -> ((Lambda1) reply).invoke(codec.encodeMessage(result))));
    }
}
