/*
 * One click listener class serves three targets, chosen by type at construction. Types 0 and 1,
 * which FormsAdapter sets on the start button and on the whole row, pass the form to the adapter's
 * onFormClick callback. Any other type treats the adapter as a FormFieldAdapter and passes the
 * field's id to its showImageOptions callback.
 */
package app.forms;

import android.view.View;

import app.formfill.FormFieldAdapter;
import app.repository.FormField;
import app.repository.Form;

import androidx.recyclerview.widget.RecyclerView;

public final class FormClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter adapter;
    public final Object item;

    public FormClickListener(RecyclerView.Adapter adapter, Object item, int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                {
                    FormsAdapter formsAdapter = (FormsAdapter) this.adapter;
                    Form form = (Form) this.item;
                    formsAdapter.onFormClick.invoke(form);
                    return;
                }
            case 1:
                {
                    FormsAdapter formsAdapter = (FormsAdapter) this.adapter;
                    Form form = (Form) this.item;
                    formsAdapter.onFormClick.invoke(form);
                    return;
                }
            default:
                {
                    // These casts require the adapter and item given at construction to match the
                    // type; a FormsAdapter paired with a type other than 0 or 1 fails here with
                    // ClassCastException.
                    FormFieldAdapter fieldAdapter = (FormFieldAdapter) this.adapter;
                    FormField field = (FormField) this.item;
                    fieldAdapter.showImageOptions.invoke(field.id);
                    return;
                }
        }
    }
}
