package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;

/**
 * Makes one kind of dictation system from the parameters of the session.
 *
 * @param <T> the type of the systems built
 */
public interface DictationSystemBuilder<T> {

    /**
     * @throws DictationSystemInitializationException when the system cannot work with these
     *         parameters
     */
    T build(DictationSystemParameters parameters) throws DictationSystemInitializationException;
}
