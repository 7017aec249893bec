/*
 * Extras whose get reads straight from the inherited map; each constructor copies every entry of
 * the given Extras into that map, or starts from EmptyExtras.INSTANCE.
 */
package app.viewmodel;

import runtime.Intrinsics;

public final class MutableExtras extends Extras {
    @Override
    public final Object get(ExtrasKey key) {
        return this.map.get(key);
    }

    public MutableExtras(Extras initialExtras) {
        super();
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        this.map.putAll(initialExtras.map);
    }

    public MutableExtras(int flags) {
        this(EmptyExtras.INSTANCE);
    }
}
