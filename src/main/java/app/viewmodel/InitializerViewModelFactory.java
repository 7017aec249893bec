/*
 * Builds view-model instances by looking up the requested class. The factory holds
 * InitializerEntry pairs. create turns the requested class into a ClassReference, scans a copy of the
 * entries for the first one whose clazz equals it, and calls that entry's initializer with the
 * extras. A request with no matching entry, or an initializer that returns null, ends in
 * IllegalArgumentException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Arrays;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Constructs ViewModel instances initialized with a set of {@link InitializerEntry} instances.
 */
public final class InitializerViewModelFactory implements ViewModelProvider.Factory {
    public final InitializerEntry[] initializers;

    public InitializerViewModelFactory(InitializerEntry... initializers) {
        super();
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ClassReference key = (ClassReference) Reflection.getOrCreateKotlinClass(modelClass);
        InitializerEntry[] copy = Arrays.copyOf(this.initializers, this.initializers.length);
        Intrinsics.checkNotNullParameter(copy, "initializers");
        InitializerEntry entry = null;
        int length = copy.length;

        // The first match wins: with entries for A, B and a second A, a request for A stops at
        // index 0 and the later A entry is never invoked.
        for(int index = 0; index < length; ++index) {
            InitializerEntry candidate = copy[index];
            if (candidate.clazz.equals(key)) {
                entry = candidate;
                break;
            }
        }

        ViewModel viewModel;
        if (entry == null) {
            viewModel = null;
        } else {
            viewModel = (ViewModel) entry.initializer.invoke(extras);
        }

        // Both a missing entry and a null result from the initializer reach this check, so the
        // message names the canonical class name in either case.
        if (viewModel == null) {
            throw (new IllegalArgumentException("No initializer set for given class " + key.getQualifiedName()));
        } else {
            return viewModel;
        }
    }

}
