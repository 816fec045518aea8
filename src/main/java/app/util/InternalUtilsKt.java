/*
 * Static helpers for an Android app that cover several unrelated jobs: null, cast and arity
 * checks, overflow-aware long arithmetic, coroutine start-up and context switching,
 * message-channel handler setup, broadcast receiver registration across API levels, and a cached
 * ColorStateList lookup. The null, cast and lateinit checks build their exception and pass it to
 * sanitizeStackTrace, so the top frame is the caller instead of this class. The coroutine helpers
 * share one pattern: merge contexts, add DispatcherRegistry.DEFAULT when the result has no
 * interceptor, then start the coroutine. runBlockingCoroutine and withContext catch any failure
 * and rethrow it unchanged through sneakyThrow. The color lookup reads and writes a cache shared
 * under ResourcesCache.CACHE_LOCK, and getIntercepted stores its wrapper on the continuation it is
 * given.
 */
package app.util;

import mathutil.MathChecks;

import coroutinecore.ActiveState;
import coroutinecore.CancellableResumable;
import coroutinecore.CompletedResumable;
import coroutinecore.ContextCombiner;
import coroutinecore.CopyableElementCheck;
import coroutinecore.DispatcherRegistry;
import coroutinecore.DispatchingCoroutine;
import coroutinecore.BlockingEventLoop;
import coroutinecore.EventLoopHolder;
import coroutinecore.FailedResult;
import coroutinecore.IncompleteState;
import coroutinecore.InlineCoroutine;
import coroutinecore.JobBase;
import coroutinecore.JobHandle;
import coroutinecore.JobKey;
import coroutinecore.LaunchedCoroutine;
import coroutinecore.Scope;
import coroutinecore.StateBoxing;
import coroutinecore.TaskDispatcher;
import coroutinecore.ThreadBlockingCoroutine;

import coroutineinternal.DispatchedResumable;
import coroutineinternal.DispatchedSymbols;
import coroutineinternal.ScopedCoroutine;
import coroutineinternal.ThreadContextUtil;

import mediautil.MediaUtil;

import errors.LateinitException;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import manifest.BaseLocation;
import manifest.TrackRepresentation;
import manifest.UriRange;

import webview.AssetManagerApi;
import webview.AssetManagerHandler;
import webview.WebSettingsApi;
import webview.WebSettingsHandler;

import java.io.Closeable;
import java.io.IOException;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

import channels.MessageChannel;

import functions.Lambda0;
import functions.Lambda1;
import functions.Lambda2;
import functions.Lambda3;

import compat.ApiRegistrar;
import compat.AppOpsApi23;
import compat.AppOpsApi29;

import receivers.ReceiverApi26;
import receivers.ReceiverApi33;

import helpers.KotlinHelpers;

import scheduling.SharedScheduler;

import sources.DefaultProvider;

import messaging.Codec;
import messaging.Messenger;

import unnamed.FallbackCodec;

import datasource.DataRequest;
import datasource.DataRequestBuilder;

import uriutil.UriResolver;

import resources.ColorCacheEntry;
import resources.ColorCacheKey;
import resources.ColorStateListInflater;
import resources.ResourcesApi23;
import resources.ResourcesCache;

import types.TypeRef;

import reflection.ClassRef;
import reflection.FunctionWithArity;

import markers.Marker;

import continuations.InterceptableSuspend;
import continuations.SuspendBase;

import suspension.CoroutineMarkers;

import fn.FunctionMarker;

import ranges.IntSpan;

/**
 * Has no instance members; every field and method is static, so it is used only through the class
 * name.
 */
public abstract class InternalUtilsKt {
    public static Boolean cachedFlag;

    /**
     * Returns the receiver permission name built from the package name, or throws if the app lacks
     * it. The check has two stages: the plain permission check, then, when the permission maps to
     * an app op, an app-op mode check that must be MODE_ALLOWED.
     */
    public static String getDynamicReceiverPermission(Context context) {
        String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        check: {
            // A denied permission goes straight to the exception.
            if (context.checkPermission(permission, myPid, myUid) != PackageManager.PERMISSION_DENIED) {
                int sdk = Build.VERSION.SDK_INT;
                String op;
                if (sdk >= Build.VERSION_CODES.M) {
                    // A null op means the permission has no app op behind it (and before API 23
                    // there is no lookup at all), so the plain check alone decides and the
                    // permission is returned.
                    op = AppOpsApi23.permissionToOp(permission);
                } else {
                    op = null;
                }
                if (op == null) {
                    return permission;
                }
                // A null package name is replaced by the first package registered for this uid;
                // with no such package the method throws.
                if (packageName == null) {
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        break check;
                    }
                    packageName = packagesForUid[0];
                }
                int currentUid = android.os.Process.myUid();
                String ownPackageName = context.getPackageName();
                int mode;
                // The Q+ branch runs only when the uid and package are this app's own; otherwise
                // the proxy-op path below is used on any API level from 23 up.
                if (currentUid == myUid && Objects.equals(ownPackageName, packageName)) {
                    if (sdk >= Build.VERSION_CODES.Q) {
                        AppOpsManager manager = AppOpsApi29.getSystemService(context);
                        // On API 29+ the op is checked first for the binder calling uid and, only
                        // if that is allowed, again for this process's uid and op package, so both
                        // must be MODE_ALLOWED.
                        mode = AppOpsApi29.checkOpNoThrow(manager, op, Binder.getCallingUid(), packageName);
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            mode = AppOpsApi29.checkOpNoThrow(manager, op, myUid, AppOpsApi29.getOpPackageName(context));
                        }
                    } else {
                        if (sdk < Build.VERSION_CODES.M) {
                            break check;
                        }
                        // Below Q the single noteProxyOpNoThrow result stands in for both checks.
                        mode = AppOpsApi23.noteProxyOpNoThrow(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, packageName);
                    }
                } else {
                    if (sdk < Build.VERSION_CODES.M) {
                        break check;
                    }
                    mode = AppOpsApi23.noteProxyOpNoThrow(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, packageName);
                }
                // Only MODE_ALLOWED passes. Any other mode, and any API level below 23 that reaches
                // an op check, throws.
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    return permission;
                }
            }
        }
        throw new RuntimeException("Permission " + permission + " is required by your application to receive broadcasts, please add it to your manifest");
    }

    /**
     * Converts a FailedResult wrapper into the helper's failure value built from its cause; any
     * other object, null included, is returned unchanged.
     */
    public static final Object unwrapResult(Object obj) {
        return obj instanceof FailedResult ? KotlinHelpers.createFailure(((FailedResult) obj).cause) : obj;
    }

    /**
     * Picks the registration call by API level: the API 33 and API 26 helpers take an explicit
     * flags argument, while older levels use the four-argument Context.registerReceiver, which has
     * no flags parameter.
     */
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverApi33.registerReceiver(context, receiver, filter, null, null, Context.RECEIVER_EXPORTED);
        } else if (sdk >= Build.VERSION_CODES.O) {
            ReceiverApi26.registerReceiver(context, receiver, filter, null, null, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, null, null);
        }
    }

    // -1234567890 marks "use the provider's default"
    public static final int resolveDefault(DefaultProvider provider, int value) {
        // A null provider throws a NullPointerException naming the parameter "<this>" before the
        // sentinel test.
        checkNotNullParameter(provider, "<this>");
        if (value == -1234567890) {
            return provider.defaultValue();
        }
        return value;
    }

    /**
     * Runs block as a coroutine on the calling thread and blocks until it finishes, returning its
     * result or rethrowing its failure.
     */
    public static Object runBlockingCoroutine(Lambda2 block) {
        try {
            BlockingEventLoop eventLoop = EventLoopHolder.getEventLoop();
            // The thread's event loop is merged into an empty context, so the coroutine's work is
            // queued to this loop unless the default dispatcher is added below.
            ExecutionContext combined = ContextCombiner.combine(EmptyContext.INSTANCE, eventLoop, true);
            SharedScheduler defaultDispatcher = DispatcherRegistry.DEFAULT;
            // The default dispatcher is added only when the merged context carries no interceptor;
            // the identity test skips the lookup when the context already is that dispatcher.
            ExecutionContext context = combined != defaultDispatcher && combined.getElement(InterceptorKey.INSTANCE) == null
                    ? combined.plusContext(defaultDispatcher) : combined;
            ThreadBlockingCoroutine coroutine = new ThreadBlockingCoroutine(context, Thread.currentThread(), eventLoop);
            coroutine.start(1, coroutine, block);
            BlockingEventLoop loop = coroutine.eventLoop;
            if (loop != null) {
                // Raising the use count before the wait keeps the loop active for this blocking
                // call; the finally block lowers it again whether the wait ends normally or by
                // interruption.
                loop.incrementUseCount(false);
            }
            park: {
                try {
                    // process events on this thread until the coroutine completes
                    while (!Thread.interrupted()) {
                        // processNextEvent returns how long the thread may sleep before the next
                        // event is due; with no loop the thread parks with no time limit until it
                        // is unparked.
                        long parkNanos = loop != null ? loop.processNextEvent() : Long.MAX_VALUE;
                        if (!(coroutine.getState() instanceof IncompleteState)) {
                            break park;
                        }
                        // Parking on the coroutine object lets the coroutine's completion unpark
                        // this thread; the loop then rechecks the state before parking again.
                        LockSupport.parkNanos(coroutine, parkNanos);
                    }
                    // Reaching here means the thread was interrupted while waiting: the coroutine
                    // is cancelled with the same exception that is then thrown, so both sides see
                    // one cause.
                    InterruptedException interruptedException = new InterruptedException();
                    coroutine.cancelWith(interruptedException);
                    throw interruptedException;
                } finally {
                    if (loop != null) {
                        loop.decrementUseCount(false);
                    }
                }
            }
            // The finished state is unboxed; a FailedResult means the block failed, and its
            // original cause is rethrown rather than wrapped.
            Object result = StateBoxing.unbox(coroutine.getState());
            if (result instanceof FailedResult) {
                throw ((FailedResult) result).cause;
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions from the block, InterruptedException included, pass out unchanged
            // without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // cuts the stack trace down to the frames after the last one of the given class
    public static void sanitizeStackTrace(String className, RuntimeException exception) {
        // Example: with frames [A, U, U, B] and U the given class, the last U sits at index 1 or
        // 2, here 2, so the kept trace is [B].
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        int last = -1;
        for (int index = 0; index < length; index++) {
            if (className.equals(stackTrace[index].getClassName())) {
                last = index;
            }
        }
        // When the class never appears, last goes from -1 to 0 and the full trace is kept.
        last++;
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, last, length));
    }

    /**
     * Multiplies two longs and clamps an overflowing product to Long.MAX_VALUE or Long.MIN_VALUE,
     * chosen by the sign the exact product would have.
     */
    public static long saturatedMultiply(long a, long b) {
        // The sum of leading zeros of each value and its complement estimates how many bits the
        // product needs. Example: a=3, b=5 gives 62+0+61+0 = 123, so the product surely fits.
        int leadingZeros = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a) + Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b);
        // Above 65 the product surely fits in 64 bits, so the plain multiply is exact.
        if (leadingZeros > 65) {
            return a * b;
        }
        // The limit is Long.MAX_VALUE when the signs match and wraps to Long.MIN_VALUE when they
        // differ. Example: a=-3, b=5 gives 1 + MAX_VALUE = MIN_VALUE.
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // Below 64 the product surely overflows. The second test covers a negative a times
        // MIN_VALUE: a=-1, b=MIN_VALUE sums to exactly 65, yet the true product 2^63 does not fit,
        // and the limit comes out as MAX_VALUE.
        if ((leadingZeros < 64) | (b == Long.MIN_VALUE) & (a < 0L)) {
            return limit;
        }
        long result = a * b;
        // For sums of 64 or 65 the product may or may not fit, so dividing back by a detects a
        // wrapped result; a zero a cannot overflow and skips the division.
        if (a != 0L && result / a != b) {
            return limit;
        }
        return result;
    }

    /**
     * Creates three message channels sharing one codec and binds each to a handler built from api
     * and a distinct integer; a null api sets each channel's handler to null instead.
     */
    public static void setupFlutterAssetManager(Messenger binaryMessenger, AssetManagerApi api) {
        checkNotNullParameter(binaryMessenger, "binaryMessenger");
        ApiRegistrar registrar;
        Codec codec;
        // The registrar's codec is used when api has one; otherwise a FallbackCodec is built, so a
        // null api still gets a codec for the channels.
        if (api != null && (registrar = api.registrar) != null) {
            codec = registrar.getCodec();
        } else {
            codec = new FallbackCodec(2);
        }
        MessageChannel channel1 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.instance", codec);
        if (api != null) {
            channel1.setHandler(new AssetManagerHandler(api, 0));
        } else {
            channel1.setHandler(null);
        }
        MessageChannel channel2 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.list", codec);
        if (api != null) {
            channel2.setHandler(new AssetManagerHandler(api, 1));
        } else {
            channel2.setHandler(null);
        }
        MessageChannel channel3 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.getAssetFilePathByName", codec);
        if (api != null) {
            channel3.setHandler(new AssetManagerHandler(api, 2));
        } else {
            channel3.setHandler(null);
        }
    }

    /**
     * Same pattern as setupFlutterAssetManager for sixteen settings channels. The integers 0
     * through 15 are each passed exactly once, in a different order from the channel order, so a
     * channel's name and its handler integer must be changed together.
     */
    public static void setupWebSettingsMessages(Messenger binaryMessenger, WebSettingsApi api) {
        checkNotNullParameter(binaryMessenger, "binaryMessenger");
        ApiRegistrar registrar;
        Codec codec;
        if (api != null && (registrar = api.registrar) != null) {
            codec = registrar.getCodec();
        } else {
            codec = new FallbackCodec(2);
        }
        MessageChannel channel1 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setDomStorageEnabled", codec);
        if (api != null) {
            channel1.setHandler(new WebSettingsHandler(api, 0));
        } else {
            channel1.setHandler(null);
        }
        MessageChannel channel2 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setJavaScriptCanOpenWindowsAutomatically", codec);
        if (api != null) {
            channel2.setHandler(new WebSettingsHandler(api, 7));
        } else {
            channel2.setHandler(null);
        }
        MessageChannel channel3 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setSupportMultipleWindows", codec);
        if (api != null) {
            channel3.setHandler(new WebSettingsHandler(api, 8));
        } else {
            channel3.setHandler(null);
        }
        MessageChannel channel4 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setJavaScriptEnabled", codec);
        if (api != null) {
            channel4.setHandler(new WebSettingsHandler(api, 9));
        } else {
            channel4.setHandler(null);
        }
        MessageChannel channel5 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setUserAgentString", codec);
        if (api != null) {
            channel5.setHandler(new WebSettingsHandler(api, 10));
        } else {
            channel5.setHandler(null);
        }
        MessageChannel channel6 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setMediaPlaybackRequiresUserGesture", codec);
        if (api != null) {
            channel6.setHandler(new WebSettingsHandler(api, 11));
        } else {
            channel6.setHandler(null);
        }
        MessageChannel channel7 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setSupportZoom", codec);
        if (api != null) {
            channel7.setHandler(new WebSettingsHandler(api, 12));
        } else {
            channel7.setHandler(null);
        }
        MessageChannel channel8 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setLoadWithOverviewMode", codec);
        if (api != null) {
            channel8.setHandler(new WebSettingsHandler(api, 13));
        } else {
            channel8.setHandler(null);
        }
        MessageChannel channel9 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setUseWideViewPort", codec);
        if (api != null) {
            channel9.setHandler(new WebSettingsHandler(api, 14));
        } else {
            channel9.setHandler(null);
        }
        MessageChannel channel10 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setDisplayZoomControls", codec);
        if (api != null) {
            channel10.setHandler(new WebSettingsHandler(api, 15));
        } else {
            channel10.setHandler(null);
        }
        MessageChannel channel11 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setBuiltInZoomControls", codec);
        if (api != null) {
            channel11.setHandler(new WebSettingsHandler(api, 1));
        } else {
            channel11.setHandler(null);
        }
        MessageChannel channel12 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setAllowFileAccess", codec);
        if (api != null) {
            channel12.setHandler(new WebSettingsHandler(api, 2));
        } else {
            channel12.setHandler(null);
        }
        MessageChannel channel13 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setAllowContentAccess", codec);
        if (api != null) {
            channel13.setHandler(new WebSettingsHandler(api, 3));
        } else {
            channel13.setHandler(null);
        }
        MessageChannel channel14 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setGeolocationEnabled", codec);
        if (api != null) {
            channel14.setHandler(new WebSettingsHandler(api, 4));
        } else {
            channel14.setHandler(null);
        }
        MessageChannel channel15 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setTextZoom", codec);
        if (api != null) {
            channel15.setHandler(new WebSettingsHandler(api, 5));
        } else {
            channel15.setHandler(null);
        }
        MessageChannel channel16 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.getUserAgentString", codec);
        if (api != null) {
            channel16.setHandler(new WebSettingsHandler(api, 6));
        } else {
            channel16.setHandler(null);
        }
    }

    /**
     * The message names the runtime class of obj, or "null", followed by the target type name; the
     * trimmed trace starts at the code that called this helper.
     */
    public static void throwClassCastException(Object obj, String className) {
        String message = (obj == null ? "null" : obj.getClass().getName()) + " cannot be cast to " + className;
        ClassCastException exception = new ClassCastException(message);
        sanitizeStackTrace(InternalUtilsKt.class.getName(), exception);
        throw exception;
    }

    /**
     * Throws LateinitException with the standard lateinit message for the named property, its
     * trace trimmed to start at the caller.
     */
    public static void throwUninitializedPropertyAccess(String propertyName) {
        String message = "lateinit property " + propertyName + " has not been initialized";
        LateinitException exception = new LateinitException(message);
        sanitizeStackTrace(InternalUtilsKt.class.getName(), exception);
        throw exception;
    }

    /**
     * Runs block under continuation's context combined with context and returns either its result
     * or the COROUTINE_SUSPENDED marker. One of three paths is chosen by how the new context
     * differs from the old one.
     */
    public static final Object withContext(Resumable continuation, ExecutionContext context, Lambda2 block) {
        try {
            ExecutionContext oldContext = continuation.getContext();
            ExecutionContext newContext;
            // When the fold over context yields false, the two contexts are joined with
            // plusContext; otherwise ContextCombiner merges them.
            if (!(Boolean) context.foldElements(Boolean.FALSE, CopyableElementCheck.INSTANCE)) {
                newContext = oldContext.plusContext(context);
            } else {
                newContext = ContextCombiner.combine(oldContext, context, false);
            }
            // A job that is already inactive fails the call before block starts, by throwing that
            // job's cancellation exception.
            JobHandle job = (JobHandle) newContext.getElement(JobKey.INSTANCE);
            if (job != null && !job.isActive()) {
                throw ((JobBase) job).getCancellationException();
            }
            Object result;
            // An unchanged context needs no dispatch or thread-context switch, so block runs
            // straight away in a ScopedCoroutine on this thread.
            if (newContext == oldContext) {
                ScopedCoroutine scoped = new ScopedCoroutine(continuation, newContext);
                result = KotlinHelpers.startUndispatched(scoped, scoped, block);
            } else {
                InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                // A different interceptor means block must be dispatched, so this call may have to
                // suspend.
                if (!areEqual(newContext.getElement(interceptorKey), oldContext.getElement(interceptorKey))) {
                    DispatchingCoroutine dispatching = new DispatchingCoroutine(continuation, newContext);
                    KotlinHelpers.startCancellable(block, dispatching, dispatching);
                    // DECISION settles the race between this caller and the coroutine's
                    // completion: 0 is undecided, a successful CAS from 0 to 1 means suspended,
                    // and 2 means the coroutine already finished.
                    AtomicIntegerFieldUpdater decision;
                    do {
                        decision = DispatchingCoroutine.DECISION;
                        int state = decision.get(dispatching);
                        // State 2 returns the finished result at once, rethrowing its failure
                        // cause; any other nonzero value means a suspend was already recorded,
                        // which is an error.
                        if (state != 0) {
                            if (state != 2) {
                                throw new IllegalStateException("Already suspended");
                            }
                            result = StateBoxing.unbox(dispatching.getState());
                            if (result instanceof FailedResult) {
                                throw ((FailedResult) result).cause;
                            }
                            return result;
                        }
                    } while (!decision.compareAndSet(dispatching, 0, 1));
                    // The CAS from 0 to 1 succeeded, so the caller suspends and the coroutine
                    // resumes continuation later. A failed CAS re-reads the state in the loop
                    // above.
                    return CoroutineMarkers.COROUTINE_SUSPENDED;
                }
                // Same interceptor but other elements changed: block runs at once on this thread,
                // with the thread context switched to the new context for the call and restored in
                // the finally block even if block throws.
                InlineCoroutine undispatched = new InlineCoroutine(continuation, newContext);
                ExecutionContext savedContext = undispatched.context;
                Object threadState = ThreadContextUtil.updateThreadContext(savedContext, null);
                try {
                    result = KotlinHelpers.startUndispatched(undispatched, undispatched, block);
                } finally {
                    ThreadContextUtil.restoreThreadContext(savedContext, threadState);
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean areEqual(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    /**
     * Compares byteCount bytes starting at each offset; a byteCount of zero returns true, and a
     * range past either array's end throws ArrayIndexOutOfBoundsException from the indexing.
     */
    public static final boolean regionMatchesBytes(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
        checkNotNullParameter(a, "a");
        checkNotNullParameter(b, "b");
        for (int index = 0; index < byteCount; index++) {
            if (a[index + aOffset] != b[index + bOffset]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws ClassCastException when obj is a non-null value that is not a function of the given
     * arity; null always passes.
     */
    public static void requireFunctionArity(int arity, Object obj) {
        if (obj != null && !isFunctionOfArity(arity, obj)) {
            throwClassCastException(obj, "kotlin.jvm.functions.Function" + arity);
        }
    }

    /**
     * Builds a request for one range of a representation: the URI is the range's reference
     * resolved against baseUrl, and position and length come straight from the range.
     */
    public static DataRequest createRequestFromMessage(TrackRepresentation representation, String baseUrl, UriRange range, int flags) {
        DataRequestBuilder builder = new DataRequestBuilder();
        builder.uri = UriResolver.resolveToUri(baseUrl, range.referenceUri);
        builder.position = range.start;
        builder.length = range.length;
        String cacheKey = representation.getCacheKey();
        // The cache key is the representation's own key when present; otherwise it is the range
        // resolved against the first base URL, so two ranges of the same media share a key only if
        // they resolve to the same URI.
        builder.setKey(cacheKey == null ? range.resolveUri(((BaseLocation) representation.baseUrls.get(0)).url).toString() : cacheKey);
        builder.setFlags(flags);
        builder.useDefaultHeaders();
        return builder.build();
    }

    /**
     * Throws a message-less NullPointerException for null, its trace trimmed to start at the
     * caller.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            NullPointerException exception = new NullPointerException();
            sanitizeStackTrace(InternalUtilsKt.class.getName(), exception);
            throw exception;
        }
    }

    public static void checkNotNullWithMessage(Object obj, String message) {
        if (obj == null) {
            NullPointerException exception = new NullPointerException(message);
            sanitizeStackTrace(InternalUtilsKt.class.getName(), exception);
            throw exception;
        }
    }

    /**
     * The message is the given expression followed by " must not be null".
     */
    public static void checkNotNullMessage(Object obj, String expression) {
        if (obj == null) {
            NullPointerException exception = new NullPointerException(expression.concat(" must not be null"));
            sanitizeStackTrace(InternalUtilsKt.class.getName(), exception);
            throw exception;
        }
    }

    /**
     * Throws a NullPointerException that names the calling method and the null parameter. The
     * caller is found by walking the current thread's stack rather than by being passed in.
     */
    public static void checkNotNullParameter(Object obj, String paramName) {
        if (obj == null) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = InternalUtilsKt.class.getName();
            int i;
            // skip to this class's frames, then past them to the caller
            for (i = 0; !stackTrace[i].getClassName().equals(name); i++) {}
            // The first loop skips the frames before this class appears, such as the getStackTrace
            // call itself; this loop skips this class's own frames, leaving the first frame of the
            // code that called it.
            for (; stackTrace[i].getClassName().equals(name); i++) {}
            StackTraceElement stackTraceElement = stackTrace[i];
            String message = "Parameter specified as non-null is null: method " + stackTraceElement.getClassName() + "."
                    + stackTraceElement.getMethodName() + ", parameter " + paramName;
            NullPointerException exception = new NullPointerException(message);
            sanitizeStackTrace(InternalUtilsKt.class.getName(), exception);
            throw exception;
        }
    }

    /**
     * Checks that offset and byteCount describe a range inside size. OR-ing them is negative when
     * either one is negative. Comparing size - offset avoids overflow in offset + byteCount.
     * Example: size=10, offset=4, byteCount=7 gives 6 < 7 and throws.
     */
    public static final void checkBufferBounds(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * Accepts radix 2 through 36, the Character.MIN_RADIX to MAX_RADIX range, and throws
     * IllegalArgumentException otherwise.
     */
    public static void checkRadix(int radix) {
        if (Character.MIN_RADIX > radix || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntSpan(Character.MIN_RADIX, Character.MAX_RADIX, 1));
        }
    }

    /**
     * Adds two longs and throws ArithmeticException on overflow.
     */
    public static long checkedAdd2(long a, long b) {
        long result = a + b;
        // Overflow is only possible when a and b share a sign, and it shows as a result whose sign
        // differs from a. Example: Long.MAX_VALUE + 1 wraps to MIN_VALUE, both tests fail, and the
        // call throws.
        if (((a ^ b) < 0L) | ((a ^ result) >= 0L)) {
            return result;
        }
        throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ')');
    }

    /**
     * Closes closeable after a block that may have failed. With no cause, a close failure
     * propagates; with a cause, a close failure is attached to it as suppressed so the original
     * error stays primary. A null closeable does nothing.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    KotlinHelpers.addSuppressed(cause, closeException);
                }
            }
        }
    }

    /**
     * A null completion throws first; the block must be a SuspendBase, otherwise the cast throws
     * ClassCastException.
     */
    public static Resumable createCoroutine(Object receiver, Resumable completion, Lambda2 block) {
        checkNotNullParameter(completion, "completion");
        return ((SuspendBase) block).create(receiver, completion);
    }

    /**
     * Divides p by q and rounds the quotient by roundingMode. A zero q throws ArithmeticException
     * from the division, and a null mode throws from getClass().
     */
    public static long divideRounded(long p, long q, RoundingMode roundingMode) {
        roundingMode.getClass();
        // Java division truncates toward zero, so quotient is already the DOWN result, and
        // remainder carries the sign of p.
        long quotient = p / q;
        long remainder = p - q * quotient;
        if (remainder == 0L) {
            return quotient;
        }
        // sign is 1 when p and q have the same sign and -1 otherwise; it is the step that moves
        // quotient one unit away from zero.
        int sign = (int) ((p ^ q) >> 63) | 1;
        switch (roundingMode) {
            // An exact division already returned above, so reaching this case means rounding was
            // needed.
            case UNNECESSARY:
                if (remainder != 0L) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                return quotient;
            case DOWN:
                return quotient;
            // FLOOR steps only for negative results: p=-7, q=2 gives quotient -3 and sign -1, so
            // the result is -4.
            case FLOOR:
                if (sign < 0) {
                    break;
                }
                return quotient;
            case UP:
                break;
            // CEILING steps only for positive results: p=7, q=2 gives quotient 3 and sign 1, so
            // the result is 4.
            case CEILING:
                if (sign > 0) {
                    break;
                }
                return quotient;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                {
                    long absRemainder = Math.abs(remainder);
                    // comparison is the remainder's distance past the halfway point: negative
                    // below half, zero at exactly half, positive above.
                    long comparison = absRemainder - (Math.abs(q) - absRemainder);
                    // Above half always rounds away from zero. At exactly half, HALF_UP rounds
                    // away and HALF_EVEN does so only for an odd quotient. Example: p=7, q=2,
                    // HALF_EVEN gives quotient 3, which is odd, so the result is 4.
                    if (comparison == 0L ? roundingMode == RoundingMode.HALF_UP || roundingMode == RoundingMode.HALF_EVEN && (1L & quotient) != 0L
                            : comparison > 0L) {
                        break;
                    }
                    return quotient;
                }
            default:
                throw new AssertionError();
        }
        // Each case that breaks out of the switch moves the truncated quotient one step away from
        // zero.
        return quotient + sign;
    }

    // binary GCD
    public static long gcd(long a, long b) {
        // Negative inputs are rejected; gcd(0, b) is b and gcd(a, 0) is a, so gcd(0, 0) is 0.
        MathChecks.checkNonNegative("a", a);
        MathChecks.checkNonNegative("b", b);
        if (a == 0L) {
            return b;
        }
        if (b == 0L) {
            return a;
        }
        // Both values are reduced to their odd parts; the shared factor of two, the smaller
        // trailing-zero count, is restored at the end.
        int aTwos = Long.numberOfTrailingZeros(a);
        long oddA = a >> aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        long oddB = b >> bTwos;
        while (oddA != oddB) {
            long delta = oddA - oddB;
            // minDelta equals delta when delta is negative and 0 otherwise, so adding it to oddB
            // sets oddB to the smaller of the two odd values without a branch.
            long minDelta = (delta >> 63) & delta;
            // This is the absolute value of delta. The difference of two odd numbers is even and
            // here non-zero, so the shift below always strips at least one factor of two.
            long absDelta = (delta - minDelta) - minDelta;
            oddB += minDelta;
            oddA = absDelta >> Long.numberOfTrailingZeros(absDelta);
        }
        // Example: a=12, b=18 gives odd parts 3 and 9 with twos 2 and 1; one step leaves 3 and 3,
        // and the result is 3 << 1 = 6.
        return oddA << Math.min(aTwos, bTwos);
    }

    /**
     * Treats a single element as a one-entry context: it returns itself for its own key and null
     * for any other key.
     */
    public static ContextElement getElementForKey(ContextElement element, ContextKey key) {
        checkNotNullParameter(key, "key");
        return !areEqual(element.getKey(), key) ? null : element;
    }

    /**
     * Returns a ColorStateList for id, using a shared cache keyed by resources and theme and
     * falling back to the framework when inflation fails or the value is a plain color.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorCacheKey cacheKey = new ColorCacheKey(resources, theme);
        Object lock = ResourcesCache.CACHE_LOCK;
        ColorStateList inflated;
        ColorStateList colorStateList;
        lookup: {
            synchronized (lock) {
                SparseArray entries = (SparseArray) ResourcesCache.COLOR_CACHE.get(cacheKey);
                inflated = null;
                if (entries != null && entries.size() > 0) {
                    ColorCacheEntry entry = (ColorCacheEntry) entries.get(id);
                    if (entry != null) {
                        // A cached entry is reused only if it was made under the current
                        // configuration and the same theme; a null theme is stored with hash 0.
                        if (entry.configuration.equals(resources.getConfiguration())
                                && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                            colorStateList = entry.value;
                            break lookup;
                        }
                        // A stale entry is removed under the lock so the miss path below can store
                        // a fresh one.
                        entries.remove(id);
                    }
                }
                colorStateList = null;
            }
        }
        if (colorStateList == null) {
            ThreadLocal typedValueHolder = ResourcesCache.TYPED_VALUE;
            // The TypedValue is kept per thread and reused, so each thread allocates one at most
            // once.
            TypedValue typedValue = (TypedValue) typedValueHolder.get();
            if (typedValue == null) {
                typedValue = new TypedValue();
                typedValueHolder.set(typedValue);
            }
            // The true argument resolves references, so type describes the final value rather than
            // a reference to it.
            resources.getValue(id, typedValue, true);
            int type = typedValue.type;
            // plain color values are left to the framework
            if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
                XmlResourceParser xml = resources.getXml(id);
                try {
                    inflated = ColorStateListInflater.createFromXml(resources, xml, theme);
                } catch (Exception e) {
                    // Inflation failures are logged, not thrown; inflated stays null and the
                    // framework path below handles the id.
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            // Only lists inflated here are cached; framework results are returned without caching.
            if (inflated != null) {
                ResourcesCache.cacheColorStateList(cacheKey, id, inflated, theme);
                colorStateList = inflated;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                colorStateList = ResourcesApi23.getColorStateList(resources, id, theme);
            } else {
                colorStateList = resources.getColorStateList(id);
            }
        }
        return colorStateList;
    }

    public static DataRequest createRtpMediaSource(int port) {
        Uri uri = Uri.parse("rtp://0.0.0.0:" + port);
        return new DataRequest(uri);
    }

    /**
     * Returns the boxed wrapper class for a primitive type and the type's own class otherwise,
     * including when the primitive name is not one of those listed.
     */
    public static final Class getBoxedJavaClass(TypeRef type) {
        checkNotNullParameter(type, "<this>");
        Class javaClass = ((ClassRef) type).getJavaClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        String name = javaClass.getName();
        // The switch tests the name's hash first and then confirms with equals, so a hash match
        // with a different name falls back to the primitive class.
        switch (name.hashCode()) {
            case -1325958191:
                if (name.equals("double")) {
                    return Double.class;
                }
                return javaClass;
            case 104431:
                if (name.equals("int")) {
                    return Integer.class;
                }
                return javaClass;
            case 3039496:
                if (name.equals("byte")) {
                    return Byte.class;
                }
                return javaClass;
            case 3052374:
                if (name.equals("char")) {
                    return Character.class;
                }
                return javaClass;
            case 3327612:
                if (name.equals("long")) {
                    return Long.class;
                }
                return javaClass;
            case 3625364:
                if (name.equals("void")) {
                    return Void.class;
                }
                return javaClass;
            case 64711720:
                if (name.equals("boolean")) {
                    return Boolean.class;
                }
                return javaClass;
            case 97526364:
                if (name.equals("float")) {
                    return Float.class;
                }
                return javaClass;
            case 109413500:
                if (name.equals("short")) {
                    return Short.class;
                }
                return javaClass;
            default:
                return javaClass;
        }
    }

    /**
     * Returns a cancellable continuation for delegate, reusing one cached on a DispatchedResumable
     * when it can be claimed and reset, and building a new one otherwise.
     */
    public static final CancellableResumable getOrCreateCancellableContinuation(Resumable delegate) {
        if (!(delegate instanceof DispatchedResumable)) {
            return new CancellableResumable(1, delegate);
        }
        DispatchedResumable dispatched = (DispatchedResumable) delegate;
        CancellableResumable result;
        CancellableResumable claimed;
        claim: while (true) {
            AtomicReferenceFieldUpdater reusable = DispatchedResumable.REUSABLE_CANCELLABLE;
            Object state = reusable.get(dispatched);
            result = null;
            // An empty slot is marked claimed so later calls see it as taken, and this call goes
            // on to build a new continuation.
            if (state == null) {
                reusable.set(dispatched, DispatchedSymbols.REUSABLE_CLAIMED);
                claimed = null;
                break;
            }
            if (state instanceof CancellableResumable) {
                Marker claimedMarker = DispatchedSymbols.REUSABLE_CLAIMED;
                do {
                    // The cached instance is taken only if the CAS swaps it for the claimed
                    // marker; if another thread changes the slot first, the outer loop re-reads
                    // it.
                    if (reusable.compareAndSet(dispatched, state, claimedMarker)) {
                        claimed = (CancellableResumable) state;
                        break claim;
                    }
                } while (reusable.get(dispatched) == state);
                continue;
            }
            // A claimed marker or a Throwable in the slot makes the loop re-read until it changes;
            // any other value is an error.
            if (state != DispatchedSymbols.REUSABLE_CLAIMED && !(state instanceof Throwable)) {
                throw new IllegalStateException("Inconsistent state " + state);
            }
        }
        if (claimed != null) {
            AtomicReferenceFieldUpdater stateUpdater = CancellableResumable.STATE;
            Object current = stateUpdater.get(claimed);
            // A claimed continuation still holding a resume token cannot be reused: its child is
            // detached and a new one is built below.
            if (current instanceof CompletedResumable && ((CompletedResumable) current).resumeToken != null) {
                claimed.detachChild();
            } else {
                // Resetting the decision and state makes the reused instance behave as freshly
                // created.
                CancellableResumable.DECISION.set(claimed, CancellableResumable.UNDECIDED);
                stateUpdater.set(claimed, ActiveState.INSTANCE);
                result = claimed;
            }
            if (result != null) {
                return result;
            }
        }
        return new CancellableResumable(2, delegate);
    }

    /**
     * Returns the intercepted form of a continuation, building it once and storing it on the
     * continuation so later calls return the same object.
     */
    public static Resumable getIntercepted(Resumable continuation) {
        checkNotNullParameter(continuation, "<this>");
        if (continuation instanceof InterceptableSuspend) {
            InterceptableSuspend suspendable = (InterceptableSuspend) continuation;
            continuation = suspendable.intercepted;
            if (continuation == null) {
                // With an interceptor in the context, the continuation is wrapped so its
                // resumption goes through that dispatcher; without one it is its own intercepted
                // form.
                Interceptor interceptor = (Interceptor) suspendable.getContext().getElement(InterceptorKey.INSTANCE);
                Resumable wrapped;
                if (interceptor != null) {
                    wrapped = new DispatchedResumable((TaskDispatcher) interceptor, suspendable);
                } else {
                    wrapped = suspendable;
                }
                suspendable.intercepted = wrapped;
                continuation = wrapped;
            }
        }
        return continuation;
    }

    /**
     * True only on API 34, for a NoSuchMethodError whose message names the NotProvisionedException
     * constructor.
     */
    public static boolean isNotProvisionedError(Throwable throwable) {
        return MediaUtil.sdkInt == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && throwable instanceof NoSuchMethodError && throwable.getMessage() != null
                && throwable.getMessage().contains("Landroid/media/NotProvisionedException;.<init>(");
    }

    /**
     * Same test as isNotProvisionedError, but for the ResourceBusyException constructor.
     */
    public static boolean isResourceBusyError(Throwable throwable) {
        return MediaUtil.sdkInt == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && throwable instanceof NoSuchMethodError && throwable.getMessage() != null
                && throwable.getMessage().contains("Landroid/media/ResourceBusyException;.<init>(");
    }

    /**
     * Reports whether obj is a function marker object taking exactly arity arguments.
     */
    public static boolean isFunctionOfArity(int arity, Object obj) {
        int actualArity;
        if (!(obj instanceof FunctionMarker)) {
            return false;
        }
        // A reported arity is trusted first; otherwise the arity comes from which of the zero- to
        // three-argument interfaces obj implements, and -1 when none match.
        if (obj instanceof FunctionWithArity) {
            actualArity = ((FunctionWithArity) obj).getArity();
        } else if (obj instanceof Lambda0) {
            actualArity = 0;
        } else if (obj instanceof Lambda1) {
            actualArity = 1;
        } else if (obj instanceof Lambda2) {
            actualArity = 2;
        } else {
            actualArity = obj instanceof Lambda3 ? 3 : -1;
        }
        return actualArity == arity;
    }

    /**
     * Starts block in a new coroutine under the scope's context and returns it at once without
     * waiting for it.
     */
    public static LaunchedCoroutine launchCoroutine(Scope scope, Lambda2 block) {
        ExecutionContext combined = ContextCombiner.combine(scope.getCoroutineContext(), EmptyContext.INSTANCE, true);
        SharedScheduler defaultDispatcher = DispatcherRegistry.DEFAULT;
        // As in runBlockingCoroutine, the default dispatcher is added only when the context has no
        // interceptor of its own.
        ExecutionContext context = combined != defaultDispatcher && combined.getElement(InterceptorKey.INSTANCE) == null
                ? combined.plusContext(defaultDispatcher) : combined;
        LaunchedCoroutine coroutine = new LaunchedCoroutine(context, true);
        coroutine.start(1, coroutine, block);
        return coroutine;
    }

    /**
     * Removing a one-element context's own key leaves the empty context; any other key leaves the
     * element unchanged.
     */
    public static ExecutionContext minusKeyForElement(ContextElement element, ContextKey key) {
        checkNotNullParameter(key, "key");
        return areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the original throwable
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
