/*
 * Single shared ViewState that shows the progress bar and disables saving.
 */
package app.formfill;

public final class LoadingState extends ViewState {
    public static final LoadingState INSTANCE = new LoadingState();
}
