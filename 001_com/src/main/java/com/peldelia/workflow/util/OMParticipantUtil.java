/*
 * Returns the code of the first participant type that the OM service reports as a leaf, and caches
 * it in a static field so later calls skip the service lookup.
 */
package com.peldelia.workflow.util;

import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;

import java.util.Iterator;
import java.util.List;

public class OMParticipantUtil {
	
	private static String leafTypeCode = null;
	
	/**
	 * 获得最底层的参与工作类型代码
	 */
	public static String getLeafParticipantTypeCode() {
		// If no leaf type exists, the cache stays null and every call queries the service again.
		if(leafTypeCode!=null){
			return leafTypeCode;
		}
		List typeList = ServiceFactory.getOMService().getParticipantTypes();
		Iterator iter = typeList.iterator();
		while(iter.hasNext()){
			ParticipantType element = (ParticipantType)iter.next();			
			if(element.isLeafParticipant()){				
				leafTypeCode = element.getCode();
				break;
			}
		}
		return leafTypeCode;
	}	
	
}
