/*
 * Presents a viewer XML user, together with a separately supplied password string, as the worklist
 * data-service user. Most getters forward to the XML user. The RIS id is the user's radiologist
 * id, organizations are the user's sites, and the email address is optional.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import com.google.common.base.Optional;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class WorklistUserAdapter implements WorklistDataServiceUser {

  private final XmlUser user;
  private final String password;

  public WorklistUserAdapter(XmlUser user, String password) {
    this.user = user;
    this.password = password;
  }

  @Override
  public String getPassword() {
    return password;
  }

  @Override
  public String getFirstName() {
    return user.getFirstName();
  }

  @Override
  public String getLastName() {
    return user.getLastName();
  }

  @Override
  public String getTelephone1() {
    return user.getTelephone1();
  }

  @Override
  public String getTelephone2() {
    return user.getTelephone2();
  }

  @Override
  public String getUsername() {
    return user.getUsername();
  }

  @Override
  public String getRisId() {
    return user.getRadiologistId();
  }

  @Override
  public Set<String> getOrganizations() {
    // Copies the site list into an insertion-ordered set, dropping duplicates but keeping
    // first-seen order, and returns it read-only. For example, sites [A, B, A] become {A, B}.
    return Collections.unmodifiableSet(new LinkedHashSet<>(user.getSites().getSiteList()));
  }

  @Override
  public Optional<String> getEmailAddress() {
    String email = user.getEmail();
    // A blank email, as StringCheck judges it, becomes an absent Guava Optional rather than an
    // empty value.
    if (StringCheck.isStringBlank(email)) {
      return Optional.absent();
    }
    return Optional.of(email);
  }
}
