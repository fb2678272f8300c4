/*
 * Builds and reads the file meta group of a DicomObject. setFileMetaInformation takes the SOP
 * class and instance UIDs from the object when the caller passes none, and rejects the call if any
 * value is still missing. It then attaches a fresh meta object holding the version bytes, the four
 * UIDs and the implementation version name. getTransferSyntax reads the transfer syntax UID back
 * from that group and maps it to the library's integer constant.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.UID;
import com.archimed.dicom.UnknownUIDException;

public class FileMetaInformation
{
    /**
     * Two-byte value stored in element 28 of every meta group built here; the array is public and
     * mutable, and every such group is given this one instance.
     */
    public static final byte[] FILE_META_INFORMATION_VERSION_1 = new byte[]
    {
        0, 1
        };

    public static void setFileMetaInformation(DicomObject objectToSave, String transferSyntaxUID, String implementationClassUID) throws
        DicomException
    {
        setFileMetaInformation(objectToSave, null, null, transferSyntaxUID, implementationClassUID);
    }

    public static void setFileMetaInformation(DicomObject objectToSave, String sopClassUID,
        String sopInstanceUID, String transferSyntaxUID, String implementationClassUID) throws DicomException
    {

        if (sopClassUID == null)
        {
            // Media Storage SOP Class UID
            sopClassUID = objectToSave.getS(62);
        }
        if (sopInstanceUID == null)
        {
            // Media Storage SOP Instance UID
            sopInstanceUID = objectToSave.getS(63);
        }

        // All four values must be present after the fallbacks, and the message lists each one so
        // the null value can be seen.
        if (sopClassUID == null || sopInstanceUID == null || transferSyntaxUID == null || implementationClassUID == null)
        {
            throw new DicomException(
                    "Invalid meta information: SOP class UID = [" + sopClassUID + "], SOP instance UID = [" + sopInstanceUID
                            + "], transfer syntax UID = [" + transferSyntaxUID + "], implementation class UID = ["
                            + implementationClassUID + "]");
        }

        DicomObject fileMetaInfo = new DicomObject();
        fileMetaInfo.set(28, FILE_META_INFORMATION_VERSION_1);
        fileMetaInfo.set(29, sopClassUID);
        fileMetaInfo.set(30, sopInstanceUID);
        fileMetaInfo.set(31, transferSyntaxUID);
        fileMetaInfo.set(32, implementationClassUID);
        fileMetaInfo.set(33, getImplementationVersionName());

        objectToSave.setFileMetaInformation(fileMetaInfo);
    }

    static String getImplementationVersionName()
    {
        String implementationVersionName = "IMS5-4-1-P352";
        // The literal is 13 characters, so this check passes as written.
        if (implementationVersionName.length() > 16)
        {
            throw new IllegalStateException(
                    "Implementation version name longer than 16 characters [" + implementationVersionName + "]");
        }
        else
        {
            return implementationVersionName;
        }
    }

    public static int getTransferSyntax(DicomObject dcmObject) throws DicomException
    {
        DicomObject fmi = dcmObject.getFileMetaInformation();
        if (fmi == null)
        {
            // An absent meta group falls back to the constant 8193, as does a missing transfer
            // syntax element below.
            return 8193;
        }

        final String syntax = fmi.getS(31);
        if (syntax == null)
        {
            return 8193;
        }

        try
        {
            return UID.getUIDEntry(syntax).getConstant();
        }
        catch (final UnknownUIDException ex)
        {
            // A UID that the library's UID table does not know is reported as a DicomException.
            throw new DicomException("Unknown transfer syntax uid " + syntax);
        }
    }
}
