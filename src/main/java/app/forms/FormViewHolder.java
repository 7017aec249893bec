/*
 * Holds one form row's views, found once by id when the holder is created, so binding can set
 * text, visibility and listeners without repeated lookups; it also keeps the adapter whose
 * callback the row's listeners use.
 */
package app.forms;

import android.view.View;
import android.widget.TextView;

import com.geocomunal.app.R;
import com.google.android.material.button.MaterialButton;

import androidx.recyclerview.widget.RecyclerView;

public final class FormViewHolder extends RecyclerView.ViewHolder {
    public final FormsAdapter adapter;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView gpsBadge;
    public final MaterialButton startButton;

    /**
     * The inflated item_form layout must contain each of these ids, since binding uses the stored
     * views without a null check.
     */
    public FormViewHolder(FormsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(R.id.textViewFormTitle);
        this.descriptionView = itemView.findViewById(R.id.textViewFormDescription);
        this.gpsBadge = itemView.findViewById(R.id.badgeGps);
        this.startButton = itemView.findViewById(R.id.buttonStartForm);
    }
}
