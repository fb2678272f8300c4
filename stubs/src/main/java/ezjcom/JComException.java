// Stand-in for the Windows COM bridge library's error type. There is no COM on this platform:
// every attempt to create or call a COM object ends in this exception, naming the class id.
package ezjcom;

/**
 * A COM call failed.
 */
public class JComException extends Exception {
    private static final long serialVersionUID = 1L;

    public JComException(String message) {
        super(message);
    }
}
