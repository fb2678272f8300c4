/*
 * Builds the MagView request string. It rejects a blank accession number, then tags the message
 * with the product name and a fresh random UUID. It formats the message through
 * MagViewFeature.buildMessage and records the UUID in MagViewFeature.lastRequestId.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.CViewer;

import com.syrobex.viewer.integration.RequestMessageBuilder;

import java.util.UUID;

class MagViewMessageBuilder implements RequestMessageBuilder
{
    @Override
    public String buildRequest(String patientId, String accNumber)
    {
    	if (StringCheck.isStringBlank(accNumber))
    	{
            // The exception is thrown before lastRequestId is touched, so a rejected request
            // leaves the previous id in place.
            throw new IllegalArgumentException("Cannot send message to MagView. The accession number is blank.");
    	}
    	
        StringBuilder msgBuilder = new StringBuilder();
        String appName = CViewer.getProductName();
        String uid = UUID.randomUUID().toString();
        msgBuilder.append(MagViewFeature.buildMessage(appName, uid, patientId, accNumber));
        
        //signal that a correct MagView message was built
        MagViewFeature.lastRequestId = uid;
        
        return msgBuilder.toString();
    }
}
