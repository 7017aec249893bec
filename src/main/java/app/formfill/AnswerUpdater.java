/*
 * Holds two update actions on a FormFillViewModel receiver, chosen by kind. Kind 0 sets or clears
 * one answer by field id and writes the whole answers map as JSON into saved state under
 * "answers". Any other kind removes one image path, picked by index, from a field's image list,
 * stores the shortened list and deletes that file through the image helper. Both branches return
 * Unit.
 */
package app.formfill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class AnswerUpdater extends FunctionReferenceImpl implements Function2 {
    public final int kind;

    /**
     * extraFlags is accepted but neither passed on nor stored; kind alone picks the branch in
     * invoke.
     */
    public AnswerUpdater(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override // Function2
    public final Object invoke(Object id, Object valueOrIndex) {
        switch (kind) {
            case 0:
                String fieldId = (String) id;
                Intrinsics.checkNotNullParameter(fieldId, "p0");
                FormFillViewModel formFillViewModel = (FormFillViewModel) this.receiver;
                Map<String, Object> answers = formFillViewModel.answers;
                // A null value means the answer is cleared, so the key is removed rather than
                // stored with a null value.
                if (valueOrIndex == null) {
                    answers.remove(fieldId);
                } else {
                    answers.put(fieldId, valueOrIndex);
                }
                // The full map is serialized on each change, so saved state matches answers once
                // this call returns.
                formFillViewModel.savedState.set("answers", formFillViewModel.gson.toJson(answers));
                return Unit.INSTANCE;
            default:
                String imageFieldId = (String) id;
                int index = ((Number) valueOrIndex).intValue();
                Intrinsics.checkNotNullParameter(imageFieldId, "p0");
                FormFillViewModel viewModel = (FormFillViewModel) this.receiver;
                List images = viewModel.getImagesFor(imageFieldId);
                // An out-of-range index, such as 3 on a two-image list or -1, yields null, and
                // nothing is changed or deleted.
                String removedPath = (index < 0 || index >= images.size()) ? null : (String) images.get(index);
                if (removedPath != null) {
                    List currentImages = viewModel.getImagesFor(imageFieldId);
                    ArrayList remaining = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentImages, 10));
                    boolean removed = false;
                    // Drop only the first occurrence of the removed path
                    for (Object path : currentImages) {
                        if (!removed && Intrinsics.areEqual(path, removedPath)) {
                            removed = true;
                        } else {
                            remaining.add(path);
                        }
                    }
                    // storeImages records the shortened list, and saves it to saved state, before
                    // the file itself is deleted.
                    viewModel.storeImages(imageFieldId, remaining);
                    viewModel.imageHelper.deleteUploadFile(removedPath);
                }
                return Unit.INSTANCE;
        }
    }
}
