/*
 * Shows the form's fields in a RecyclerView. getItemViewType returns a layout resource id as the
 * view type, onCreateViewHolder inflates that id and picks the holder class, and onBindViewHolder
 * sets the shared label and required marker before the holder's own bind. Holders and their
 * listeners reach answers and images through the callbacks held here. getAnswer and setAnswer read
 * and write answers by field id, and removeImage is called with a field id and an image index.
 */
package app.formfill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.geocomunal.app.R;

import androidx.recyclerview.widget.RecyclerView;

import app.repository.FormField;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/** Adapter that picks a `field_*` layout and view holder by each field's type. */
public final class FormFieldAdapter extends RecyclerView.Adapter {
    /**
     * fields and imagePaths start empty and are replaced from outside.
     */
    public List fields;
    public final FormFillHandler getAnswer;
    /**
     * Maps a field id to the list of image file paths that ImageFieldViewHolder shows.
     */
    public Map imagePaths;
    /**
     * Called with a field id and the new value; listeners pass null when a field is left without
     * an answer.
     */
    public final AnswerUpdater setAnswer;
    public final FormFillHandler showImageOptions;
    public final AnswerUpdater removeImage;

    public FormFieldAdapter(FormFillHandler getAnswer, AnswerUpdater setAnswer, FormFillHandler showImageOptions, AnswerUpdater removeImage) {
        this.getAnswer = getAnswer;
        this.setAnswer = setAnswer;
        this.showImageOptions = showImageOptions;
        this.removeImage = removeImage;
        this.fields = CollectionsKt.emptyList();
        this.imagePaths = MapsKt.emptyMap();
        if (hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        // Stable ids can only be switched on before observers are registered, which the check
        // above enforces.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return this.fields.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so an item's id holds only while its position in fields stays
        // the same.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Unknown or plain types, such as text, fall to field_text; the chosen layout id doubles
        // as the view type.
        String type = ((FormField) this.fields.get(position)).type;
        switch (type) {
            case "number":
                return R.layout.field_number;
            case "textarea":
                return R.layout.field_textarea;
            case "select":
                return R.layout.field_select;
            case "image":
                return R.layout.field_image;
            case "multiple_choice":
                return R.layout.field_multiple_choice;
            case "single_choice":
                return R.layout.field_single_choice;
            default:
                break;
        }
        return R.layout.field_text;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FieldViewHolder fieldViewHolder = (FieldViewHolder) holder;
        FormField field = (FormField) this.fields.get(position);
        Intrinsics.checkNotNullParameter(field, "field");
        fieldViewHolder.labelView.setText(field.label);
        fieldViewHolder.requiredView.setVisibility(field.required ? View.VISIBLE : View.GONE);
        fieldViewHolder.bind(field);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.field_number) {
            Intrinsics.checkNotNull(itemView);
            // Only field_number makes a numeric holder; field_textarea and field_text both reach
            // the final branch with numeric false.
            return new TextFieldViewHolder(this, itemView, true);
        } else if (viewType == R.layout.field_select) {
            Intrinsics.checkNotNull(itemView);
            return new ChoiceFieldViewHolder(this, itemView, 1);
        } else if (viewType == R.layout.field_single_choice) {
            Intrinsics.checkNotNull(itemView);
            return new ChoiceFieldViewHolder(this, itemView, 2);
        } else if (viewType == R.layout.field_multiple_choice) {
            Intrinsics.checkNotNull(itemView);
            return new ChoiceFieldViewHolder(this, itemView, 0);
        } else if (viewType == R.layout.field_image) {
            Intrinsics.checkNotNull(itemView);
            return new ImageFieldViewHolder(this, itemView);
        } else {
            Intrinsics.checkNotNull(itemView);
            return new TextFieldViewHolder(this, itemView, false);
        }
    }
}
