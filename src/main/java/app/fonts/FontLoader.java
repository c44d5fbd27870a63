/*
 * Fetches typefaces for a FontRequest and style, caching each built typeface under the key
 * "id-style". queryTypeface does the work: it checks the cache, queries the provider, maps
 * statuses and builds through TypefaceCompat. requestTypeface runs that on an executor. Under
 * lock, it groups callers for the same key in pendingRequests, so only the first one starts a
 * fetch and one reply notifies them all. requestTypefaceSync either calls queryTypeface directly
 * or waits on the shared executor with a timeout, without that grouping.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;

import callbacks.ResultConsumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

abstract class FontLoader{

    /**
     * Guards pendingRequests; both joining a pending list and removing it happen while holding
     * this lock.
     */
    static final Object lock = new Object();

    /**
     * Used by requestTypefaceSync, and by requestTypeface when it is given no executor.
     */
    private static final ExecutorService fontExecutor =
            TaskExecutors.createExecutor("fonts-androidx", 10, 10000);

    /**
     * Maps a key to the consumers waiting on one in-flight fetch; an entry exists only between the
     * first request and its reply.
     */
    static final androidx.collection.g_2 pendingRequests = new androidx.collection.g_2();

    /**
     * Keyed by createKey and written only by queryTypeface after a typeface is built.
     */
    static final androidx.collection.e_2 typefaceCache = new androidx.collection.e_2(16);

    /**
     * Status 0 means a typeface is present; the status-only constructor leaves typeface null.
     */
    static final class LoadResult{

        final int statusCode;
        final Typeface typeface;

        LoadResult(int statusCode) {
            this.typeface = null;
            this.statusCode = statusCode;
        }

        LoadResult(Typeface typeface) {
            this.typeface = typeface;
            this.statusCode = 0;
        }

        boolean isSuccess() {
            return statusCode == 0;
        }

    }

    private static String createKey(FontRequest request, int style) {
        // For id "abc" and style 1 the key is "abc-1", so each style of a request is cached and
        // grouped separately.
        return request.getId() + "-" + style;
    }

    // Returns 0 when the result holds usable fonts, otherwise an error code
    private static int getResultStatus(FontContract.FamilyResult result) {
        // A family status of 1 maps to -2 and any other non-zero status to -3; no fonts gives 1.
        if (result.getStatusCode() != 0) {
            if (result.getStatusCode() == 1) {
                return -2;
            }
            return -3;
        }
        FontContract.FontEntry[] entries = result.getFonts();
        if (entries == null || entries.length == 0) {
            return 1;
        }
        // The first entry with a non-zero code decides: a negative code becomes -3 and a positive
        // one is passed through, so codes [0, 2] give 2.
        for (FontContract.FontEntry entry : entries) {
            int resultCode = entry.getResultCode();
            if (resultCode != 0) {
                if (resultCode < 0) {
                    return -3;
                }
                return resultCode;
            }
        }
        return 0;
    }

    /**
     * Runs on whichever thread calls it; a missing provider package gives -1, and a failed build
     * gives -3.
     */
    static FontLoader.LoadResult queryTypeface(String cacheKey, Context context, FontRequest request,
            int style) {
        Typeface cachedTypeface = (Typeface) typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            return new FontLoader.LoadResult(cachedTypeface);
        }

        FontContract.FamilyResult result;
        try {
            result = FontQueryer.query(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontLoader.LoadResult(-1);
        }

        int resultCode = getResultStatus(result);
        if (resultCode != 0) {
            return new FontLoader.LoadResult(resultCode);
        }
        // Reached only when every entry reported code 0.
        Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, result.getFonts(), style);

        if (typeface != null) {
            // Only successful builds are cached, so a failed key is queried again on the next
            // request.
            typefaceCache.put(cacheKey, typeface);
            return new FontLoader.LoadResult(typeface);
        }
        return new FontLoader.LoadResult(-3);
    }


    /**
     * Load a Typeface requested by the provided FontRequest and style asynchronously. Loaded
     * typefaces are kept in a cache, and requests for the same key that are still pending share
     * one fetch.
     *
     * @param context            Context to be used for fetching from font provider.
     * @param request            A {@link FontRequest} object that identifies the provider and query for
     *                           the request.
     * @param style              The style which is used by the created typeface.
     * @param workerExecutor     executor to fetch on; the shared font executor is used when null
     * @param callback          A callback that will be triggered when results are obtained.
     * @return The Typeface if it's found in the cache, otherwise null.
     */
    static Typeface requestTypeface(final Context context, final FontRequest request,
            final int style, Executor workerExecutor, final ResultCallback callback) {

        // One key serves the cache, the pending map and queryTypeface, so what a fetch caches is
        // what later lookups find.
        final String key = createKey(request, style);
        Typeface typeface = (Typeface) typefaceCache.get(key);
        if (typeface != null) {
            // On a cache hit the callback runs on the calling thread before the typeface is
            // returned.
            callback.report(new FontLoader.LoadResult(typeface));
            return typeface;
        }

        final ResultConsumer consumer = new ResultConsumer() {
            public void onResult(FontLoader.LoadResult result) {
                // Wraps the callback so that a null result is reported as status -3.
                if (result == null) result = new FontLoader.LoadResult(-3);
                callback.report(result);
            }

            @Override
            public void accept(Object result) {
                onResult((FontLoader.LoadResult) result);
            }
        };

        synchronized (lock) {
            androidx.collection.g_2 callers = pendingRequests;
            ArrayList pendingReplies = (ArrayList) callers.get(key);
            // A list already present means a fetch is running, so this caller joins it and no
            // second fetch starts.
            if (pendingReplies != null) {
                pendingReplies.add(consumer);
                return null;
            }

            ArrayList newPendingReplies = new ArrayList();
            newPendingReplies.add(consumer);
            // The first caller creates the list, so requests arriving before the reply are added
            // to it.
            callers.put(key, newPendingReplies);
        }

        final Callable fetcher = new Callable() {
            @Override
            public FontLoader.LoadResult call() {

                try {
                    return queryTypeface(key, context, request, style);
                } catch (Throwable t) {
                    return new FontLoader.LoadResult(-3);
                }
            }
        };

        final ResultConsumer reply = new ResultConsumer() {
            public void onResult(FontLoader.LoadResult result) {
                ArrayList pendingReplies;
                synchronized (lock) {
                    androidx.collection.g_2 callers = FontLoader.pendingRequests;
                    pendingReplies = (ArrayList) callers.get(key);
                    // Removing the entry before notifying means a request arriving after this
                    // point does not join a list that will not be drained; it starts afresh and
                    // usually hits the cache.
                    if (pendingReplies == null) return;
                    callers.remove(key);
                }
                // Consumers are called outside the lock, in the order they joined.
                for (int i = 0; i < pendingReplies.size(); ++i) {
                    ((ResultConsumer) pendingReplies.get(i)).accept(result);
                }
            }

            @Override
            public void accept(Object result) {
                onResult((FontLoader.LoadResult) result);
            }
        };
        Executor executor = workerExecutor == null ? fontExecutor : workerExecutor;

        TaskExecutors.execute(executor, fetcher, reply);
        // Without a cache hit the typeface arrives only through the callback.
        return null;
    }

    /**
     * Unlike requestTypeface, concurrent calls for one key are not grouped, and the callback comes
     * before style in the parameters.
     */
    static Typeface requestTypefaceSync(Context context, FontRequest request,
            ResultCallback callback, int style, int timeoutInMillis) {

        final String key = createKey(request, style);
        Typeface typeface = (Typeface) typefaceCache.get(key);
        if (typeface != null) {
            callback.report(new FontLoader.LoadResult(typeface));
            return typeface;
        }

        // A timeout of -1 loads on the calling thread
        if (timeoutInMillis == -1) {
            // Exceptions other than NameNotFoundException propagate to the caller on this path.
            FontLoader.LoadResult result = queryTypeface(key, context, request, style);
            callback.report(result);
            return result.typeface;
        }

        final Callable fetcher = new Callable() {
            @Override
            public FontLoader.LoadResult call() {
                // Unlike the async fetcher, this one does not turn a Throwable into a result.
                return queryTypeface(key, context, request, style);
            }
        };
        try {
            FontLoader.LoadResult result = (FontLoader.LoadResult) TaskExecutors.submit(fontExecutor, fetcher,
                    timeoutInMillis);
            callback.report(result);
            return result.typeface;
        } catch (InterruptedException e) {
            // An interrupted wait reports -3 and returns null.
            callback.report(new FontLoader.LoadResult(-3));
        }
        return null;
    }
}
