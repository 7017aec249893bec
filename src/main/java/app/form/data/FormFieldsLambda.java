package app.form.data;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import forms.FormSuspendFunctions;

/**
 * Captures the repository and both lists so insertFormsAndFields can be run later as a
 * one-argument function of its continuation.
 */
public final class FormFieldsLambda implements Function1 {

    public final FormDao repository;
    public final ArrayList forms;
    public final ArrayList fields;

    public FormFieldsLambda(FormDao repository, ArrayList forms, ArrayList fields) {
        this.repository = repository;
        this.forms = forms;
        this.fields = fields;
    }

    @Override
    public final Object invoke(Object continuation) {
        // The argument must be a Continuation, or the cast throws ClassCastException.
        return FormSuspendFunctions.insertFormsAndFields(repository, forms, fields,
                (Continuation) continuation);
    }
}
