package app.formfill;

import android.net.Uri;

import androidx.lifecycle.i0;
import androidx.lifecycle.l0_2;
import androidx.lifecycle.q0_2;

import app.imageupload.ImageCompressor;
import app.imageupload.LocationFetcher;
import app.repository.FormRepository;
import app.repository.SyncRepository;

import com.example.appform.ui.formfill.FormFillViewModel$restore$type$1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of a form being filled in. Answers and images per field id are mirrored as JSON
 * into savedState under "answers" and "images", and the constructor reads them back.
 */
public final class FormFillViewModel extends q0_2 {
    public final LinkedHashMap answers;
    public final v5.d_2 fields;
    public final v5.d_2 fieldsState;
    public final FormRepository formRepository;
    public String formId;
    public final p4.m_2 gson;
    public final v5.d_2 imagesFlow;
    public final v5.d_2 imagesState;
    public final ImageCompressor imageHelper;
    public boolean initialized;
    public final LocationFetcher locationHelper;
    public final i0 savedState;
    public final v5.d_2 savingFlow;
    public final v5.d_2 savingState;
    public final SyncRepository syncRepository;
    public final v5.d_2 uiFlow;
    public final v5.d_2 uiState;

    public FormFillViewModel(FormRepository formRepository, SyncRepository syncRepository, LocationFetcher locationFetcher, ImageCompressor imageCompressor, i0 savedStateHandle) {
        l5.i_2.e(formRepository, "formRepository");
        l5.i_2.e(syncRepository, "syncRepository");
        l5.i_2.e(locationFetcher, "locationHelper");
        l5.i_2.e(imageCompressor, "imageHelper");
        this.formRepository = formRepository;
        this.syncRepository = syncRepository;
        this.locationHelper = locationFetcher;
        this.imageHelper = imageCompressor;
        this.savedState = savedStateHandle;
        this.gson = new p4.m_2();
        v5.d_2 fieldsFlow = new v5.d_2(z4.q_2.b);
        this.fields = fieldsFlow;
        this.fieldsState = fieldsFlow;
        Map restoredImages = restoreMap("images");
        v5.d_2 imagesStateFlow = new v5.d_2(restoredImages);
        this.imagesFlow = imagesStateFlow;
        this.imagesState = imagesStateFlow;
        v5.d_2 uiStateFlow = new v5.d_2(IdleState.INSTANCE);
        this.uiFlow = uiStateFlow;
        this.uiState = uiStateFlow;
        v5.d_2 savingStateFlow = new v5.d_2(Boolean.FALSE);
        this.savingFlow = savingStateFlow;
        this.savingState = savingStateFlow;
        // Copied into a LinkedHashMap because AnswerUpdater puts and removes keys in place;
        // insertion order is kept.
        this.answers = new LinkedHashMap(restoreMap("answers"));
        this.formId = "";
    }

    public final void saveImage(Uri uri, File file) {
        l5.i_2.e(uri, "uri");
        String storedFieldId = (String) this.savedState.b("image_field");
        // A missing stored field id falls back to an empty id instead of null.
        String fieldId = storedFieldId == null ? "" : storedFieldId;
        t5.u_2.f(l0_2.h(this), null, new SyncCoroutine(this, fieldId, file, uri, null), 3);
    }

    public final List getImagesFor(String fieldId) {
        List list = (List) ((Map) this.imagesFlow.b()).get(fieldId);
        // A field without images yields z4.q_2.b instead of null.
        return list == null ? z4.q_2.b : list;
    }

    public final Map restoreMap(String key) {
        String json = (String) this.savedState.b(key);
        // Without saved JSON for the key, z4.r_2.b is returned; otherwise the JSON is parsed with
        // the restore type token.
        if (json == null) {
            return z4.r_2.b;
        }
        w4.a_2 typeToken = new FormFillViewModel$restore$type$1();
        p4.m_2 gson = this.gson;
        gson.getClass();
        Object parsed = gson.c(json, new w4.a_2<>(typeToken.b));
        l5.i_2.d(parsed, "fromJson(...)");
        return (Map) parsed;
    }

    public final void storeImages(String fieldId, ArrayList list) {
        Map map;
        v5.d_2 imagesStateFlow = this.imagesFlow;
        Map current = (Map) imagesStateFlow.b();
        l5.i_2.e(current, "<this>");
        // An empty map is replaced by a one-entry map, and a non-empty one is copied first. The
        // map already held by the flow is never changed; a new instance is published instead.
        if (current.isEmpty()) {
            map = Collections.singletonMap(fieldId, list);
            l5.i_2.d(map, "singletonMap(...)");
        } else {
            LinkedHashMap linkedHashMap = new LinkedHashMap(current);
            linkedHashMap.put(fieldId, list);
            map = linkedHashMap;
        }
        imagesStateFlow.c(map);
        // Serializes the map just published, so saved state matches the flow.
        this.savedState.c(this.gson.f(imagesStateFlow.b()), "images");
    }
}
