/*
 * Plain data holder: one public count read straight from the backend answer.
 */
package vchat.common.entity;

/** The signed-in user's free calls left. */
public class FreeChanceCheck {
    public int free_times;
}
