/*
 * Pairs a class reference with the function that creates its instance; InitializerViewModelFactory
 * compares clazz with equals and calls initializer with the extras.
 */
package app.viewmodel;

import app.formfill.FormFunction;

import runtime.ClassReference;

public final class InitializerEntry {
    public final ClassReference clazz;
    public final FormFunction initializer;

    public InitializerEntry(ClassReference clazz, FormFunction initializer) {
        super();
        this.clazz = clazz;
        this.initializer = initializer;
    }
}
