package app.formfill;

import android.view.View;

import app.repository.FormField;

/** Click handler of an image preview's remove button; passes the field id and image index on. */
public final class RemoveImageListener implements View.OnClickListener {
    public final FormFieldAdapter adapter;
    public final FormField field;
    public final int index;

    /**
     * The index is the image's position in the field's list at bind time. Once the list changes, a
     * rebind supplies fresh indices.
     */
    public RemoveImageListener(FormFieldAdapter adapter, FormField formField, int index) {
        this.adapter = adapter;
        this.field = formField;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // The removal goes through removeImage with the field id and that index.
        this.adapter.removeImage.invoke(this.field.id, this.index);
    }
}
