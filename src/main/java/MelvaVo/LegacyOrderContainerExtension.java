/*
 * Reuses OrderContainerExtension's order storage and XML output but reports the legacy namespace,
 * so toXML writes an orderContainer element in that older namespace.
 */
package MelvaVo;

/**
 * An OrderContainerExtension in the legacy namespace.
 */
public class LegacyOrderContainerExtension extends OrderContainerExtension
{
    public static final String LEGACY_NAMESPACE = "com.syrobex.viewer.im.extensions.orderContainer";
    public static final String LEGACY_ELEMENT_NAME = "orderContainer";

    @Override
    public String getNamespace()
    {
        return LEGACY_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return LEGACY_ELEMENT_NAME;
    }
}
