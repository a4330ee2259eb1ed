/*
 * Converts between participant type codes, their one-character prefixes and global participant IDs
 * of the form prefix{localID}, using the participant types registered with the organization model
 * service. Each call fetches the service from WFServiceFactory; nothing is cached here. Building
 * and splitting are inverses: a type with prefix 'R' and local ID "r01" gives "R{r01}", and
 * splitting "R{r01}" returns that type's code together with "r01".
 */
package com.peldelia.workflow.service.organization.util;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Iterator;
import java.util.List;

public class ParticipantConstUtil {

    /**
     * A type code the service does not know raises WFRuntimeException instead of returning a
     * placeholder prefix.
     */
    public static char type2Prefix(String partType) {
        IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
        ParticipantType type = omService.getParticipantType(partType);

        if (type == null) {
            throw new WFRuntimeException("not support participant type:" + partType);
        }

        return type.getPrefix();
    }

    public static String prefix2Type(char prefix) {
        IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
        List<ParticipantType> partiTypeList = omService.getParticipantTypes();

        // A linear scan over all registered types; the first type with a matching prefix wins.
        for (Iterator<ParticipantType> iterator = partiTypeList.iterator(); iterator.hasNext();) {
            ParticipantType type = iterator.next();
            if (type.getPrefix() == prefix) {
                return type.getCode();
            }
        }

        throw new WFRuntimeException("not support participant prefix:" + prefix);
    }

    /**
     * Unlike type2Prefix, this does not check for an unknown type code, so a null type from the
     * service ends in NullPointerException.
     */
    public static String getGlobalWFParticipantID(String typeCode, String participantID) {
        IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
        return makeGlobalID(omService.getParticipantType(typeCode).getPrefix(), participantID);
    }
    
    public static String getGlobalWFParticipantID(WFParticipant participant) {
        IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
        return makeGlobalID(omService.getParticipantType(participant.getTypeCode()).getPrefix(), participant.getId());
    }

    private static String makeGlobalID(char prefix, String localID) {
        return prefix + "{" + localID + "}"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static SplitResult splitGlobalID(String globalPartiID) {
        if (!checkParticipantFormat(globalPartiID)) {
            throw new WFRuntimeException(
                    "System may not properly update, participant format is not correct: " + globalPartiID); //$NON-NLS-1$
        }
        char prefix = globalPartiID.charAt(0);
        // The check and substring(2, length - 1) drop the prefix, the opening brace and the last
        // character, so "R{r01}" yields "r01".
        return new SplitResult(prefix2Type(prefix), globalPartiID.substring(2, globalPartiID.length() - 1));
    }

    private static boolean checkParticipantFormat(String string) {
        // Only the second character is checked; a string shorter than two characters throws
        // StringIndexOutOfBoundsException here.
        return string.charAt(1) == '{';
    }

    public static class SplitResult {
        public String type;
        public String localParticipantID;

        public SplitResult(String tp, String localid) {
            this.type = tp;
            this.localParticipantID = localid;
        }
    }
}
