/*
 * Gson type token for a map of string keys to any values.
 */
package com.example.appform.data.repository;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class ResponseDataType extends TypeToken<Map<String, ? extends Object>> {
}
