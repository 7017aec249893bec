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
        String text = editable != null ? editable.toString() : null;
        if (text == null) {
            text = "";
        }
        AnswerUpdater answerUpdater = this.adapter.setAnswer;
        Object answer = null;
        if (!this.holder.numeric) {
            if (text.length() != 0) {
                answer = text;
            }
        } else {
            try {
                // Only text the library's number screening accepts is parsed. Rejected or
                // unparsable text stores null, never the raw string.
                if (StringsKt.toDoubleOrNull(text) != null) {
                    parsed = Double.parseDouble(text);
                } else {
                    parsed = null;
                }
                answer = parsed;
            } catch (NumberFormatException unused) {
            }
        }
        answerUpdater.invoke(this.field.id, answer);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
