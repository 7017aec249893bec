package app.formfill;

import app.repository.FormField;

public final class FieldMapper implements k5.l_2 {
    public final int kind;

    public FieldMapper(int kind) {
        this.kind = kind;
    }

    @Override // k5.l_2
    public final Object h(Object it) {
        // kind 0 yields the field's order. Other kinds return the element only if it is a t5.p_2,
        // and null otherwise.
        switch (this.kind) {
            case 0:
                FormField field = (FormField) it;
                l5.i_2.e(field, "it");
                return field.order;
            default:
                c5.g element = (c5.g) it;
                return element instanceof t5.p_2 ? (t5.p_2) element : null;
        }
    }
}
