/*
 * Decorates another RoamingTemplateService so that each template's monitor count is kept under
 * both the "layoutMonitors" key and the older "monitors" key. Reads go through getAttributes,
 * which fills a missing "layoutMonitors" from "monitors" in memory. setDefaultLayoutTemplate then
 * writes the legacy key onto the chosen template and removes it from rivals with the same count.
 * deleteTemplate strips a template's attributes and saves them before the delegate deletes the
 * template itself. getTemplates answers from a fixed list, and the remaining methods forward to
 * the delegate unchanged.
 */
package Viewer.Session;

import MelvaVo.RoamingTemplateService;
import MelvaVo.TemplateSavedListener;

import Viewer.Util.ViewerLog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a template service to handle the legacy "monitors" attribute alongside "layoutMonitors".
 */
public class RoamingTemplateLayoutService implements RoamingTemplateService
{
    /**
     * Wrapped service; every read and write of templates and attributes ends up here.
     */
    private final RoamingTemplateService delegate;

    public RoamingTemplateLayoutService(RoamingTemplateService delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Ignores both the category and the delegate: the map always holds the single key
     * "layoutMonitors", mapped to "1" through "6".
     */
    @Override
    public Map<String, Collection<String>> getTemplates(Category category) throws ServiceException
    {
        Map<String, Collection<String>> response = new HashMap<String, Collection<String>>();
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove counts in the
        // returned collection.
        List<String> monitorCounts = Arrays.asList("1", "2", "3", "4", "5", "6");
        response.put("layoutMonitors", monitorCounts);
        return response;
    }

    /**
     * Precondition: the template must have a "layoutMonitors" value, either stored directly or
     * recovered from "monitors" by getAttributes. Otherwise checkNotNull throws
     * NullPointerException before anything is changed or saved.
     */
    public void setDefaultLayoutTemplate(final RoamingTemplateIdentifier identifier) throws ServiceException
    {
        // Reading through this class rather than the delegate means a template that only has the
        // legacy key still yields a monitor count here.
        final RoamingTemplateAttributes attributes = getAttributes(identifier.getCategory());

        final String monitorCount = Preconditions.checkNotNull(
                attributes.getAttribute(identifier, "layoutMonitors"));

        ViewerLog.log(MessageFormat.format("Setting <{0}> as default layout template for number of monitors {1}",
                                                 identifier.getTemplateName(),
                                                 monitorCount));

        /*
         * Mark the chosen template with the legacy attribute and clear it from any other template
         * that claimed the same monitor count.
         */
        for (RoamingTemplateIdentifier in : attributes.getTemplateIdentifiers())
        {
            // Example: if A is chosen with layoutMonitors "2", B has monitors "2" and C has
            // monitors "3", then after the loop A has monitors "2", B has lost its monitors entry
            // and C still has "3".
            if (in.equals(identifier))
            {
                attributes.putAttribute(identifier, "monitors", monitorCount);
            }
            else
            {
                String legacyMonitorCount = attributes.getAttribute(in, "monitors");

                // Templates with no legacy value, or a different one, are left untouched.
                if (legacyMonitorCount != null
                    && legacyMonitorCount.equals(monitorCount))
                {
                    attributes.removeAttribute(in, "monitors");
                }
            }
        }

        // Saved once after the loop. The save also persists any "layoutMonitors" values that
        // getAttributes recovered into this same object.
        saveAttributes(attributes);
    }

    /**
     * Order matters: attributes are cleared and saved first, and the delegate deletes the template
     * only afterwards. A ServiceException from the save stops the call before the template is
     * deleted.
     */
    @Override
    public void deleteTemplate(RoamingTemplateIdentifier identifier) throws ServiceException
    {
        RoamingTemplateAttributes attributes = getAttributes(identifier.getCategory());

        // Takes a snapshot of the attribute names before removing, so the loop does not walk the
        // map it is changing.
        Collection<String> attrs = ImmutableList.copyOf(
                attributes.getAttributeMap(identifier).keySet());

        for (String attr : attrs)
        {
            attributes.removeAttribute(identifier, attr);
        }

        saveAttributes(attributes);

        delegate.deleteTemplate(identifier);
    }

    /**
     * The recovery only changes the returned object in memory; nothing is saved unless a caller
     * later passes it to saveAttributes.
     */
    @Override
    public RoamingTemplateAttributes getAttributes(final Category category) throws ServiceException
    {
        final RoamingTemplateAttributes attributes = delegate.getAttributes(category);

        /*
         * Attempts to recover the layout monitor count of a template from the legacy property.
         */
        for (final RoamingTemplateIdentifier in : attributes.getTemplateIdentifiers())
        {
            // Example: layoutMonitors null and monitors "4" gives layoutMonitors "4". If
            // layoutMonitors is already "3", it is kept whatever monitors holds.
            final String layoutMonitors = attributes.getAttribute(in,
                                                     "layoutMonitors");
            final String legacyMonitors = attributes.getAttribute(in,
                                                     "monitors");

            /* Recover the layout monitor count from the legacy property */
            if (layoutMonitors == null && legacyMonitors != null)
            {
                attributes.putAttribute(in,
                                        "layoutMonitors",
                                        legacyMonitors);
            }
        }

        return attributes;
    }

    @Override
    public void saveAttributes(RoamingTemplateAttributes attributes) throws ServiceException
    {
        delegate.saveAttributes(attributes);
    }

    @Override
    public void saveTemplate(RoamingTemplate roamingTemplate) throws ServiceException
    {
        delegate.saveTemplate(roamingTemplate);
    }

    @Override
    public RoamingTemplate getTemplate(RoamingTemplateIdentifier identifier) throws ServiceException
    {
        return delegate.getTemplate(identifier);
    }

    @Override
    public void applyTemplate(RoamingTemplateIdentifier identifier) throws ServiceException
    {
        delegate.applyTemplate(identifier);
    }

    /**
     * The async save and create calls forward their attributes as given, without the legacy-key
     * handling done by setDefaultLayoutTemplate.
     */
    @Override
    public void saveTemplateAsync(RoamingTemplate template,
                                  RoamingTemplateAttributes attributes,
                                  Map<String, Collection<String>> templateTypes,
                                  TemplateSavedListener listener)
    {
        delegate.saveTemplateAsync(template,
                                   attributes,
                                   templateTypes,
                                   listener);
    }

    @Override
    public void saveNamedTemplateAsync(RoamingTemplate template,
                                       RoamingTemplateAttributes attributes,
                                       Map<String, Collection<String>> templateTypes,
                                       String name,
                                       TemplateSavedListener listener)
    {
        delegate.saveNamedTemplateAsync(template,
                                        attributes,
                                        templateTypes,
                                        name,
                                        listener);
    }

    @Override
    public void createTemplatesAsync(ApplicationContext appContext,
                                     Category category,
                                     RoamingTemplateAttributes roamingTemplateAttributes,
                                     Map<String, Collection<String>> identifiers,
                                     TemplateSavedListener listener)
    {
        delegate.createTemplatesAsync(appContext, category, roamingTemplateAttributes, identifiers, listener);
    }
}
