/*
 * Plain data holder; diamond is a long count and real_price a double amount.
 */
package vchat.common.entity;

/** A diamond product: the diamonds it gives and its price in dollars. */
public class ProductInfo {
    public long diamond;
    public double real_price;
}
