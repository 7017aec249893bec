package app.form.data;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import forms.FormSuspendFunctions;

/**
 * Holds the suspended state of insertFormsAndFields: the resume label, the DAO and the
 * lists carried across suspension points.
 */
public final class SuspendContinuation extends ContinuationImpl {

    public Object result;

    public int label;

    public FormDao dao;

    public List forms;

    public ArrayList fields;

    public SuspendContinuation(
            Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(
            Object result) {
        // Sets the sign bit of label, which the Kotlin state machine reads to tell a resumption
        // from a first call.
        label |= Integer.MIN_VALUE;
        this.result = result;
        return FormSuspendFunctions.insertFormsAndFields(null, null, null, this);
    }
}
