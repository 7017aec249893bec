/*
 * Gson type token for a map of string keys to string lists.
 */
package com.example.appform.data.repository;

import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class ImageListsType extends TypeToken<Map<String, ? extends List<? extends String>>> {
}
