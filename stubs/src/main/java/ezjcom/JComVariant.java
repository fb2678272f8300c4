// Stand-in for the Windows COM bridge library's variant value: holds one Java value (or byte array) as a COM
// argument or result would.
package ezjcom;

/**
 * A COM variant: a string, number, boolean or COM object value.
 */
public class JComVariant {
    private final Object mValue;

    public JComVariant(String value) {
        mValue = value;
    }

    public JComVariant(int value) {
        mValue = value;
    }

    public JComVariant(boolean value) {
        mValue = value;
    }

    public JComVariant(JComObject value) {
        mValue = value;
    }

    public JComVariant(byte[] value) {
        mValue = value;
    }

    /**
     * @return the value read as a boolean, as COM converts it (non-zero numbers and "true" are true)
     */
    public boolean getBoolean() {
        if (mValue instanceof Boolean) {
            return (Boolean) mValue;
        }
        if (mValue instanceof Number) {
            return ((Number) mValue).intValue() != 0;
        }
        return mValue != null && Boolean.parseBoolean(mValue.toString().trim());
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
