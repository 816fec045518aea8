/*
 * Adapts one channel's incoming argument list to a call on AssetManagerApi and hands the wrapped
 * outcome to the reply callback.
 */
package webview;

import functions.Lambda0;
import functions.Lambda1;
import functions.Lambda2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// The handler of one asset manager channel: 0 instance, 1 list, 2 getAssetFilePathByName.
public final class AssetManagerHandler implements Lambda2 {
    private final AssetManagerApi api;
    private final int index;

    public AssetManagerHandler(AssetManagerApi api, int index) {
        this.api = api;
        this.index = index;
    }

    public Object invoke(Object message, Object reply) {
        // The cast is outside wrapResult, so a non-List message throws to the caller; a missing or
        // mistyped first element fails inside and becomes an error reply.
        List args = (List) message;
        ((Lambda1) reply).invoke(wrapResult(() -> {
            switch (index) {
                case 0:
                    // Number.longValue accepts the identifier whether it arrives as Integer or
                    // Long.
                    api.instance(((Number) args.get(0)).longValue());
                    return null;
                case 1:
                    return api.list((String) args.get(0));
                // Index 2 and any other unlisted index reach getAssetFilePathByName.
                default:
                    return api.getAssetFilePathByName((String) args.get(0));
            }
        }));
        return null;
    }

    // [result], or [error class, message, details] when the call threw
    static List<Object> wrapResult(Lambda0 call) {
        try {
            return Collections.singletonList(call.invoke());
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; e.g. IllegalStateException("x") with no cause gives
            // ["IllegalStateException", "x", "Cause: null"].
            return Arrays.asList(e.getClass().getSimpleName(), e.getMessage(), "Cause: " + e.getCause());
        }
    }
}
