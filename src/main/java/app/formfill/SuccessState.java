/*
 * A ViewState with no fields; INSTANCE is a shared ready-made value.
 */
package app.formfill;

public final class SuccessState extends ViewState {
    public static final SuccessState INSTANCE = new SuccessState();
}
