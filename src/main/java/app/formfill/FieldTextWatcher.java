package app.formfill;

import android.text.Editable;
import android.text.TextWatcher;

import app.repository.FormField;

import kotlin.text.StringsKt;

/** Pushes edits of a text or number field into the answers; number fields store a Double or nothing. */
public final class FieldTextWatcher implements TextWatcher {
    public final FormFieldAdapter adapter;
    public final FormField field;
    public final TextFieldViewHolder holder;

    public FieldTextWatcher(FormFieldAdapter formFieldAdapter, FormField formField, TextFieldViewHolder textFieldViewHolder) {
        this.adapter = formFieldAdapter;
        this.field = formField;
        this.holder = textFieldViewHolder;
    }

    /** Implements TextWatcher interface. */
    @Override
    public final void afterTextChanged(Editable editable) {
        Double parsed;
        String obj = editable != null ? editable.toString() : null;
        if (obj == null) {
            obj = "";
        }
        AnswerUpdater answerUpdater = this.adapter.setAnswer;
        FormField formField = this.field;
        boolean numeric = this.holder.numeric;
        Object answer = null;
        if (!numeric) {
            if (obj.length() != 0) {
                answer = obj;
            }
        } else {
            try {
                // Only text the library's number screening accepts is parsed. Rejected or
                // unparsable text stores null, never the raw string.
                if (StringsKt.toDoubleOrNull(obj) != null) {
                    parsed = Double.parseDouble(obj);
                } else {
                    parsed = null;
                }
                answer = parsed;
            } catch (NumberFormatException unused) {
            }
        }
        answerUpdater.invoke(formField.id, answer);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
