package forms;

import androidx.room.CoroutinesRoom;

import java.util.ArrayList;

import app.form.data.DeleteAllCallable;
import app.form.data.FormDao;
import app.form.data.InsertAllCallable;
import app.form.data.SuspendContinuation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The body of FormDao.saveForms, run inside its transaction: clears the stored forms (their fields
 * go with them), then inserts the forms and then the fields. Written as a suspend function's state
 * machine over SuspendContinuation, which carries the DAO and both lists across suspensions.
 */
public final class FormSuspendFunctions {

    private FormSuspendFunctions() {
    }

    public static Object insertFormsAndFields(FormDao dao, ArrayList forms, ArrayList fields,
            Continuation continuation) {
        SuspendContinuation frame;
        // A resumption comes back with its own frame, the sign bit of label set by invokeSuspend.
        if (continuation instanceof SuspendContinuation
                && (((SuspendContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendContinuation(continuation);
            frame.dao = dao;
            frame.forms = forms;
            frame.fields = fields;
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        while (true) {
            ResultKt.throwOnFailure(frame.result);
            Object step;
            switch (frame.label) {
                case 0:
                    frame.label = 1;
                    step = frame.dao.clearForms(frame);
                    break;
                case 1:
                    frame.label = 2;
                    step = CoroutinesRoom.execute(frame.dao.database, true,
                            new InsertAllCallable(frame.dao, frame.forms, 0), frame);
                    break;
                case 2:
                    frame.label = 3;
                    step = CoroutinesRoom.execute(frame.dao.database, true,
                            new InsertAllCallable(frame.dao, frame.fields, 1), frame);
                    break;
                case 3:
                    return Unit.INSTANCE;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            if (step == suspended) {
                return suspended;
            }
            frame.result = step;
        }
    }
}
