/*
 * Holds only an empty nested type, so the verification carries no fields here.
 */
package vchat.common.entity;

/** A host's verification as the backend keeps it; the screens here only pass it along. */
public class VerifyInfoBean {
    public static class VerifyInfo {
    }
}
