/*
 * Two refresh modes numbered 1 and 2; the number is stored privately and has no accessor.
 */
package app.util2;

public enum RefreshMode {
    UPDATE_UI_ONLY(1), PERFORM_EVENT(2);

    RefreshMode(int code) {
        this.code = code;
    }

    @SuppressWarnings("unused")
    private int code;
}
