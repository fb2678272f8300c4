package UserXml;

/**
 * The search preferences stored with a user account: two saved queries.
 */
public class XmlPreferences {

    private String query1;
    private String query2;

    public XmlPreferences() {
    }

    public XmlPreferences(String query1, String query2) {
        this.query1 = query1;
        this.query2 = query2;
    }

    public String getQuery1() {
        return query1;
    }

    public String getQuery2() {
        return query2;
    }
}
