/*
 * Binds text, textarea and number fields to one edit box, with numeric fixed when the holder is
 * created. Each bind detaches the watcher from the last bind and fills the box from the stored
 * answer. It then attaches a new FieldTextWatcher for the current field, so setting the text
 * stores nothing.
 */
package app.formfill;

import android.view.View;

import com.geocomunal.app.R;
import com.google.android.material.textfield.TextInputEditText;

import app.repository.FormField;

import java.math.BigDecimal;
import java.math.BigInteger;

import kotlin.jvm.internal.Intrinsics;

/** Binds `text`, `number`, and `textarea` fields. */
public final class TextFieldViewHolder extends FieldViewHolder {
    public final TextInputEditText input;
    public final FormFieldAdapter adapter;
    public final boolean numeric;
    /**
     * The watcher attached by the last bind; null before the first bind.
     */
    public FieldTextWatcher watcher;

    public TextFieldViewHolder(FormFieldAdapter formFieldAdapter, View view, boolean numeric) {
        super(view);
        this.adapter = formFieldAdapter;
        this.numeric = numeric;
        View inputView = view.findViewById(R.id.editTextInput);
        Intrinsics.checkNotNullExpressionValue(inputView, "findViewById(...)");
        TextInputEditText editText = (TextInputEditText) inputView;
        editText.setSaveEnabled(false);
        this.input = editText;
    }

    @Override
    public void bind(FormField field) {
        String text;
        FieldTextWatcher previousWatcher = this.watcher;
        TextInputEditText editText = this.input;
        // Without this, setText below would store this field's text under the previous field's id.
        if (previousWatcher != null) {
            editText.removeTextChangedListener(previousWatcher);
        }
        Object value = this.adapter.getAnswer.invoke(field.id);
        if (value == null) {
            text = "";
        } else {
            if (!(value instanceof Double)) {
                // Strings and other values show their toString form.
                text = value.toString();
            } else {
                // Show numbers without exponent or trailing zeros
                BigDecimal decimal = BigDecimal.valueOf(((Double) value).doubleValue());
                // Zero, including -0.0, shows as 0 rather than 0.0.
                if (decimal.signum() == 0) {
                    decimal = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    // 12.0 becomes 12, and 1.0E10 prints as 10000000000 after toPlainString.
                    decimal = decimal.stripTrailingZeros();
                }
                text = decimal.toPlainString();
                Intrinsics.checkNotNullExpressionValue(text, "toPlainString(...)");
            }
        }
        editText.setText(text);
        FieldTextWatcher newWatcher = new FieldTextWatcher(this.adapter, field, this);
        editText.addTextChangedListener(newWatcher);
        this.watcher = newWatcher;
    }
}
