package app.formfill;

public final class DefaultFieldItem extends ViewState {
    /**
     * This class declares no state of its own, so one shared instance serves every use.
     */
    public static final DefaultFieldItem INSTANCE = new DefaultFieldItem();
}
