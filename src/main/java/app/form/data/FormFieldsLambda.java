package app.form.data;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import forms.FormSuspendFunctions;

/**
 * Captures the DAO and both lists so insertFormsAndFields can be run later as a
 * one-argument function of its continuation.
 */
public final class FormFieldsLambda implements Function1 {

    public final FormDao dao;
    public final ArrayList forms;
    public final ArrayList fields;

    public FormFieldsLambda(FormDao dao, ArrayList forms, ArrayList fields) {
        this.dao = dao;
        this.forms = forms;
        this.fields = fields;
    }

    @Override
    public final Object invoke(Object continuation) {
        // The argument must be a Continuation, or the cast throws ClassCastException.
        return FormSuspendFunctions.insertFormsAndFields(dao, forms, fields,
                (Continuation) continuation);
    }
}
