/*
 * Formats the open command from the accession alone and ignores the patient ID. For example,
 * "AB12" yields "OPENREPORT AB12", with no trimming or case change.
 */
package MelvaVo;

import com.syrobex.viewer.integration.OpenMessageFormatter;

class IrdOpenReportMessageBuilder implements OpenMessageFormatter {
    public IrdOpenReportMessageBuilder() {
    }

    @Override
    public String format(String patId, String accession) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OPENREPORT ");
        stringBuilder.append(accession);
        return stringBuilder.toString();
    }
}
