package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes and reads the XML study files of a file-drop integration. A file looks like
 * <pre>
 * &lt;tag&gt;&lt;Source&gt;..&lt;/Source&gt;&lt;Target&gt;..&lt;/Target&gt;&lt;Event&gt;StudyClose&lt;/Event&gt;&lt;EventType&gt;CLOSE&lt;/EventType&gt;
 * &lt;PatientID&gt;..&lt;/PatientID&gt;&lt;AccessionNumber&gt;..&lt;/AccessionNumber&gt;&lt;TimeGenerated&gt;yyyyMMddHHmmss&lt;/TimeGenerated&gt;&lt;/tag&gt;
 * </pre>
 * and is named "&lt;tag&gt;_&lt;Event&gt;_&lt;time&gt;.xml". It is written to a temporary file first and then
 * renamed, so a reader never sees it half written.
 */
public class DefaultXmlFileDropWriter {
    public static final String EVENT = "Event";
    public static final String EVENT_TYPE = "EventType";
    public static final String PATIENT_ID = "PatientID";
    public static final String ACCESSION_NUMBER = "AccessionNumber";

    private final String source;
    private final String target;
    private final String tag;

    /**
     * @param source the program writing the files
     * @param target the program reading them
     * @param tag the root element and file name prefix
     */
    public DefaultXmlFileDropWriter(String source, String target, String tag) {
        this.source = source;
        this.target = target;
        this.tag = tag;
    }

    /**
     * Drops a study file in the folder.
     *
     * @return the file written
     */
    public File write(File directory, String eventName, EventType eventType, String patientId, String accessionNumber)
        throws IOException {
        Date now = new Date();
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Source", source);
        fields.put("Target", target);
        fields.put(EVENT, eventName);
        fields.put(EVENT_TYPE, eventType.name());
        fields.put(PATIENT_ID, patientId);
        fields.put(ACCESSION_NUMBER, accessionNumber);
        fields.put("TimeGenerated", new SimpleDateFormat("yyyyMMddHHmmss").format(now));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(tag).append(">\n");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append("  <").append(field.getKey()).append('>').append(escape(field.getValue()))
                .append("</").append(field.getKey()).append(">\n");
        }
        xml.append("</").append(tag).append(">\n");
        String fileName = tag + "_" + eventName + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now) + ".xml";
        AtomicFileDropper dropper = new AtomicFileDropper(directory, fileName, 0);
        dropper.write(() -> xml.toString().getBytes(StandardCharsets.UTF_8));
        return new File(directory, fileName);
    }

    /**
     * Reads the fields of a study file.
     *
     * @return element name to text, for each child of the root element
     */
    public static Map<String, String> read(File file) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(file);
            Map<String, String> fields = new LinkedHashMap<>();
            for (Node node = document.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    fields.put(node.getNodeName(), node.getTextContent().trim());
                }
            }
            return fields;
        } catch (Exception e) {
            throw new IOException("Cannot read study file " + file, e);
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
