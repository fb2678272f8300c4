/*
 * Reads and writes roaming templates and their attributes per category. The blocking calls throw
 * ServiceException, while the asynchronous save and create calls declare no exception and report
 * through a TemplateSavedListener instead.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;
import java.util.Map;

public interface RoamingTemplateService {

    public abstract RoamingTemplateAttributes getAttributes(Category category) throws ServiceException;

    public abstract void saveAttributes(RoamingTemplateAttributes attributes) throws ServiceException;

    /**
     * The raw Map declares no key or value types, so callers cast its entries themselves.
     */
    public abstract Map getTemplates(Category category) throws ServiceException;

    public abstract void saveTemplate(RoamingTemplate template) throws ServiceException;

    public abstract RoamingTemplate getTemplate(RoamingTemplateIdentifier id) throws ServiceException;

    public abstract void deleteTemplate(RoamingTemplateIdentifier id) throws ServiceException;

    public abstract void applyTemplate(RoamingTemplateIdentifier template) throws ServiceException;

    /**
     * Declares no exception; both the saved result and any failure are delivered to the listener.
     */
    public abstract void saveTemplateAsync(RoamingTemplate template,
                                           RoamingTemplateAttributes attributes, Map<String, Collection<String>> categories,
                                           TemplateSavedListener listener);

    /**
     * Same asynchronous pattern as saveTemplateAsync, with an extra name argument for the
     * template.
     */
    public abstract void saveNamedTemplateAsync(RoamingTemplate templ,
                                                RoamingTemplateAttributes atts, Map<String, Collection<String>> registeredCategories,
                                                String name, TemplateSavedListener listener);

    /**
     * Also asynchronous and listener-based, working from an application context, the category to
     * copy, the attributes and the category descriptions.
     */
    public abstract void createTemplatesAsync(final ApplicationContext appContext,
                                              final Category templateCategoryToCopy, final RoamingTemplateAttributes attributes,
                                              final Map<String, Collection<String>> categoryDescriptions, final TemplateSavedListener listener);
}
