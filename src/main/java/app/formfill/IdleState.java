/*
 * Single shared ViewState: nothing is loading, saved or failed.
 */
package app.formfill;

public final class IdleState extends ViewState {
    public static final IdleState INSTANCE = new IdleState();
}
