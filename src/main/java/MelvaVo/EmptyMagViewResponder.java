package MelvaVo;

import com.syrobex.viewer.integration.ResponseMessageBuilder;

// MagView does not expect any response. As such, this implementation returns an
// empty String.
class EmptyMagViewResponder implements ResponseMessageBuilder
{
    @Override
    public String buildResponse(String patientId, String uid)
    {
        // Always "", whatever the patient ID or UID.
        return "";
    }
}
