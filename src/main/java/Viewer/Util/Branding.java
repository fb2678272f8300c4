package Viewer.Util;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The product's branding: the logo shown in the About dialog, read from the resource
 * {@value #PRODUCT_LOGO_RESOURCE}.
 */
public final class Branding {

    static final String PRODUCT_LOGO_RESOURCE = "/Viewer/Util/ProductLogo.png";

    private static final Branding INSTANCE = new Branding();

    private final Logo productLogo;

    private Branding() {
        URL url = Branding.class.getResource(PRODUCT_LOGO_RESOURCE);
        productLogo = new Logo(url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));
    }

    public static Branding getInstance() {
        return INSTANCE;
    }

    public Logo getProductLogo() {
        return productLogo;
    }

    /** A logo of the product. */
    public static final class Logo {

        private final Icon icon;

        Logo(Icon icon) {
            this.icon = icon;
        }

        public Icon getIcon() {
            return icon;
        }
    }
}
