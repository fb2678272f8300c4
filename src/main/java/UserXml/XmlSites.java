package UserXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The site codes a user may search, and whether the server grants every site.
 */
public class XmlSites {

    private final List<String> siteList = new ArrayList<>();
    private boolean allAccessibleSites;

    public XmlSites() {
    }

    public XmlSites(Collection<String> sites, boolean allAccessibleSites) {
        siteList.addAll(sites);
        this.allAccessibleSites = allAccessibleSites;
    }

    public List<String> getSiteList() {
        return siteList;
    }

    /**
     * @return true when the user may see every site, the list then holding all of their codes
     */
    public boolean isAllAccessibleSites() {
        return allAccessibleSites;
    }

    public void setAllAccessibleSites(boolean allAccessibleSites) {
        this.allAccessibleSites = allAccessibleSites;
    }
}
