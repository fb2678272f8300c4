/*
 * Plugs presentation-state saving into a viewing frame through a presentation menu, a save menu
 * item, a PACS toolbar button and a per-view extension, the last three only with save privilege.
 * All of these share one save action. Its enabled state combines the flag set by enableComponents,
 * a saving flag and, on each view selection, whether the selected view yields an order id. The
 * saving flag is raised when the frame's controller accepts a save and cleared by the update task
 * handed to that controller.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ActionEventUtils;
import MelvaVo.MainMenuBar;

import Viewer.Event.ViewSelectionEvent;
import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.worklist.integration.OrderId;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JToolBar;

public class PresentationFrameExtender extends FrameExtender
{
    private final PresentationViewingFrameController controller;
    private final JMenu menu;
    private final EventListener viewSelectionListener;
    private final ImageViewExtensionFactory extensionFactory;
    final Action saveAction;

    private boolean enabled = false;
    private boolean saving = false;

    public PresentationFrameExtender(ViewingFrame frame)
    {
        super(frame.getSession());
        controller = new PresentationViewingFrameController(frame, createUpdateTask());
        menu = PresentationMenuFactory.createMenu(controller);
        saveAction = frame.createAction("save-presentation", createSaveHandler()::handle);
        // Since enabled starts false, this leaves the action disabled until enableComponents(true)
        // is called.
        setSaving(false);
        viewSelectionListener = createViewSelectionListener(frame);
        // Each view selection re-enables the action only if the selected view has an order id. The
        // enabled and saving flags are also consulted here.
        frame.addListener(ViewSelectionEvent.class, viewSelectionListener);
        extensionFactory = new ImageViewExtensionFactory(frame);
    }

    @Override
    public void extendMenuBar(MainMenuBar mainMenubar)
    {
        mainMenubar.getMenuBar().add(menu);
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menuInterface)
    {
        // Without save privilege no menu contribution is made and false is returned, whatever the
        // menu type.
        if (!getPresentationFeature().hasSavePrivilege())
        {
            return false;
        }
        if (menuType == FrameMenuTypes.PRESENTATION_MENU)
        {
            menuInterface.add(createMenuItem(saveAction));
            return true;
        }
        return false;
    }

    @Override
    public void extendImageView(ImageView view)
    {
        if (!getPresentationFeature().hasSavePrivilege())
        {
            return;
        }
        // Each view gets its own extension from the shared factory.
        view.getViewExtensions().add(extensionFactory.createExtension(view));
    }

    @Override
    public boolean extendToolBar(ToolBarCategory type, JToolBar toolBar)
    {
        if (getPresentationFeature().hasSavePrivilege() && type == ToolBarCategory.PACS)
        {
            toolBar.add(createButton(saveAction));
            return true;
        }
        return false;
    }

    @Override
    public void enableComponents(boolean enabled)
    {
        this.enabled = enabled;
        // Re-applying the current saving flag recomputes the action from the new enabled flag;
        // e.g. enabled=true with saving=true still leaves the action disabled.
        setSaving(saving);
        menu.setEnabled(enabled);
    }

    public static PresentationViewingFrameController getController(ViewingFrame frame)
    {
        // Returns null when the frame has no extender of this type.
        final PresentationFrameExtender frameExtender = frame.getFrameExtender(PresentationFrameExtender.class);
        if (frameExtender == null)
        {
            return null;
        }
        return frameExtender.controller;
    }

    private EventListener createViewSelectionListener(final ViewingFrame frame)
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject event)
            {
                boolean enabled = PresentationStateUtils.hasPresentationState(frame);
                // All three must hold: an order id for the selected view, components enabled, and
                // no save pending.
                saveAction.setEnabled(enabled && PresentationFrameExtender.this.enabled && !saving);
            }
        };
    }

    private ActionHandler createSaveHandler()
    {
        return new ActionHandler()
        {
            @Override
            public void handle(ActionEvent evt)
            {
                final ViewingFrame frame = ActionEventUtils.getViewingFrame(evt);
                savePresentation(frame);
            }
        };
    }

    final void savePresentation(ViewingFrame frame)
    {
        PresentationViewingFrameController controller = getController(frame);
        OrderId orderId = PresentationStateUtils.getOrderId(frame);
        // When the session's save setting is off, the click does nothing and the saving flag stays
        // as it was.
        if (!getPresentationFeature().isSaveEnabled())
        {
            return;
        }
        // The flag is raised only when saveFor returns true; only the update task given to the
        // controller lowers it again.
        if (controller.saveFor(orderId, false))
        {
            setSaving(true);
        }
    }

    private void setSaving(boolean saving)
    {
        this.saving = saving;
        // This path ignores the order id; only view selection events take it into account.
        boolean enabled = this.enabled && !this.saving;
        saveAction.setEnabled(enabled);
    }

    private Runnable createUpdateTask()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                setSaving(false);
            }
        };
    }

    private PresentationSessionState getPresentationFeature()
    {
        // Privilege and save settings are read from the session's presentation state on every
        // call.
        return getSession().getFeatureSessionState(PresentationSessionState.class);
    }
}
