package app.formfill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnswerUpdater extends l5.h implements k5.p_2 {
    public final int kind;

    public AnswerUpdater(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.kind = kind;
    }

    @Override // k5.p_2
    public final Object f(Object obj, Object obj2) {
        // kind 0 sets or clears one answer; any other kind removes one image of a field by index.
        switch (kind) {
            case 0:
                String fieldId = (String) obj;
                l5.i_2.e(fieldId, "p0");
                FormFillViewModel formFillViewModel = (FormFillViewModel) this.c;
                Map<String, Object> map = formFillViewModel.answers;
                // A null value removes the key instead of storing null, so a cleared answer and
                // one never given look the same.
                if (obj2 == null) {
                    map.remove(fieldId);
                } else {
                    map.put(fieldId, obj2);
                }
                // The whole answer map is written back as JSON under "answers" on every change,
                // the key the constructor restores from.
                formFillViewModel.savedState.c(formFillViewModel.gson.f(map), "answers");
                return y4.h.a;
            default:
                String imageFieldId = (String) obj;
                int index = ((Number) obj2).intValue();
                l5.i_2.e(imageFieldId, "p0");
                FormFillViewModel viewModel = (FormFillViewModel) this.c;
                viewModel.getClass();
                List images = viewModel.getImagesFor(imageFieldId);
                // A negative or too-large index gives no path, so nothing is stored and no file is
                // deleted.
                String removedPath = (index < 0 || index >= images.size()) ? null : (String) images.get(index);
                if (removedPath != null) {
                    List currentImages = viewModel.getImagesFor(imageFieldId);
                    ArrayList remaining = new ArrayList(z4.k_2.O(currentImages));
                    boolean removed = false;
                    // Drop only the first occurrence of the removed path
                    for (Object path : currentImages) {
                        if (!removed && l5.i_2.a(path, removedPath)) {
                            removed = true;
                        } else {
                            remaining.add(path);
                        }
                    }
                    // A new list is stored instead of changing the one held by the flow, and the
                    // file is deleted only after the stored list no longer contains that path.
                    viewModel.storeImages(imageFieldId, remaining);
                    viewModel.imageHelper.deleteUploadFile(removedPath);
                }
                return y4.h.a;
        }
    }
}
