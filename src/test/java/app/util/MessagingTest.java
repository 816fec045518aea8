/*
 * Tests that the setup functions wire each named message channel to the matching API method. Each
 * test registers handlers on an in-process Messenger, sends encoded argument lists through the
 * send helper, and checks the decoded replies and the ordered log in calls. A successful call
 * replies with a one-element list holding its result, null for methods without one. A thrown
 * exception replies with its class name, message and cause text, and after setup with a null API
 * each channel replies null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import messaging.Codec;
import messaging.Messenger;
import unnamed.FallbackCodec;
import webview.AssetManagerApi;
import webview.ProxyApiRegistrar;
import webview.WebSettingsApi;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MessagingTest {
    /**
     * Channel names are this prefix followed by the method name, as in ASSETS + "list".
     */
    private static final String ASSETS = "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.";
    private static final String SETTINGS = "dev.flutter.pigeon.webview_flutter_android.WebSettings.";

    private final Messenger messenger = new Messenger();
    private final Codec codec = new FallbackCodec(2);
    /**
     * Each anonymous API below appends to this in call order; JUnit 4 creates a new test instance
     * per test method, so every test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Encodes args as a list, or null when there are none, and decodes the reply with the same
     * codec. Reading reply[0] right after send works because this Messenger calls handlers
     * directly; "no reply" stays only if the handler never replies.
     */
    private Object send(Codec codec, String channel, Object... args) {
        Object[] reply = {"no reply"};
        messenger.send(channel, codec.encodeMessage(args.length == 0 ? null : Arrays.asList(args)),
                encoded -> reply[0] = codec.decodeMessage((ByteBuffer) encoded));
        return reply[0];
    }

    /**
     * Every method logs to calls except getAssetFilePathByName, which always throws so the error
     * reply can be checked.
     */
    private AssetManagerApi assets(ProxyApiRegistrar registrar) {
        return new AssetManagerApi(registrar) {
            public void instance(long identifier) {
                calls.add("instance " + identifier);
            }

            public List<String> list(String path) {
                calls.add("list " + path);
                return List.of("a.html", "b.css");
            }

            public String getAssetFilePathByName(String name) {
                throw new IllegalArgumentException("no asset " + name);
            }
        };
    }

    @Test
    public void assetManagerChannelsReachTheApi() {
        InternalUtilsKt.setupFlutterAssetManager(messenger, assets(null));
        // The result comes back wrapped: list returns two names, so the reply is [[a.html,
        // b.css]].
        assertEquals(List.of(List.of("a.html", "b.css")), send(codec, ASSETS + "list", "www"));
        // instance returns nothing, so its reply is a list holding only null.
        assertEquals(Arrays.asList((Object) null), send(codec, ASSETS + "instance", 7L));
        assertEquals(List.of("list www", "instance 7"), calls);
        // The exception becomes a three-element reply: simple class name, message, and the cause
        // as text.
        assertEquals(Arrays.asList("IllegalArgumentException", "no asset x", "Cause: null"), send(codec, ASSETS + "getAssetFilePathByName", "x"));

        // With a null API every asset channel replies null, whatever the arguments.
        InternalUtilsKt.setupFlutterAssetManager(messenger, null);
        for (String name : new String[] {"instance", "list", "getAssetFilePathByName"}) {
            assertNull(send(codec, ASSETS + name, "www"));
        }
    }

    @Test
    public void webSettingsChannelsCallTheirMethods() {
        // A registrar's codec: the fallback encoding with a marker byte in front, which the
        // fallback codec cannot read.
        Codec shared = new Codec() {
            public ByteBuffer encodeMessage(Object message) {
                ByteBuffer plain = codec.encodeMessage(message);
                // Writes a 1 byte and then the plain encoding; flip sets the limit to the bytes
                // written and rewinds, so the reader starts at the marker. A null plain encoding
                // stays null.
                return plain == null ? null : ByteBuffer.allocate(plain.remaining() + 1).put((byte) 1).put(plain).flip();
            }

            public Object decodeMessage(ByteBuffer message) {
                // get() consumes the marker and leaves the buffer at the plain encoding; a buffer
                // without a leading 1 decodes as null.
                return message == null || message.get() != 1 ? null : codec.decodeMessage(message);
            }
        };
        // The sends below use shared, so the asserted replies come through only if the handlers
        // decode and encode with the registrar's codec.
        InternalUtilsKt.setupWebSettingsMessages(messenger, new WebSettingsApi(new ProxyApiRegistrar(shared)) {
            public void setDomStorageEnabled(boolean flag) { calls.add("setDomStorageEnabled " + flag); }
            public void setBuiltInZoomControls(boolean enabled) { calls.add("setBuiltInZoomControls " + enabled); }
            public void setAllowFileAccess(boolean enabled) { calls.add("setAllowFileAccess " + enabled); }
            public void setAllowContentAccess(boolean enabled) { calls.add("setAllowContentAccess " + enabled); }
            public void setGeolocationEnabled(boolean enabled) { calls.add("setGeolocationEnabled " + enabled); }
            public void setTextZoom(long textZoom) { calls.add("setTextZoom " + textZoom); }
            public String getUserAgentString() { return "agent"; }
            public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { calls.add("setJavaScriptCanOpenWindowsAutomatically " + flag); }
            public void setSupportMultipleWindows(boolean support) { calls.add("setSupportMultipleWindows " + support); }
            public void setJavaScriptEnabled(boolean flag) { calls.add("setJavaScriptEnabled " + flag); }
            public void setUserAgentString(String userAgentString) { calls.add("setUserAgentString " + userAgentString); }
            public void setMediaPlaybackRequiresUserGesture(boolean require) { calls.add("setMediaPlaybackRequiresUserGesture " + require); }
            public void setSupportZoom(boolean support) { calls.add("setSupportZoom " + support); }
            public void setLoadWithOverviewMode(boolean overview) { calls.add("setLoadWithOverviewMode " + overview); }
            public void setUseWideViewPort(boolean use) { calls.add("setUseWideViewPort " + use); }
            public void setDisplayZoomControls(boolean enabled) { calls.add("setDisplayZoomControls " + enabled); }
        });
        String[] flags = {"setDomStorageEnabled", "setBuiltInZoomControls", "setAllowFileAccess", "setAllowContentAccess",
            "setGeolocationEnabled", "setJavaScriptCanOpenWindowsAutomatically", "setSupportMultipleWindows",
            "setJavaScriptEnabled", "setMediaPlaybackRequiresUserGesture", "setSupportZoom", "setLoadWithOverviewMode",
            "setUseWideViewPort", "setDisplayZoomControls"};
        List<String> expected = new ArrayList<>();
        for (String name : flags) {
            // Each boolean setter replies with a list holding only null and logs its name with the
            // value.
            assertEquals(Arrays.asList((Object) null), send(shared, SETTINGS + name, true));
            expected.add(name + " true");
        }
        send(shared, SETTINGS + "setTextZoom", 150L);
        send(shared, SETTINGS + "setUserAgentString", "custom");
        expected.addAll(List.of("setTextZoom 150", "setUserAgentString custom"));
        // The log must match send order exactly, including the two setters whose replies go
        // unchecked.
        assertEquals(expected, calls);
        assertEquals(List.of("agent"), send(shared, SETTINGS + "getUserAgentString"));

        InternalUtilsKt.setupWebSettingsMessages(messenger, null);
        // After removal a plain-codec send gets null, and the unchanged call count shows
        // setTextZoom never ran.
        assertNull(send(codec, SETTINGS + "setTextZoom", 100L));
        assertEquals(expected.size(), calls.size());
    }
}
