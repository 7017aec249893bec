package app.formfill;

import android.view.View;
import android.widget.TextView;

import com.geocomunal.app.R;

import app.repository.FormField;
import g1.b1_2;

/** Abstract base class that binds a FormField to a view in the field_* layouts. */
public abstract class FieldViewHolder extends b1_2 {
    public final TextView labelView;
    public final TextView requiredView;

    /**
     * Every field_* layout must contain textViewLabel and textViewRequired. The adapter fills both
     * before it calls bind.
     */
    public FieldViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.textViewLabel);
        l5.i_2.d(findViewById, "findViewById(...)");
        this.labelView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.textViewRequired);
        l5.i_2.d(findViewById2, "findViewById(...)");
        this.requiredView = (TextView) findViewById2;
    }

    public abstract void bind(FormField field);
}
