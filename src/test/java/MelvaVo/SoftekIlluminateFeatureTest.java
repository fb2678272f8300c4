package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * With Softek Illuminate's automation port answering (the session starts the program through its Windows ClickOnce command only when it does not), the window's "open patient" action posts the OpenPatient message of the order (patient, accession) to the program's automation port.
 */
class SoftekIlluminateFeatureTest {

    @Test
    void openPatientIsPostedToTheAutomationPort() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("open-patient");
        String requests = viewer.http().await("<Event>OpenPatient</Event>");
        assertTrue(requests.contains("<PatientID>P1001</PatientID>") && requests.contains("<AccNumber>A1001</AccNumber>"), requests);
    }
}
