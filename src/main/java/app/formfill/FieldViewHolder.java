/*
 * Base for every field holder: it finds the label and required-marker views that each field layout
 * must contain. The adapter fills these before calling bind for the type-specific widgets.
 */
package app.formfill;

import android.view.View;
import android.widget.TextView;

import com.geocomunal.app.R;

import app.repository.FormField;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/** Abstract base class that binds a FormField to a view in the field_* layouts. */
public abstract class FieldViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelView;
    public final TextView requiredView;

    public FieldViewHolder(View view) {
        super(view);
        View label = view.findViewById(R.id.textViewLabel);
        Intrinsics.checkNotNullExpressionValue(label, "findViewById(...)");
        this.labelView = (TextView) label;
        View required = view.findViewById(R.id.textViewRequired);
        Intrinsics.checkNotNullExpressionValue(required, "findViewById(...)");
        this.requiredView = (TextView) required;
    }

    /**
     * Called on every bind of a recycled holder, so it must reset all type-specific state.
     */
    public abstract void bind(FormField field);
}
