/*
 * Authenticates through the PACS XML data servlet, sending the session id or the password. It then
 * applies the shared result-code and accepted-terms checks.
 */
package MelvaVo;

import UserXml.XmlUser;

public class XmlDataPacsUserAuthenticator extends PacsUserAuthenticator {

   public static final String XML_DATA_SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";

   @Override
   public XmlUser authenticate(PacsAuthenticationRequest request) throws PacsAuthenticationException {
      XmlUserLoader xmlData = new XmlUserLoader();
      XmlUser xmlUser = xmlData.loadUser(request.getBaseUrl(), XML_DATA_SERVLET_PATH,
                                         request.getUsername(),
                                         request.getSessionId(), request.getPassword(),
                                         request.getClientId());
      // The loader's result code is checked before the terms, so a failed load throws before the
      // user's terms are read.
      throwIfFailed(xmlData.getResultCode(), request);
      validateAcceptedTerms(xmlData.getResultCode(), xmlUser, request);
      return xmlUser;
   }

}
