/*
 * Pairs a class reference with the function that creates its instance; InitializerViewModelFactory
 * compares clazz with equals and calls initializer with the extras.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.ClassReference;

public final class InitializerEntry {
    public final ClassReference clazz;
    public final Function1 initializer;

    public InitializerEntry(ClassReference clazz, Function1 initializer) {
        super();
        this.clazz = clazz;
        this.initializer = initializer;
    }
}
