package MelvaVo;

import com.syrobex.ivservice.protocol.jwt.JwtService1;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Supplies the JwtService used to obtain a JWT.
 *
 */
interface JwtServiceSupplier
{
    /**
     * Creates/returns a JwtService
     *
     * @throws ServiceException In case of a service call failure
     */
    JwtService1 get() throws ServiceException;
}
