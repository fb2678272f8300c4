package com.syrobex.lib.dicomtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.tools.Sequences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Writes a presentation-like dataset with a nested sequence, a person name and a date to a Part 10
 * file through FileMetaInformation, and reads it back through the toolkit members the code uses.
 */
class DicomPart10RoundTripTest {

    @TempDir
    File tempDir;

    @Test
    void writesAndReadsBackPart10File() throws Exception {
        DicomObject image = new DicomObject();
        image.set(116, "1.2.3.4.5.6");
        DicomObject series = new DicomObject();
        series.set(426, "1.2.3.4.5");
        series.set(113, image);
        DicomObject dataset = new DicomObject();
        dataset.set(62, "1.2.840.10008.5.1.4.1.1.11.1");
        dataset.set(63, "1.2.3.4.7");
        dataset.set(147, new Person("Doe^John^Q"));
        dataset.set(64, new DDate("20240229"));
        dataset.set(428, Integer.valueOf(7));
        dataset.set(109, series);
        for (int transferSyntax : new int[] {8194, 8193}) {
            String syntaxUid = transferSyntax == 8194 ? "1.2.840.10008.1.2.1" : "1.2.840.10008.1.2";
            FileMetaInformation.setFileMetaInformation(dataset, syntaxUid, "1.2.3.999");
            File file = new File(tempDir, "ps" + transferSyntax + ".dcm");
            try (OutputStream out = new FileOutputStream(file)) {
                dataset.write(out, true, transferSyntax, false);
            }

            DicomObject read = new DicomObject();
            try (InputStream in = new FileInputStream(file)) {
                read.read(in, false);
            }
            assertEquals(transferSyntax, FileMetaInformation.getTransferSyntax(read));
            assertEquals("1.2.3.4.7", read.getFileMetaInformation().getS(30));
            assertEquals("Doe", ((Person) read.get(147)).familyName);
            assertEquals("John", ((Person) read.get(147)).givenName);
            assertEquals("20240229", ((DDate) read.get(64)).toDICOMString());
            assertEquals(7, read.getI(428));
            assertEquals(1, read.getSize(109));
            Sequences sequences = new Sequences(read);
            assertEquals("1.2.3.4.5", sequences.getS(109, 0, 426));
            assertEquals(1, sequences.getSize(109, 0, 113));
            assertEquals("1.2.3.4.5.6", sequences.getS(109, 0, 113, 0, 116));
            assertTrue(read.get(109, 0) instanceof DicomObject);
        }
    }
}
