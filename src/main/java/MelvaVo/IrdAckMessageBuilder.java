/*
 * Builds the acknowledgement from the accession alone; for example, "  AB12 " becomes
 * "ack:openreport ab12". A null accession throws NullPointerException.
 */
package MelvaVo;

import com.syrobex.viewer.integration.AckMessageFormatter;

class IrdAckMessageBuilder implements AckMessageFormatter {
    public IrdAckMessageBuilder() {
    }

    @Override
    public String formatAck(String patId, String accession) {
        return "ack:openreport " + accession.trim().toLowerCase();
    }
}
