package MelvaVo;

/**
 * The name of the product variant this build is, as used in the product's command strings.
 */
public final class ProductVariant {

    public static final String PRODUCT_NAME = "MELVAVO";

    private ProductVariant() {
    }
}
