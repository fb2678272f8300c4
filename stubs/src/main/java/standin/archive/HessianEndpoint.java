/*
 * Stand-in for the image-archive server: not the real server, a small test double for the
 * viewer's own client code.
 */
package standin.archive;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianInputFactory;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.services.server.AbstractSkeleton;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers one Hessian call (the binary web-service protocol of the server's {@code /ivservice/}
 * services) by calling the method of the same name on a service object: reads the call header,
 * method name and arguments, and writes the reply or a fault carrying the thrown exception.
 */
final class HessianEndpoint {

    private final Class<?> api;
    private final Map<String, Method> methods = new HashMap<>();

    HessianEndpoint(Class<?> api) {
        this.api = api;
        for (Method method : api.getMethods()) {
            // callers send the plain name, or the mangled name when overloading is on
            methods.putIfAbsent(method.getName(), method);
            methods.put(method.getName() + "__" + method.getParameterCount(), method);
            methods.put(AbstractSkeleton.mangleName(method, false), method);
        }
    }

    /** Reads a call from in, invokes it on the service and writes the reply to out. */
    void invoke(Object service, InputStream in, OutputStream outStream) throws IOException {
        HessianInputFactory.HeaderType header = new HessianInputFactory().readHeader(in);
        AbstractHessianInput input;
        AbstractHessianOutput output;
        switch (header) {
            case CALL_1_REPLY_1:
                input = new HessianInput(in);
                output = new HessianOutput(outStream);
                break;
            case CALL_1_REPLY_2:
                input = new HessianInput(in);
                output = new Hessian2Output(outStream);
                break;
            case HESSIAN_2:
                input = new Hessian2Input(in);
                input.readCall();
                output = new Hessian2Output(outStream);
                break;
            default:
                throw new IOException("Not a Hessian call: " + header);
        }
        input.skipOptionalCall();
        while (input.readHeader() != null) {
            input.readObject();
        }
        String name = input.readMethod();
        int argumentCount = input.readMethodArgLength();
        Method method = methods.get(name);
        if (method == null || (argumentCount >= 0 && argumentCount != method.getParameterCount())) {
            method = methods.get(name + "__" + argumentCount);
        }
        if (method == null) {
            output.writeFault("NoSuchMethodException", api.getSimpleName() + " has no method " + name, null);
            output.close();
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            arguments[i] = input.readObject(types[i]);
        }
        input.completeCall();
        try {
            Object result = method.invoke(service, arguments);
            output.writeReply(result);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            output.writeFault("ServiceException", String.valueOf(cause.getMessage()), cause);
        } catch (IllegalAccessException e) {
            output.writeFault("ServiceException", e.getMessage(), e);
        }
        output.close();
    }
}
