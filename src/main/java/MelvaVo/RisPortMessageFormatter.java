package MelvaVo;

/**
 * Builds the one-line text sent over a RIS port to open an order: the target program, the sending
 * application, the request id, the patient id and the accession number, separated by '|' and
 * ended by CR LF, for example {@code MagView|MelvaVo|0f3c...|P123|A456\r\n}. A missing value is
 * sent empty; '|' and line breaks inside a value are replaced by spaces.
 */
final class RisPortMessageFormatter {

    private RisPortMessageFormatter() {
    }

    static String format(String target, String appName, String requestId, String patientId, String accessionNumber) {
        return field(target) + '|' + field(appName) + '|' + field(requestId) + '|' + field(patientId) + '|'
            + field(accessionNumber) + "\r\n";
    }

    private static String field(String value) {
        return value == null ? "" : value.replace('|', ' ').replace('\r', ' ').replace('\n', ' ');
    }
}
