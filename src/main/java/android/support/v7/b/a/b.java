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

/**
 * Caches ColorStateLists per Context for releases before API 23, where the platform call used on
 * newer releases is not available.
 */
public final class b {
    private static final ThreadLocal<TypedValue> a_4 = new ThreadLocal<>();
    /**
     * Weak keys let a Context be collected even while its cache entry remains; access to this map
     * and its arrays is guarded by c.
     */
    private static final WeakHashMap<Context, SparseArray<a>> b = new WeakHashMap<>(0);
    private static final Object c = new Object();

    /**
     * On API 23 and later the platform resolves the list itself, so nothing is cached.
     */
    public static ColorStateList a(Context context, int i) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(i);
        }
        ColorStateList cachedColorStateList = d(context, i);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        cachedColorStateList = c(context, i);
        if (cachedColorStateList == null) {
            return ContextCompat.getColorStateList(context, i);
        }
        // The lookup and inflation above run without the lock; only the cache write needs it.
        synchronized (c) {
            SparseArray<a> sparseArray = b.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>();
                b.put(context, sparseArray);
            }
            // append also replaces an existing entry for this id. The current Configuration is
            // stored so that d can reject the entry after a configuration change.
            sparseArray.append(i, new a(cachedColorStateList, context.getResources().getConfiguration()));
        }
        return cachedColorStateList;
    }

    public static Drawable b(Context context, int i) {
        return AppCompatDrawableManager.get().getDrawable(context, i);
    }

    /**
     * Returns null when the value is a plain color or when XML parsing throws; the caller then
     * takes its fallback path.
     */
    private static ColorStateList c(Context context, int i) {
        Resources resources = context.getResources();
        // One TypedValue per thread avoids an allocation on every call without sharing it across
        // threads.
        TypedValue typedValue = a_4.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            a_4.set(typedValue);
        }
        resources.getValue(i, typedValue, true);
        // Plain color int values are not inflated from XML
        if (!(typedValue.type >= 28 && typedValue.type <= 31)) {
            Resources resources2 = context.getResources();
            XmlResourceParser xml = resources2.getXml(i);
            try {
                return ColorStateListInflaterCompat.createFromXml(resources2, xml, context.getTheme());
            } catch (Exception e) {
            }
        }
        return null;
    }

    private static ColorStateList d(Context context, int i) {
        synchronized (c) {
            SparseArray<a> sparseArray = b.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                a cachedColorStateList = sparseArray.get(i);
                if (cachedColorStateList != null) {
                    // Entries are reused only under an equal Configuration. A stale entry is
                    // removed, so the next call inflates again.
                    if (cachedColorStateList.b.equals(context.getResources().getConfiguration())) {
                        ColorStateList colorStateList = cachedColorStateList.a;
                        return colorStateList;
                    }
                    sparseArray.remove(i);
                }
            }
            return null;
        }
    }

    private static final class a {
        final ColorStateList a;
        final Configuration b;

        a(ColorStateList a1, Configuration b1) {
            a = a1;
            b = b1;
        }
    }
}
