package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * COM server object for JX2, created from the class and interface ids passed to the base class.
 */
public class Jx2ServerObject extends AbstractCom32ServerObject {

    private static final String classId = "{26AEE9FA-92DA-4DD8-8BA7-881EB9875FDF}";
    private static final String interfaceId = "{9C8E6AE1-ADF0-4406-A8C1-BE83FA545CA8}";

    public Jx2ServerObject() {
        super(classId, interfaceId);
    }

    /**
     * Asks the JX2 server to change the current study.
     *
     * @throws JComException
     *             if one occurs while invoking
     */
    public void changeStudy(String patientId, String accessionNumber, String flags) throws JComException
    {
        DebugManager.getDefault().printTrace("Invoking JX2 ChangeStudy with patientId: [" + patientId + "] accession: [" + accessionNumber +
                   "] flags: [" + flags + "]");

        // Arguments are passed in this order: patient id, accession number, flags.
        invokeMethod("ChangeStudy",
                     new JComVariant(patientId),
                     new JComVariant(accessionNumber),
                     new JComVariant(flags));
    }

    /**
     * @return true if the server responds pong to our ping, false otherwise.
     * @throws JComException
     *             if one occurs while invoking.
     */

    public boolean ping() throws JComException
    {
        // The answer is read as a boolean from the invoke result and logged at debug level.
        boolean answer = invokeMethod("Ping").getBoolean();
        DebugManager.getDefault().printDebug("Pinged JX2 Integration, got pong?: [" + answer + "]");
        return answer;
    }

}
