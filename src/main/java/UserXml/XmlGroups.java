package UserXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The groups (roles) a user account belongs to, by name.
 */
public class XmlGroups {

    private final List<String> groupList = new ArrayList<>();

    public XmlGroups() {
    }

    public XmlGroups(Collection<String> groups) {
        groupList.addAll(groups);
    }

    public List<String> getGroupList() {
        return groupList;
    }
}
