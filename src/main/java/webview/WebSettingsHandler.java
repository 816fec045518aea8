/*
 * Routes one settings channel's argument list to the matching WebSettingsApi method and replies
 * through AssetManagerHandler.wrapResult, so results and runtime failures share the asset
 * channels' reply shape.
 */
package webview;

import functions.Lambda1;
import functions.Lambda2;

import java.util.List;

// The handler of one web settings channel; the index is the one setupWebSettingsMessages gives.
public final class WebSettingsHandler implements Lambda2 {
    private final WebSettingsApi api;
    private final int index;

    public WebSettingsHandler(WebSettingsApi api, int index) {
        this.api = api;
        this.index = index;
    }

    public Object invoke(Object message, Object reply) {
        ((Lambda1) reply).invoke(AssetManagerHandler.wrapResult(() -> call((List) message)));
        return null;
    }

    /**
     * Channels 5, 6 and 10 take non-boolean arguments and return from the first switch; every
     * other index falls through to the boolean switch.
     */
    private Object call(List args) {
        switch (index) {
            case 5:
                api.setTextZoom(((Number) args.get(0)).longValue());
                return null;
            case 6:
                // Reads no argument, so an empty list works on this channel.
                return api.getUserAgentString();
            case 10:
                api.setUserAgentString((String) args.get(0));
                return null;
            default:
                break;
        }
        // Unboxing a null or non-Boolean first element throws NullPointerException or
        // ClassCastException, which wrapResult turns into an error reply.
        boolean flag = (Boolean) args.get(0);
        switch (index) {
            case 0: api.setDomStorageEnabled(flag); break;
            case 1: api.setBuiltInZoomControls(flag); break;
            case 2: api.setAllowFileAccess(flag); break;
            case 3: api.setAllowContentAccess(flag); break;
            case 4: api.setGeolocationEnabled(flag); break;
            case 7: api.setJavaScriptCanOpenWindowsAutomatically(flag); break;
            case 8: api.setSupportMultipleWindows(flag); break;
            case 9: api.setJavaScriptEnabled(flag); break;
            case 11: api.setMediaPlaybackRequiresUserGesture(flag); break;
            case 12: api.setSupportZoom(flag); break;
            case 13: api.setLoadWithOverviewMode(flag); break;
            case 14: api.setUseWideViewPort(flag); break;
            // Index 15 and any unlisted index, such as 99, set the display zoom controls.
            default: api.setDisplayZoomControls(flag); break;
        }
        return null;
    }
}
