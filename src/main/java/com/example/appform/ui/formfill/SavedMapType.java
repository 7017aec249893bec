/*
 * Gson type token for a map of string keys to any values.
 */
package com.example.appform.ui.formfill;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class SavedMapType extends TypeToken<Map<String, ? extends Object>> {
}
