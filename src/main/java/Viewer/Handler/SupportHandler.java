/*
 * Routes two menu commands to dialogs shown by a new FeatureFlags instance over the mainframe: one
 * for obtaining the product and one for support contact information. Any other command does
 * nothing.
 */
package Viewer.Handler;

import MelvaVo.ProductInfo;
import MelvaVo.FeatureFlags;

import Viewer.Gui.Mainframe.MainframeWindow;

import java.awt.event.ActionEvent;

public class SupportHandler extends ActionHandlerBase
{
    private MainframeWindow mainframe;

    public SupportHandler( MainframeWindow frame )
    {
        mainframe = frame;
    }

    @Override
    public void executeAction( ActionEvent event )
    {
        if ( event.getActionCommand().equals( ProductInfo.OBTAIN_PRODUCT_COMMAND ) ) {
            new FeatureFlags().showObtainProductDialog( mainframe );
        } else if ( event.getActionCommand().equals( "SERVICE-AND-SUPPORT-CONTACT-INFO" ) ) {
            new FeatureFlags().showSupportContactInfo( mainframe );
        }
    }
}
