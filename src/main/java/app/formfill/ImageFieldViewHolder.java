/*
 * Binds an image field from the paths the adapter keeps for it under the field id. Each bind
 * rewires the add button to a listener for the current field and shows a count of the images. It
 * then rebuilds one preview per path, with a downsampled thumbnail and a remove button. The remove
 * button carries the path's index, so RemoveImageListener reports the position in this list.
 */
package app.formfill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.geocomunal.app.R;

import app.forms.FormClickListener;
import app.repository.FormField;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Binds an `image` field: a thumbnail strip plus an "add image" button. */
public final class ImageFieldViewHolder extends FieldViewHolder {
    public final Button addImageButton;
    public final LinearLayout imagesContainer;
    public final FormFieldAdapter adapter;
    public final TextView imageCountView;

    public ImageFieldViewHolder(FormFieldAdapter formFieldAdapter, View view) {
        super(view);
        this.adapter = formFieldAdapter;
        View addButton = view.findViewById(R.id.buttonAddImage);
        Intrinsics.checkNotNullExpressionValue(addButton, "findViewById(...)");
        this.addImageButton = (Button) addButton;
        View container = view.findViewById(R.id.imagesContainer);
        Intrinsics.checkNotNullExpressionValue(container, "findViewById(...)");
        this.imagesContainer = (LinearLayout) container;
        View countView = view.findViewById(R.id.textViewImageCount);
        Intrinsics.checkNotNullExpressionValue(countView, "findViewById(...)");
        this.imageCountView = (TextView) countView;
    }

    @Override
    public void bind(FormField field) {
        Bitmap bitmap;
        List<String> paths = (List) this.adapter.imagePaths.get(field.id);
        // The field has no image paths stored in the adapter yet.
        if (paths == null) {
            paths = CollectionsKt.emptyList();
        }
        // The listener is rebuilt on each bind so a recycled holder never adds images to the
        // previous field.
        FormClickListener addImageListener = new FormClickListener(this.adapter, field, 2);
        this.addImageButton.setOnClickListener(addImageListener);
        this.imageCountView.setVisibility(View.VISIBLE);
        View itemView = this.itemView;
        TextView countView = this.imageCountView;
        // No paths show the none text; three paths fill image_count with 3.
        if (paths.isEmpty()) {
            countView.setText(itemView.getContext().getString(R.string.image_count_none));
        } else {
            countView.setText(itemView.getContext().getString(R.string.image_count, Integer.valueOf(paths.size())));
        }
        LinearLayout container = this.imagesContainer;
        // Previews of the field this holder showed before are dropped first.
        container.removeAllViews();
        Iterator iterator = paths.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            int nextIndex = index + 1;
            // The index turns negative only after int overflow, which throws.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String path = (String) next;
            File file = new File(path);
            View preview = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_image_preview, container, false);
            ImageView imageView = (ImageView) preview.findViewById(R.id.imageViewPreview);
            // A missing file leaves the preview blank but still gets a remove button.
            if (!file.exists()) {
                bitmap = null;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side, a sixteenth of the pixels: a 4000 by 3000
                // photo becomes 1000 by 750.
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            imageView.setImageBitmap(bitmap);
            ((ImageButton) preview.findViewById(R.id.buttonRemoveImage)).setOnClickListener(new RemoveImageListener(this.adapter, field, index));
            container.addView(preview);
            index = nextIndex;
        }
    }
}
