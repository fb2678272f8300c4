package Viewer.Util;

import InteleDicomLibrary.Services.VerifyScu;

import MelvaVo.ProductInfo;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

public class ViewerDicomUtils
{
    public static final String VENDOR_NAME = "Northwind Imaging";

    public static String getSystemName()
    {
        return ProductInfo.getFullVersion();
    }

    /**
     * Sends a DICOM verification (C-Echo) to the node at the given host/port pair.
     *
     * @param host    hostName
     * @param port    port
     * @param calling AETitle
     * @return true if the node answered the verification
     */
    public static boolean pingDicomNode(String host,
                                        int port,
                                        String calling)
    {
        // The local AE title comes from DicomSettings, and a new VerifyScu is built on every call.
        DicomConnectionParameters connection = new DicomConnectionParameters(host,
                                                                             port,
                                                                             calling,
                                                                             DicomSettings.getLocalAeTitle());
        VerifyScu verifyScu = new VerifyScu(connection);
        return verifyScu.ping();
    }

    /**
     * builds Person object from user name settings
     *
     * @return Person object
     */
    public static Person buildPersonName(final XmlUser user)
    {
        // A null part is concatenated as "null", so this falls back to the username only when both
        // parts are blank or empty. Last name "Doe" with an empty first name still gives "Doe^".
        final String userName = user.getLastName() + user.getFirstName();
        if (StringCheck.isStringBlank(userName))
            return new Person(user.getUsername());
        return new Person(user.getLastName() + "^" + user.getFirstName());
    }
}
