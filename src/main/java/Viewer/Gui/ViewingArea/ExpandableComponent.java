/*
 * Swaps a single panel between a collapsed state, which shows one expand button, and an expanded
 * state, which shows the model's content row. The constructor builds both components up front, but
 * the panel stays empty until getPanel is first called, which then applies the model's default
 * state. setExpanded asks the model's state handler for permission, lets it show the new state,
 * then swaps the panel's child, notifies the ExpandListener and calls the handler's after-hook.
 * expand takes a shorter path that skips the permission check, the state display and the listener.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.ButtonStyler;
import MelvaVo.MessageBundle;

import Viewer.Markup.MarkupRegistry;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Color;
import java.awt.FlowLayout;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ExpandableComponent
{
    private final JPanel panel;
    private final JComponent parentComponent;
    private final ExpandButton expandButton;
    private final JComponent contentComponent;
    private final ExpandListener listener;
    private final ExpandableModel model;
    private final SaveSettings callback;
    /**
     * Mirrors which child the panel holds; only expand, expandView and collapseView write it.
     */
    private boolean expanded;

    public ExpandableComponent( JComponent parentComponent, ExpandableModel model, SaveSettings callback, ExpandListener listener )
    {
        this.parentComponent = parentComponent;
        panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
        panel.setBackground( Color.BLACK );
        panel.setOpaque( false );
        this.callback = callback;
        this.model = model;
        this.listener = listener;
        expandButton = createExpandButton( model );
        contentComponent = createContentComponent( model );
        MarkupRegistry.register( expandButton );
        MarkupRegistry.register( contentComponent );
    }

    ExpandableModel getModel()
    {
        return model;
    }

    JPanel getPanel()
    {
        // An empty panel means no state has been applied yet, because showComponent always leaves
        // exactly one child; after the first call the panel is returned unchanged.
        if ( panel.getComponentCount() == 0 ) {
            applyState( model.isExpandedByDefault() );
        }
        return panel;
    }

    public void setExpandEnabled( boolean enabled )
    {
        expandButton.setEnabled( enabled );
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void collapse()
    {
        setExpanded( false );
    }

    SaveSettings getCallback()
    {
        return callback;
    }

    public void notifyExpandAction()
    {
        model.getStateHandler().onExpandAction();
    }

    /**
     * Unlike setExpanded, this skips canChangeState, updateState and listener.onExpanded. The
     * early return keeps afterExpanded from firing twice when the component is already expanded.
     */
    void expand()
    {
        if ( expanded ) {
            return;
        }
        expanded = true;
        showComponent( contentComponent );
        model.getStateHandler().afterExpanded();
    }

    private ExpandButton createExpandButton( ExpandableModel model )
    {
        // Passes false as the action's enabled flag, and the tooltip pattern gets the model's
        // title as its first argument.
        return new ExpandButton( createButton( model.getExpandButton(), false,
                                               MessageFormat.format( MessageBundle.getString( "ExpandableComponent.ExpandControl.Tooltip" ),
                                                                     model.getTitle() ) ) );
    }

    private JComponent createContentComponent( ExpandableModel model )
    {
        return createComponentRow( model.getContent() );
    }

    private JButton createButton( ButtonDescriptor descriptor, boolean enabled, String tooltip )
    {
        Action action = createAction( descriptor.getIcon(), enabled );
        JButton button = new JButton( action );
        registerButton( descriptor, action, button );
        ButtonStyler.apply( button, descriptor.getLabel() );
        button.setOpaque( false );
        button.setBackground( Color.BLACK );
        button.setToolTipText( tooltip );
        return button;
    }

    private void registerButton( ButtonDescriptor descriptor, Action action, JButton button )
    {
        ResolutionManager.manage( button, new ResolutionListener( this, descriptor, action ) );
    }

    /**
     * If the state handler vetoes the change, neither the handler's state display nor the panel
     * changes. updateState runs before applyState, so the handler shows the new state before the
     * panel swaps and the listener fires.
     */
    final void setExpanded( boolean expanded )
    {
        if ( !canChangeState( expanded ) ) {
            return;
        }
        updateState( expanded );
        applyState( expanded );
    }

    private Action createAction( Icon icon, boolean enabled )
    {
        return new ExpandAction( this, icon, enabled );
    }

    /**
     * Protected, so a subclass can change how the handler is told about the new state; setExpanded
     * calls it only after canChangeState has agreed.
     */
    protected void updateState( boolean expanded )
    {
        if ( expanded ) {
            model.getStateHandler().showExpandedState();
        } else {
            model.getStateHandler().showCollapsedState();
        }
    }

    private boolean canChangeState( boolean expanded )
    {
        return model.getStateHandler().canChangeState( expanded );
    }

    private void applyState( boolean expanded )
    {
        if ( expanded ) {
            expandView();
        } else {
            collapseView();
        }
    }

    private void expandView()
    {
        expanded = true;
        showComponent( contentComponent );
        listener.onExpanded( this );
        model.getStateHandler().afterExpanded();
    }

    private void collapseView()
    {
        expanded = false;
        showComponent( expandButton );
        listener.onCollapsed( this );
        model.getStateHandler().afterCollapsed();
    }

    /**
     * removeAll before add keeps the panel at exactly one child, which the count check in getPanel
     * relies on.
     */
    private void showComponent( JComponent component )
    {
        panel.removeAll();
        panel.add( component );
        refreshLayout();
    }

    private void refreshLayout()
    {
        panel.invalidate();
        // Without a parent the panel is only invalidated; no validate or repaint happens here.
        if ( parentComponent == null ) {
            return;
        }
        parentComponent.validate();
        panel.repaint();
    }

    /**
     * Returns null for a null or empty array. From createContentComponent the single argument is
     * always wrapped in a one-element array, so those returns are not reached on that path.
     */
    private static JComponent createComponentRow( JComponent... components )
    {
        JPanel row = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
        row.setOpaque( false );
        if ( components == null ) {
            return null;
        }
        if ( components.length == 0 ) {
            return null;
        }
        for ( JComponent component : components ) {
            row.add( component );
        }
        return row;
    }

    public String getTitle()
    {
        return model.getTitle();
    }
}
