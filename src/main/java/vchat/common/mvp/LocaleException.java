/*
 * Unchecked exception carrying an error code and a message that can be shown. Wrapping another
 * throwable copies that throwable's message and leaves the code at 0.
 */
package vchat.common.mvp;

/**
 * The error that background work hands to its callers: a code and a message that can be shown.
 */
public class LocaleException extends RuntimeException {
    private int errorCode;
    private String errorMessage;

    public LocaleException(Throwable cause) {
        super(cause);
        errorMessage = cause.getMessage();
    }

    public LocaleException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        // Never returns null: a missing message becomes "", so it can go straight into a toast.
        return errorMessage == null ? "" : errorMessage;
    }
}
