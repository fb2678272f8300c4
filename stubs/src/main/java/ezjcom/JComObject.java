// Stand-in for the Windows COM bridge library's COM object. There is no COM on this platform:
// creating an object, or calling one, fails with a JComException naming the class id, so the
// project's code takes its own error path.
package ezjcom;

/**
 * A COM object created from its class id.
 */
public class JComObject {
    private final String mClassId;

    /**
     * Creates the COM object of the given class.
     *
     * @throws JComException always: there is no COM on this platform
     */
    public JComObject(String classId) throws JComException {
        mClassId = classId;
        throw unavailable(classId);
    }

    /**
     * Calls a method of the object.
     *
     * @throws JComException always: there is no COM on this platform
     */
    public JComVariant invoke(String methodName, JComVariant... arguments) throws JComException {
        throw unavailable(mClassId + "." + methodName);
    }

    /**
     * Sets a property of the object.
     *
     * @throws JComException always: there is no COM on this platform
     */
    public void putProperty(String propertyName, JComVariant value) throws JComException {
        throw unavailable(mClassId + "." + propertyName);
    }

    private static JComException unavailable(String what) {
        return new JComException("COM is not available on this platform: cannot use COM class " + what);
    }
}
