package app.formfill;

import app.repository.FormField;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineDispatcher;

public final class FieldMapper implements Function1 {
    public final int kind;

    public FieldMapper(int kind) {
        this.kind = kind;
    }

    @Override // Function1
    public final Object invoke(Object it) {
        // kind 0 yields the field's label. Other kinds return the element only if it is a CoroutineDispatcher,
        // and null otherwise.
        switch (this.kind) {
            case 0:
                FormField field = (FormField) it;
                Intrinsics.checkNotNullParameter(field, "it");
                return field.label;
            default:
                CoroutineContext.Element element = (CoroutineContext.Element) it;
                return element instanceof CoroutineDispatcher ? (CoroutineDispatcher) element : null;
        }
    }
}
