/*
 * Robolectric tests for InternalUtilsKt's Android helpers: the dynamic receiver permission and
 * receiver registration, color state list lookup and its caching in ResourcesCache, and
 * DataRequest objects whose URIs and cache keys are resolved against base strings.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.util.SparseArray;

import datasource.DataRequest;
import manifest.BaseLocation;
import manifest.TrackRepresentation;
import manifest.UriRange;
import resources.ColorCacheEntry;
import resources.ColorCacheKey;
import resources.ResourcesCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void receiverPermissionIsRequiredAndReceiversGetBroadcasts() {
        // The expected permission name is the app's package name plus a fixed suffix.
        String permission = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        try {
            // Before the grant the lookup must throw, with a message naming the permission.
            InternalUtilsKt.getDynamicReceiverPermission(app);
            fail("no RuntimeException");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains(permission));
        }
        shadowOf(app).grantPermissions(permission);
        assertEquals(permission, InternalUtilsKt.getDynamicReceiverPermission(app));

        List<String> received = new ArrayList<>();
        InternalUtilsKt.registerReceiverCompat(app, new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("app.util.PING"));
        app.sendBroadcast(new Intent("app.util.OTHER"));
        app.sendBroadcast(new Intent("app.util.PING"));
        // Broadcasts are queued on the main looper, and idling it delivers them before the
        // assertion; only PING matches the filter, so OTHER is never recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("app.util.PING"), received);
    }

    @Test
    public void selectorsAreInflatedAndCachedPlainColoursAreNot() {
        ColorStateList selector = InternalUtilsKt.getColorStateList(app, android.R.color.primary_text_light);
        assertTrue(selector.isStateful());
        // A second lookup returns the very same instance, showing that the selector came from the
        // cache.
        assertSame(selector, InternalUtilsKt.getColorStateList(app, android.R.color.primary_text_light));
        ColorStateList black = InternalUtilsKt.getColorStateList(app, android.R.color.black);
        // A plain color resource yields a non-stateful list holding that single color.
        assertEquals(0xff000000, black.getDefaultColor());
        assertFalse(black.isStateful());
        // A fresh key finds the stored entries because ColorCacheKey compares by resources and
        // theme; the plain color was never stored, so its lookup is null.
        SparseArray<ColorCacheEntry> cached = ResourcesCache.COLOR_CACHE.get(new ColorCacheKey(app.getResources(), app.getTheme()));
        assertSame(selector, cached.get(android.R.color.primary_text_light).value);
        assertNull(cached.get(android.R.color.black));
    }

    @Test
    public void mediaRequestsResolveTheirRanges() {
        DataRequest rtp = InternalUtilsKt.createRtpMediaSource(5004);
        assertEquals("rtp://0.0.0.0:5004", rtp.uri.toString());
        assertEquals(-1L, rtp.length);

        List<BaseLocation> bases = List.of(new BaseLocation("http://cdn.test/a/b/manifest.mpd?t=1"));
        UriRange range = new UriRange("../seg/1.m4s", 100L, 50L);
        DataRequest request = InternalUtilsKt.createRequestFromMessage(new TrackRepresentation(bases, null), "http://host.test/x/y/z", range, 4);
        assertEquals("http://host.test/x/seg/1.m4s", request.uri.toString());
        assertEquals(100L, request.position);
        assertEquals(50L, request.length);
        assertEquals(4, request.flags);
        // With no explicit key, the cache key resolves the same reference against the base
        // location, losing its "?t=1" query and its "b" segment.
        assertEquals("http://cdn.test/a/seg/1.m4s", request.key);
        assertTrue(request.headers.isEmpty());
        DataRequest keyed = InternalUtilsKt.createRequestFromMessage(new TrackRepresentation(bases, "key"), "http://h.test/p?q", new UriRange("", 0L, -1L), 0);
        // An explicit key wins, and an empty reference returns the base string together with its
        // query.
        assertEquals("key", keyed.key);
        assertEquals("http://h.test/p?q", keyed.uri.toString());
        // A query-only reference keeps the base path and replaces only the query.
        assertEquals("http://h.test/p?x", InternalUtilsKt.createRequestFromMessage(new TrackRepresentation(bases, "k"), "http://h.test/p?q", new UriRange("?x", 0L, -1L), 0).uri.toString());
        // An absolute reference ignores the base entirely and only loses its dot segments.
        assertEquals("ftp://o.test/g", InternalUtilsKt.createRequestFromMessage(new TrackRepresentation(bases, "k"), "http://h.test/p", new UriRange("ftp://o.test/./a/../g", 0L, -1L), 0).uri.toString());

        NoSuchMethodError error = new NoSuchMethodError("Landroid/media/NotProvisionedException;.<init>(");
        // A NoSuchMethodError is classified as neither error, even when its message names the
        // matching exception's constructor.
        assertFalse(InternalUtilsKt.isNotProvisionedError(error));
        assertFalse(InternalUtilsKt.isResourceBusyError(new NoSuchMethodError("Landroid/media/ResourceBusyException;.<init>(")));
    }
}
