package com.example.appform.data.repository;

import java.util.List;
import java.util.Map;

import w4.a_2;

/**
 * The superclass type argument stays readable by reflection despite erasure.
 */
public final class SyncRepository$decodeImages$type$1 extends a_2<Map<String, ? extends List<? extends String>>> {
}
