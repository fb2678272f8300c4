/*
 * Formats a four-line chart message from the patient ID and accession, after stripping configured
 * postfixes from both. setStripper must be called first, or format fails with
 * NullPointerException. For example, with nothing stripped, P1 and A9 give CLOSECHART, ACCOUNT=P1,
 * XACID=A9 and OPENCHART, each ending in a newline.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.viewer.integration.OpenMessageFormatter;

class MedinformatixMessageBuilder implements OpenMessageFormatter {
    /**
     * Each setStripper call replaces this.
     */
    private PostFixStripper stripper;

    public void setStripper(PostFixStripper stripper) {
        this.stripper = stripper;
    }

    @Override
    public String format(String patId, String accession) {
        Preconditions.checkNotNull(stripper);
        StringBuilder messageBuilder = new StringBuilder();
        String unStrippedPatientId = stripper.stripPostFix(patId);
        String unStrippedAccession = stripper.stripPostFix(accession);

        messageBuilder.append("CLOSECHART").append("\n").append(
                "ACCOUNT=").append(unStrippedPatientId).append("\n").append(
                "XACID=").append(unStrippedAccession).append("\n")
                .append("OPENCHART").append("\n");

        return messageBuilder.toString();
    }
}
