/*
 * Accepts a series only when its UID is non-null and starts with one fixed prefix.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SeriesResultEntry;

import org.apache.commons.collections.Predicate;

class IntelePacsUidFilter implements Predicate {
	
	@Override
	public boolean evaluate(Object object) {
		String uid = ((SeriesResultEntry)object).getUid();
		
		if (uid == null) {
			return false;
		}
		return  uid.startsWith("1.2.840.114202.8.");
	}
}
