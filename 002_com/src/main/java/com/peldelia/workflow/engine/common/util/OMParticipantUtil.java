/*
 * Looks up, once, the code of the first participant type that the organization service marks as
 * leaf, and caches it in a static field for later calls.
 */
package com.peldelia.workflow.engine.common.util;

import com.allavan.workflow.omservice.IWFOMService;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Iterator;
import java.util.List;

public class OMParticipantUtil {



    private static String leafTypeCode = null;
    public static String getLeafParticipantTypeCode() {
        if (leafTypeCode != null) {
            return leafTypeCode;
        }

        List<ParticipantType> typeList = WFServiceFactory
                .getService(IWFOMService.class).getParticipantTypes();

        // If no type is a leaf, the cache stays null, null is returned, and the service is queried
        // again on the next call.
        for (Iterator iter = typeList.iterator(); iter.hasNext();) {
            ParticipantType element = (ParticipantType) iter.next();
            if (element.isLeafParticipant()) {
                leafTypeCode = element.getCode();
                break;
            }
        }

        return leafTypeCode;
    }


}
