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
        Bitmap decodeFile;
        List<String> list = (List) this.adapter.values.get(field.id);
        // The field has no image paths stored in the adapter's values yet.
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        List<String> list2 = list;
        FormClickListener formFieldAdapterListener = new FormClickListener(this.adapter, field, 2);
        this.addImageButton.setOnClickListener(formFieldAdapterListener);
        this.imageCountView.setVisibility(View.VISIBLE);
        View itemView = this.itemView;
        TextView textView = this.imageCountView;
        boolean isEmpty = list2.isEmpty();
        if (isEmpty) {
            textView.setText(itemView.getContext().getString(R.string.image_count_none));
        } else {
            textView.setText(itemView.getContext().getString(R.string.image_count, Integer.valueOf(list2.size())));
        }
        LinearLayout linearLayout = this.imagesContainer;
        // Clear the thumbnails left over from the previous field this holder showed.
        linearLayout.removeAllViews();
        Iterator iterator = list2.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String path = (String) next;
            File file = new File(path);
            View inflate = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_image_preview, linearLayout, false);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imageViewPreview);
            // A path whose file is gone still gets a preview row with no bitmap, so its remove
            // button can still drop the entry.
            if (!file.exists()) {
                decodeFile = null;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decode at a quarter of the width and height, which is one sixteenth of the
                // pixels. For example, a 4000x3000 photo becomes 1000x750.
                options.inSampleSize = 4;
                decodeFile = BitmapFactory.decodeFile(path, options);
            }
            imageView.setImageBitmap(decodeFile);
            ((ImageButton) inflate.findViewById(R.id.buttonRemoveImage)).setOnClickListener(new RemoveImageListener(this.adapter, field, index));
            linearLayout.addView(inflate);
            index = nextIndex;
        }
    }
}
