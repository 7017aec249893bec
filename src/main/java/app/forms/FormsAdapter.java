/*
 * Adapter for the list of forms on the home screen. It inflates item_form rows into
 * FormViewHolder, binds each Form's title, description and GPS badge, and wires the row and
 * its start button to the onFormClick callback. The list is replaced from outside through the forms
 * field, which HomeStateObserver sets before notifying the adapter's observable.
 */
package app.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.formfill.FormFunction;
import app.repository.Form;

import androidx.recyclerview.widget.RecyclerView;

import com.geocomunal.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class FormsAdapter extends RecyclerView.Adapter {
    public final FormFunction onFormClick;
    public List forms;

    public FormsAdapter(FormFunction onFormClick) {
        super();
        this.onFormClick = onFormClick;
        // Starting with the empty list makes getItemCount return 0 until the first list arrives.
        this.forms = CollectionsKt.emptyList();
    }

    @Override
    public final int getItemCount() {
        return this.forms.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the root's layout params are applied.
        View view = inflater.inflate(R.layout.item_form, parent, false);
        Intrinsics.checkNotNull(view);
        return new FormViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FormViewHolder viewHolder = (FormViewHolder) holder;
        Form form = (Form) this.forms.get(position);
        FormsAdapter adapter = viewHolder.adapter;
        Intrinsics.checkNotNullParameter(form, "form");
        viewHolder.titleView.setText(form.title);
        String description = form.description;
        viewHolder.descriptionView.setText(description);
        boolean hidden = true;
        TextView target;
        int visibility;
        // A null or blank description, for example "   ", hides the text view with GONE (8); any
        // other text shows it with VISIBLE (0).
        if (description != null && !StringsKt.isBlank(description)) {
            hidden = false;
        }

        if (hidden) {
            target = viewHolder.descriptionView;
            visibility = View.GONE;
        } else {
            target = viewHolder.descriptionView;
            visibility = View.VISIBLE;
        }

        target.setVisibility(visibility);
        viewHolder.gpsBadge.setVisibility(form.locationRequired ? View.VISIBLE : View.GONE);
        // Both the start button and the whole row get a FormClickListener for the same form, so a
        // tap on either hands that form to the onFormClick callback.
        viewHolder.startButton.setOnClickListener(new FormClickListener(adapter, form, 0));
        viewHolder.itemView.setOnClickListener(new FormClickListener(adapter, form, 1));
    }
}
