/*
 * Presents an XmlUser as a TranscriptionistDataServiceUser, reading the name fields straight
 * through.
 */
package MelvaVo;

import UserXml.XmlUser;

import com.syrobex.twl.integration.TranscriptionistDataServiceUser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class UserDataServiceAdapter implements TranscriptionistDataServiceUser {
  private final XmlUser xmlUser;

  public UserDataServiceAdapter(XmlUser xmlUser) {
    this.xmlUser = xmlUser;
  }

  @Override
  public Set<String> getOrganizations() {
    // Sites keep their list order with duplicates collapsed and are wrapped read-only; for
    // example, sites A, B, A yield {A, B}.
    return Collections.unmodifiableSet(new LinkedHashSet<String>(xmlUser.getSites().getSiteList()));
  }

  @Override
  public String getUsername() {
    return this.xmlUser.getUsername();
  }

  @Override
  public String getFirstName() {
    return this.xmlUser.getFirstName();
  }

  @Override
  public String getLastName() {
    return this.xmlUser.getLastName();
  }
}
