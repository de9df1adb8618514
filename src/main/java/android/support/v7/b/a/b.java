/*
 * Resolves color state lists and drawables by resource id for a Context. On API 23 and later the
 * platform lookup is used directly. On older versions a per-Context cache is checked first. On a
 * miss the list is inflated from XML against the context's theme and cached with the Configuration
 * it was built under, falling back to ContextCompat when inflation yields nothing. The cache is
 * static, shared by all threads under one lock, and entries built under a different configuration
 * are evicted on lookup. Drawables are delegated to AppCompatDrawableManager.
 */
package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {
    private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
    /**
     * Weak keys let a Context be collected even while its cache entry remains; access to this map
     * and its arrays is guarded by sColorStateCacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches = new WeakHashMap<>(0);
    private static final Object sColorStateCacheLock = new Object();

    public static ColorStateList a(Context context, int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(i);
        }
        // A hit here is only returned when its stored configuration still matches; a stale entry
        // has already been removed by the time null comes back.
        ColorStateList cachedColorStateList = getCachedColorStateList(context, i);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        cachedColorStateList = inflateColorStateList(context, i);
        // Null means the id resolved to a plain color int or XML parsing threw; ContextCompat then
        // resolves it, and that result is not cached.
        if (cachedColorStateList == null) {
            return ContextCompat.getColorStateList(context, i);
        }
        synchronized (sColorStateCacheLock) {
            SparseArray<ColorStateListCacheEntry> sparseArray = sColorStateCaches.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>();
                sColorStateCaches.put(context, sparseArray);
            }
            // append also replaces an existing entry for this id. The current Configuration is
            // stored so that getCachedColorStateList can reject the entry after a configuration
            // change.
            sparseArray.append(i, new ColorStateListCacheEntry(cachedColorStateList, context.getResources().getConfiguration()));
        }
        return cachedColorStateList;
    }

    public static Drawable b(Context context, int i) {
        return AppCompatDrawableManager.get().getDrawable(context, i);
    }

    private static ColorStateList inflateColorStateList(Context context, int i) {
        Resources resources = context.getResources();
        // One TypedValue is reused per thread instead of allocating per call, and the ThreadLocal
        // keeps concurrent callers from sharing it.
        TypedValue typedValue = TL_TYPED_VALUE.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            TL_TYPED_VALUE.set(typedValue);
        }
        // Passing true resolves references, so the type check below sees the final value rather
        // than a reference.
        resources.getValue(i, typedValue, true);
        // Plain color int values are not inflated from XML
        if (!(typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT)) {
            XmlResourceParser xml = resources.getXml(i);
            // Any parse exception is swallowed and ends in a null return, which sends the caller
            // to the ContextCompat fallback.
            try {
                return ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
            } catch (Exception e) {
            }
        }
        return null;
    }

    private static ColorStateList getCachedColorStateList(Context context, int i) {
        synchronized (sColorStateCacheLock) {
            SparseArray<ColorStateListCacheEntry> sparseArray = sColorStateCaches.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorStateListCacheEntry entry = sparseArray.get(i);
                if (entry != null) {
                    // After a rotation, for example, the orientation field differs, so the entry
                    // is removed and null is returned to force a fresh inflation.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.value;
                    }
                    sparseArray.remove(i);
                }
            }
            return null;
        }
    }

    /**
     * Pairs an inflated list with the Configuration snapshot it was built under.
     */
    private static final class ColorStateListCacheEntry {
        final ColorStateList value;
        final Configuration configuration;

        ColorStateListCacheEntry(ColorStateList value, Configuration configuration) {
            this.value = value;
            this.configuration = configuration;
        }
    }
}
