/*
 * Unchecked exception carrying the patient-id text that could not be parsed.
 */
package MelvaVo;

class PatientIdFormatException extends RuntimeException
{
    public PatientIdFormatException(String badIds)
    {
        super(badIds);
    }
}
