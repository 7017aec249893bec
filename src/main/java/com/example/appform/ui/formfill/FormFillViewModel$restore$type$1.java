package com.example.appform.ui.formfill;

import java.util.Map;

import w4.a_2;

/**
 * The superclass type argument stays readable by reflection despite erasure.
 */
public final class FormFillViewModel$restore$type$1 extends a_2<Map<String, ? extends Object>> {
}
