/*
 * Extras whose get reads straight from the inherited map; each constructor copies every entry of
 * the given Extras into that map, or starts from EmptyExtras.INSTANCE.
 */
package app.viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends CreationExtras {
    @Override
    public final Object get(CreationExtras.Key key) {
        return this.getExtras$lifecycle_viewmodel().get(key);
    }

    public MutableExtras(CreationExtras initialExtras) {
        super();
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        this.getExtras$lifecycle_viewmodel().putAll(initialExtras.getExtras$lifecycle_viewmodel());
    }

    public MutableExtras(int flags) {
        this(CreationExtras.Empty.INSTANCE);
    }
}
