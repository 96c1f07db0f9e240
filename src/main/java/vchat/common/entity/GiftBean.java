/*
 * Plain data holder for one gift entry, with public fields and no logic.
 */
package vchat.common.entity;

/** A gift of the gift panel, as the backend lists it: its price is in diamonds. */
public class GiftBean {
    public int id;
    public String name;
    public int price;
}
