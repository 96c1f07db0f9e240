/*
 * Plain holder with one field, the telephone the answer names.
 */
package vchat.common.entity.response;

/** The answer to a sent SMS code. */
public class SmsCodeResponse {
    public String telephone;
}
