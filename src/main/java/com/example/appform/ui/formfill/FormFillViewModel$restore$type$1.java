package com.example.appform.ui.formfill;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * The superclass type argument stays readable by reflection despite erasure.
 */
public final class FormFillViewModel$restore$type$1 extends TypeToken<Map<String, ? extends Object>> {
}
