package com.syrobex.orderlinkingservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Set;

/**
 * Version 2 of the server's order linking service: tells which studies are aliases of one
 * another (the same exam filed under several studies).
 */
public interface OrderLinkingService2 {

    /**
     * @return the study instance UIDs of the study's alias group, the study itself included;
     *         just the study when it has no aliases
     * @throws ServiceException when the call fails
     */
    Set<String> getAliasedStudyGroup(String studyInstanceUid) throws ServiceException;
}
