/*
 * Plain data holder with public int fields, filled from the backend answer.
 */
package vchat.common.entity;

/** The price of a call with a user and the caller's diamonds, as the backend returns them. */
public class ChargeInfo {
    public int price;
    public int diamonds;
}
