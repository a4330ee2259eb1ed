/*
 * A persistence change listener that keeps a WFWIParticipant's global ID in step with its
 * participant ID and type: when either attribute changes, it rebuilds the ID through
 * ParticipantConstUtil as prefix{participantID}.
 */
package com.peldelia.workflow.service.organization.util;

import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.notify.IPersistenceObjectChangeNotifier;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

public class WFWIParticipantChangeNotifier implements IPersistenceObjectChangeNotifier {

    /**
     * Changes to any other attribute are ignored. The object is cast to WFWIParticipant, so this
     * notifier must only be registered for that entity.
     */
    public void changeNotify(PersistentObject object, String attrName, Object oldValue, Object newValue) {
        if (attrName.equals("participantID")) {
            rebuildParticipant((WFWIParticipant) object);
        } else if (attrName.equals("participantType")) {
            rebuildParticipant((WFWIParticipant) object);
        }
    }

    private void rebuildParticipant(WFWIParticipant object) {
        // Until both type and ID are set, the global ID is left as it is, so setting the first of
        // the two does not trigger a type lookup that would fail.
        if (StringUtil.isNull(object.getParticipantType()) || StringUtil.isNull(object.getParticipantID())) {
            return;
        }
        object.setGlobalID(ParticipantConstUtil.getGlobalWFParticipantID(object.getParticipantType(), object
                .getParticipantID()));
    }
}
