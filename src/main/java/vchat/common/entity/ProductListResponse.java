/*
 * Plain holder for the product list; products starts null, since nothing here initializes it.
 */
package vchat.common.entity;

import java.util.List;

/** The answer of getProductList. */
public class ProductListResponse {
    public List<ProductInfo> products;
}
