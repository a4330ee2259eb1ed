/*
 * Maps participant type codes to single-character prefixes using the types registered with the OM
 * service, and builds or splits global participant IDs of the form prefix{localID}. For example,
 * if a type's prefix were 'x', local ID "42" becomes "x{42}", and splitting "x{42}" gives that
 * type's code and "42".
 */
package com.peldelia.eos.wf.service.api.omdefinition;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;

import java.util.Iterator;
import java.util.List;

public class ParticipantConstUtil {

    /**
     * Throws WFRuntimeException when the OM service has no type for this code.
     */
    public static char type2Prefix(String partType) {
        ParticipantType type = ServiceFactory.getOMService().getParticipantType(partType);
        if (type == null) {
            throw new WFRuntimeException("not support participant type:" + partType);
        }
        return type.getPrefix();
    }

    /**
     * Scans the registered types in list order and returns the first code whose prefix matches;
     * throws if none matches.
     */
    public static String prefix2Type(char prefix) {
        List<ParticipantType> partiTypeList = ServiceFactory.getOMService().getParticipantTypes();

        for (Iterator<ParticipantType> iterator = partiTypeList.iterator(); iterator.hasNext();) {
            ParticipantType type = (ParticipantType) iterator.next();
            if (type.getPrefix() == prefix) {
                return type.getCode();
            }
        }
        throw new WFRuntimeException("not support participant prefix:" + prefix);
    }

    /**
     * Looks up the prefix directly, without type2Prefix's null check, so an unregistered code is
     * not reported through WFRuntimeException.
     */
    public static String getGlobalWFParticipantID(String typeCode, String participantID) {
        return ParticipantConstUtil.makeGlobalID(ServiceFactory.getOMService().getParticipantType(typeCode).getPrefix(),
                participantID);
    }

    public static String getGlobalWFParticipantID(WFParticipant participant) {
        return ParticipantConstUtil.makeGlobalID(ServiceFactory.getOMService().getParticipantType(
                participant.getTypeCode()).getPrefix(), participant.getId());
    }

    private static String makeGlobalID(char prefix, String localID) {
        // A char plus a String concatenates, so the prefix character leads the text instead of
        // being added as a number.
        return prefix + "{" + localID + "}";
    }

    /**
     * Only index 1 is checked for '{'; the last character is dropped without being checked, and an
     * input shorter than two characters fails inside charAt.
     */
    public static SplitResult splitGlobalID(String globalPartiID) {
        if (ParticipantConstUtil.checkParticipantFormat(globalPartiID) == false) {
            throw new WFRuntimeException("系统可能没有正常升级,participant格式不正确:" + globalPartiID);
        }
        /* 取出TYPE字段与localParticipantID */
        char prefix = globalPartiID.charAt(0);
        // substring(2, length - 1) removes the prefix, the '{' and the final character: "x{42}"
        // yields "42".
        return new SplitResult(ParticipantConstUtil.prefix2Type(prefix), globalPartiID.substring(2, globalPartiID.length() - 1));
    }

    private static boolean checkParticipantFormat(String string) {
        return (string.charAt(1) == '{') ? true : false;
    }

    /**
     * Plain holder with public mutable fields for the type code and local ID.
     */
    public static class SplitResult {
        public String type;
        public String localParticipantID;

        public SplitResult(String tp, String localid) {
            this.type = tp;
            this.localParticipantID = localid;
        }
    }
}
