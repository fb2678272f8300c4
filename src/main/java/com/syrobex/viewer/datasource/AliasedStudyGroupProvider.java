package com.syrobex.viewer.datasource;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;

import java.util.Set;

/**
 * Gives the studies aliased with a study (the same exam under other UIDs), from the order linking
 * service.
 */
public class AliasedStudyGroupProvider {
    private final OrderLinkingService2 service;

    public AliasedStudyGroupProvider(OrderLinkingService2 service) {
        this.service = service;
    }

    public Set<String> getAliasedStudyGroup(String studyInstanceUid) throws ServiceException {
        return service.getAliasedStudyGroup(studyInstanceUid);
    }
}
