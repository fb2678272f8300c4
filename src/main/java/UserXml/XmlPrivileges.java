package UserXml;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The privileges of a user account, as {@link PrivilegeSet} values.
 */
public class XmlPrivileges {

    private final List<PrivilegeSet> privilegeList = new ArrayList<>();

    public XmlPrivileges() {
    }

    public XmlPrivileges(Collection<PrivilegeSet> privileges) {
        privilegeList.addAll(privileges);
    }

    /**
     * Adds the privilege the server names so; names no {@link PrivilegeSet} knows are skipped.
     *
     * @return true when the name was known
     */
    public boolean addPrivilege(String name) {
        PrivilegeSet privilege = PrivilegeSet.fromName(name);
        if (privilege == null) {
            return false;
        }
        if (!privilegeList.contains(privilege)) {
            privilegeList.add(privilege);
        }
        return true;
    }

    /**
     * @return the live list of privileges, holding {@link PrivilegeSet} values only
     */
    @SuppressWarnings("rawtypes")
    public List getPrivilegeList() {
        return privilegeList;
    }
}
