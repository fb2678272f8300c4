/*
 * Keeps preference templates in the server's roaming profile store and copies them into the user's
 * own preferences. Each category has one attributes node listing its templates and their
 * attributes, and each template has its own node of preferences. getAttributes and saveAttributes
 * translate between that node's flat keys and RoamingTemplateAttributes, and the template methods
 * write both kinds of node. Every read and write goes through load and save. The asynchronous
 * methods do their work on a background thread and report the result or failure to the listener on
 * the Swing event thread.
 */
package Viewer.Session;

import MelvaVo.RoamingTemplateService;
import MelvaVo.TemplateSaveResult;
import MelvaVo.TemplateSavedListener;

import Viewer.Preferences.PreferencesRoot;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;

import javax.swing.SwingUtilities;

/**
 * The preference templates of the user's server, kept in its roaming profile store: for each
 * category a node of template attributes ("template/attribute" keys, a "template/" key per
 * template), and a node per template with its preferences. Applying a template copies its
 * preferences into the user's own node.
 */
public class TemplateTransferModel implements RoamingTemplateService {

    private final ViewerSession session;
    private final RoamingProfileBackingStore store;

    /**
     * @param templatePreferences the session's template preferences; templates are read from
     *            and written to the server directly
     */
    public TemplateTransferModel(PreferenceNodeManager templatePreferences, ViewerSession session) {
        this.session = session;
        // The session id is passed as a method reference rather than as the current value, so the
        // store holds no fixed id.
        this.store = new RoamingProfileBackingStore(session.getBaseUrl(), session.getUsername(), session::getSessionId);
    }

    /**
     * The attributes node of a category; for a category named CT this is "templates/CT", which
     * differs from every template node by its "templates/" prefix.
     */
    static String attributesNode(Category category) {
        return "templates/" + category.getName();
    }

    /**
     * The preferences node of one template; template Chest in category CT gives
     * "template/CT/Chest".
     */
    static String templateNode(RoamingTemplateIdentifier id) {
        return "template/" + id.getCategory().getName() + "/" + id.getTemplateName();
    }

    @Override
    public RoamingTemplateAttributes getAttributes(Category category) throws ServiceException {
        RoamingTemplateAttributes attributes = new RoamingTemplateAttributes(category);
        for (Map.Entry<String, String> entry : load(attributesNode(category)).entrySet()) {
            int slash = entry.getKey().indexOf('/');
            // Keys without a slash, or starting with one, have no template name and are skipped.
            if (slash <= 0) {
                continue;
            }
            RoamingTemplateIdentifier id = new RoamingTemplateIdentifier(category, entry.getKey().substring(0, slash));
            attributes.addTemplate(id);
            String name = entry.getKey().substring(slash + 1);
            if (!name.isEmpty()) {
                attributes.putAttribute(id, name, entry.getValue());
            }
        }
        return attributes;
    }

    @Override
    public void saveAttributes(RoamingTemplateAttributes attributes) throws ServiceException {
        // A TreeMap writes the keys in sorted order, so each template's keys sit together.
        Map<String, String> node = new TreeMap<>();
        for (RoamingTemplateIdentifier id : attributes.getTemplateIdentifiers()) {
            // The marker key with an empty value keeps a template with no attributes listed, since
            // getAttributes registers the template from it and skips the empty attribute name.
            node.put(id.getTemplateName() + "/", "");
            for (Map.Entry<String, String> attribute : attributes.getAttributeMap(id).entrySet()) {
                node.put(id.getTemplateName() + "/" + attribute.getKey(), attribute.getValue());
            }
        }
        save(attributesNode(attributes.getCategory()), node);
    }

    /** Returns, for each attribute of the category's templates, the values the templates give it. */
    @Override
    public Map getTemplates(Category category) throws ServiceException {
        RoamingTemplateAttributes attributes = getAttributes(category);
        // A TreeSet per attribute drops duplicate values and sorts them; two templates both giving
        // wl the value "400" give one entry.
        Map<String, Collection<String>> values = new TreeMap<>();
        for (RoamingTemplateIdentifier id : attributes.getTemplateIdentifiers()) {
            for (Map.Entry<String, String> attribute : attributes.getAttributeMap(id).entrySet()) {
                values.computeIfAbsent(attribute.getKey(), key -> new TreeSet<>()).add(attribute.getValue());
            }
        }
        return values;
    }

    @Override
    public void saveTemplate(RoamingTemplate template) throws ServiceException {
        RoamingTemplateIdentifier id = template.getRoamingTemplateIdentifier();
        // The template's preferences are written first; the category list is rewritten only when
        // it does not already hold the id, so resaving an existing template leaves its attributes
        // untouched.
        save(templateNode(id), template.getPreferenceMap());
        RoamingTemplateAttributes attributes = getAttributes(id.getCategory());
        if (!attributes.getTemplateIdentifiers().contains(id)) {
            attributes.addTemplate(id);
            saveAttributes(attributes);
        }
    }

    @Override
    public RoamingTemplate getTemplate(RoamingTemplateIdentifier id) throws ServiceException {
        return new RoamingTemplate(id, load(templateNode(id)));
    }

    @Override
    public void deleteTemplate(RoamingTemplateIdentifier id) throws ServiceException {
        // Deleting writes an empty preference map over the template node.
        save(templateNode(id), new HashMap<String, String>());
        RoamingTemplateAttributes attributes = getAttributes(id.getCategory());
        // The remaining templates are copied with their attributes into a new object, and that
        // object replaces the whole attributes node.
        RoamingTemplateAttributes remaining = new RoamingTemplateAttributes(id.getCategory());
        for (RoamingTemplateIdentifier other : attributes.getTemplateIdentifiers()) {
            if (other.equals(id)) {
                continue;
            }
            remaining.addTemplate(other);
            for (Map.Entry<String, String> attribute : attributes.getAttributeMap(other).entrySet()) {
                remaining.putAttribute(other, attribute.getKey(), attribute.getValue());
            }
        }
        saveAttributes(remaining);
    }

    /** Copies the template's preferences into the user's own preferences on the server. */
    @Override
    public void applyTemplate(RoamingTemplateIdentifier id) throws ServiceException {
        String userNode = PreferencesRoot.userNodeName(session.getUsername());
        // Template values override the user's values for the same key, and user keys the template
        // lacks are kept; the merged map replaces the user node.
        Map<String, String> preferences = new TreeMap<>(load(userNode));
        preferences.putAll(load(templateNode(id)));
        save(userNode, preferences);
    }

    @Override
    public void saveTemplateAsync(final RoamingTemplate template, final RoamingTemplateAttributes attributes,
            Map categories, final TemplateSavedListener listener) {
        runAsync(() -> {
            saveTemplate(template);
            attributes.addTemplate(template.getRoamingTemplateIdentifier());
            // The caller's attributes object is saved after saveTemplate, so it replaces whatever
            // saveTemplate wrote to the category node.
            saveAttributes(attributes);
            return new TemplateSaveResult(template, attributes);
        }, listener);
    }

    @Override
    public void saveNamedTemplateAsync(final RoamingTemplate template, final RoamingTemplateAttributes attributes,
            Map registeredCategories, final String name, final TemplateSavedListener listener) {
        final RoamingTemplateIdentifier oldId = template.getRoamingTemplateIdentifier();
        // The new identifier keeps the old category and takes the new name.
        final RoamingTemplateIdentifier newId = oldId.changeName(name);
        final RoamingTemplate named = new RoamingTemplate(newId, template.getPreferenceMap());
        runAsync(() -> {
            saveTemplate(named);
            attributes.addTemplate(newId);
            // The old template's attributes are copied to the new id, and the old id stays listed
            // in the attributes.
            for (Map.Entry<String, String> attribute : attributes.getAttributeMap(oldId).entrySet()) {
                attributes.putAttribute(newId, attribute.getKey(), attribute.getValue());
            }
            saveAttributes(attributes);
            return new TemplateSaveResult(named, attributes);
        }, listener);
    }

    /**
     * Creates, in each category of the descriptions, a template named after the application
     * context, holding the user's preferences.
     */
    @Override
    public void createTemplatesAsync(final ApplicationContext appContext, final Category templateCategoryToCopy,
            final RoamingTemplateAttributes attributes, final Map categoryDescriptions, final TemplateSavedListener listener) {
        runAsync(() -> {
            Map<String, String> preferences = load(PreferencesRoot.userNodeName(session.getUsername()));
            RoamingTemplate last = null;
            for (Object key : categoryDescriptions.keySet()) {
                // Keys that are not Category objects are turned into categories by their string
                // form.
                Category category = key instanceof Category ? (Category) key : new Category(String.valueOf(key));
                last = new RoamingTemplate(new RoamingTemplateIdentifier(category, appContext.getName()), preferences);
                saveTemplate(last);
                // A template is saved in every category, but only the one in
                // templateCategoryToCopy is added to the caller's attributes; with an empty map no
                // template is saved and the result carries a null template.
                if (category.equals(templateCategoryToCopy)) {
                    attributes.addTemplate(last.getRoamingTemplateIdentifier());
                }
            }
            saveAttributes(attributes);
            return new TemplateSaveResult(last, attributes);
        }, listener);
    }

    private interface Save {
        TemplateSaveResult run() throws ServiceException;
    }

    private static void runAsync(final Save save, final TemplateSavedListener listener) {
        // The work runs on a daemon thread named "Template save", so a pending save does not keep
        // the process alive.
        Thread thread = new Thread(() -> {
            try {
                final TemplateSaveResult result = save.run();
                // The listener is always called on the Swing event thread, whether with the result
                // or with the failure.
                SwingUtilities.invokeLater(() -> listener.onSaved(result));
            } catch (ServiceException e) {
                DebugUtilities.printException("Unable to save the template", e);
                SwingUtilities.invokeLater(() -> listener.onSaveFailed(e));
            }
        }, "Template save");
        thread.setDaemon(true);
        thread.start();
    }

    private Map<String, String> load(String node) throws ServiceException {
        try {
            return store.load(node);
        } catch (BackingStoreException e) {
            // Backing store failures become a CommunicationException naming the node.
            throw new CommunicationException("Unable to read " + node + " from the server", e);
        }
    }

    private void save(String node, Map<String, String> preferences) throws ServiceException {
        try {
            store.store(node, preferences);
        } catch (BackingStoreException e) {
            throw new CommunicationException("Unable to save " + node + " on the server", e);
        }
    }
}
