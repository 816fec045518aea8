package webview;

import compat.ApiRegistrar;
import messaging.Codec;

// Holds the codec that the host and the web view plugin share.
public class ProxyApiRegistrar implements ApiRegistrar {
    private final Codec codec;

    public ProxyApiRegistrar(Codec codec) {
        this.codec = codec;
    }

    /**
     * The field is final, so every caller gets the same codec.
     */
    public Codec getCodec() {
        return codec;
    }
}
