package com.peldelia.workflow.service.framework;

import java.util.Comparator;

/**
 * 用来按照Service的startupIndex顺序为Service排序
 * 
 */
class ServiceIndexComparator implements Comparator {
	/**
	 * Equal indices are ordered by service name, which is unique, so a TreeSet using this
	 * comparator keeps distinct services that share a startup index.
	 */
	public int compare(Object service1, Object service2) {
		int service1_index = ((Service) service1).getStartupIndex();
		int service2_index = ((Service) service2).getStartupIndex();
		
		if(service1_index < service2_index) {
			return -1;
		} else if(service1_index > service2_index) {
			return 1;
		}
		
		return ((Service) service1).getServiceName().compareTo(((Service) service2).getServiceName());
	}
}
