/*
 * Helpers for workflow participants: they join participant names or IDs into short pipe-separated
 * display strings, convert between the definition-level Participant, the runtime WFParticipant and
 * the persisted WFWIParticipant, and expand participant lists into leaf participants. The leaf and
 * joint type codes are read once from the organization model service and kept in static fields
 * shared by every caller. Expansion walks the organization tree recursively from each starting
 * participant down to a configured depth and gathers leaves into a map keyed by participant ID, so
 * a leaf reached by several paths appears once.
 */
package com.peldelia.workflow.service.organization.util;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WFParticipantUtil {

    /**
     * Joins with "|" and caps the result at 32 characters: a 40-character join keeps its first 29
     * characters plus "...", giving 32. An empty list gives "".
     */
    public static String getAvailParticipantNameFromNameList(List<String> pNameList) {
        StringBuffer buf = new StringBuffer();
        String o;
        for (Iterator<String> i = pNameList.iterator(); i.hasNext();) {
            o = (String) i.next();
            buf.append(o);
            if (i.hasNext()) {
                buf.append("|");
            }
        }
        String ret = buf.toString();
        if (ret.length() > 32) {
            ret = ret.substring(0, 29) + "...";
        }
        return ret;
    }

    /**
     * Same joining and 32-character cap as above, applied to each work-item participant's name.
     */
    public static String getAvailParticipantName(List<WFWIParticipant> wipList) {
        StringBuffer buf = new StringBuffer();
        for (Iterator<WFWIParticipant> i = wipList.iterator(); i.hasNext();) {
            WFWIParticipant o = i.next();
            buf.append(o.getParticipantName());
            if (i.hasNext()) {
                buf.append("|");
            }
        }
        String ret = buf.toString();
        if (ret.length() > 32) {
            ret = ret.substring(0, 29) + "...";
        }
        return ret;
    }

    /**
     * Same joining and cap, applied to participant IDs, so a truncated result cannot be split back
     * into complete IDs.
     */
    public static String getAvailParticipantIDList(List<WFWIParticipant> newWIParticipantList) {
        StringBuffer buf = new StringBuffer();
        for (Iterator<WFWIParticipant> i = newWIParticipantList.iterator(); i.hasNext();) {
            WFWIParticipant o = i.next();
            buf.append(o.getParticipantID());
            if (i.hasNext()) {
                buf.append("|");
            }
        }
        String ret = buf.toString();
        if (ret.length() > 32) {
            ret = ret.substring(0, 29) + "...";
        }
        return ret;
    }

    /**
     * With retreive set, each name is looked up again by type and ID, falling back to the stored
     * name when the service finds nothing. The ID and name strings are capped separately, so they
     * may be cut at different entries. They are returned under the keys "id" and "name".
     */
    public static Map<String, String> getAvailParticipantIDAndName(List<WFParticipant> pList, boolean retreive) {
        StringBuffer ib = new StringBuffer();
        StringBuffer nb = new StringBuffer();
        WFParticipant o;
        for (Iterator<WFParticipant> i = pList.iterator(); i.hasNext();) {
            o = i.next();
            String name = null;
            if (retreive) {
                WFParticipant parti = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(o.getTypeCode(), o.getId());
                if (parti != null) {
                    name = parti.getName();
                } else {
                    name = o.getName();
                }
            } else {
                name = o.getName();
            }
            nb.append(name);
            ib.append(o.getId());
            if (i.hasNext()) {
                nb.append("|");
                ib.append("|");
            }
        }
        String name = nb.toString();
        if (name.length() > 32) {
            name = name.substring(0, 29) + "...";
        }
        String id = ib.toString();

        if (id.length() > 32) {
            id = id.substring(0, 29) + "...";
        }

        Map<String, String> vMap = new HashMap<String, String>();
        vMap.put("id", id);
        vMap.put("name", name);
        return vMap;
    }


    /**
     * 适配将 WFParticipant转化为WFWIParticipant，并设置主键（需要生成全局的唯一ID） 。
     */
    public static WFWIParticipant adaptWithKey(WFParticipant wfp) {
        WFWIParticipant wiparti = new WFWIParticipant();
        // The new row's key is drawn from IUniqueService before the participant fields are copied
        // across.
        wiparti.setWIParticID(WFServiceFactory.getService(IUniqueService.class).getNextWIParticiID());
        wiparti.setParticipantID(wfp.getId());
        wiparti.setParticipantName(wfp.getName());
        wiparti.setParticipantType(wfp.getTypeCode());
        return wiparti;
    }

    public static WFParticipant adapt(WFWIParticipant wiparti) {
        WFParticipant wfp = new WFParticipant();
        wfp.setId(wiparti.getParticipantID());
        wfp.setName(wiparti.getParticipantName());
        wfp.setTypeCode(wiparti.getParticipantType());
        return wfp;
    }

    private static String leafType = null;
    private static List<String> jointType = new ArrayList<String>();

    /**
     * 缓存的叶节点参与者类型标识
     */
    public static String getLeafParticipantType() {
        // Scans every type, so if several are marked leaf the last one wins. If none is, leafType
        // stays null and the service is asked again on the next call.
        if (leafType == null) {
            List<ParticipantType> ptl = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
            Iterator<ParticipantType> iter = ptl.iterator();
            while (iter.hasNext()) {
                ParticipantType pt = (ParticipantType) iter.next();
                if (pt.isLeafParticipant()) {
                    leafType = pt.getCode();
                }
            }
        }
        return leafType;
    }

    public static boolean isLeaf(String type) {
        // A null type argument throws NullPointerException because equals is called on it.
        return type.equals(getLeafParticipantType());
    }

    private static boolean foundJointType = false;

    /**
     * 缓存的复合参与者类型标识
     */
    public static List<String> getJointParticipantType() {
        // The flag is set only after the list is filled, and callers get the shared static list
        // itself.
        if (!foundJointType) {
            List<ParticipantType> ptl = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
            for (ParticipantType type : ptl) {
                if (type.isJointParticipantType()) {
                    jointType.add(type.getCode());
                }
            }
            foundJointType = true;
        }
        return jointType;
    }

    public static boolean isJoint(String participantType) {
        // Fills the cache through getJointParticipantType on first use, then reads it.
        return getJointParticipantType().contains(participantType);
    }

    public static Collection<WFParticipant> getAllLeafsInWFParticipantList(List<WFWIParticipant> wipList) throws WFOMException {
        Map<String, WFParticipant> hm = new HashMap<String, WFParticipant>();
        // A HashMap, so the returned leaves come in no defined order.
        WFParticipantUtil.retrieveLeaf3Time(hm, WFParticipantUtil.getWFPartiList1(wipList));
        return hm.values();
    }

    public static Collection<WFParticipant> getAllLeafsInParticipantList(List<Participant> participants)
            throws WFOMException {
        // A LinkedHashMap keeps leaves in the order they are first found while walking the
        // definition's participants.
        Map<String, WFParticipant> hm = new LinkedHashMap<String, WFParticipant>();
        WFParticipantUtil.retrieveLeaf3Time(hm, WFParticipantUtil.getWFPartiList(participants));
        return hm.values();
    }

    private static void retrieveLeaf3Time(Map<String, WFParticipant> hm, List<WFParticipant> partiList) {
        int cnt = 0;
        String maxTier = WFConfigurationHelper.retrieveWFConfiguration().getMaxTier();
        int m;
        // A missing maxTier setting means depth 3; a non-numeric value throws
        // NumberFormatException to the caller.
        m = (maxTier == null ? 3 : Integer.parseInt(maxTier));
        WFParticipantUtil.retrieveLeaf(cnt, hm, partiList, m);
    }

    /**
     * 将流程定义中的参与者转换为 WFParticipant 列表。
     */
    public static List<WFParticipant> getWFPartiList(List<Participant> participants) {
        ArrayList<WFParticipant> retList = new ArrayList<WFParticipant>();
        Participant participant;
        for (Iterator<Participant> iter = participants.iterator(); iter.hasNext();) {
            participant = iter.next();
            retList.add(getWFParticipant(participant));
        }
        return retList;

    }

    public static List<Participant> getParticipant(List<WFParticipant> participants) {
        ArrayList<Participant> retList = new ArrayList<Participant>();
        WFParticipant participant;
        for (Iterator<WFParticipant> iter = participants.iterator(); iter.hasNext();) {
            participant = iter.next();
            retList.add(getParticipant(participant));
        }
        return retList;
    }

    public static Participant getParticipant(WFParticipant wfp) {
        Participant p = new Participant();
        p.setParticipantID(wfp.getId());
        p.setParticipantName(wfp.getName());
        p.setParticipantType(wfp.getTypeCode());
        return p;
    }

    private static List<WFParticipant> getWFPartiList1(List<WFWIParticipant> wipList) {
        ArrayList<WFParticipant> retList = new ArrayList<WFParticipant>();
        for (WFWIParticipant wiparti : wipList) {
            retList.add(WFParticipantUtil.adapt(wiparti));
        }
        return retList;
    }

    public static WFParticipant getWFParticipant(Participant p) {
        return new WFParticipant(p.getParticipantID(), p.getParticipantName(), p.getParticipantType());
    }

    /**
     * cnt is the current depth; every sibling at the same level is searched with the same
     * remaining depth.
     */
    private static void retrieveLeaf(int cnt, Map<String, WFParticipant> hm,
            List<WFParticipant> participants, int MAX_TIER) {
        WFParticipant parti;
        Iterator<WFParticipant> it = participants.iterator();
        while (it.hasNext()) {
            parti = (WFParticipant) it.next();
            // A leaf is copied under the cached leaf type code and stored by ID, so a later copy
            // of the same leaf replaces the earlier one. A non-leaf reached at depth MAX_TIER is
            // dropped. With MAX_TIER 3, leaves are collected down to three levels below the
            // starting participants.
            if (parti.getTypeCode().equals(getLeafParticipantType())) {
                WFParticipant pp = new WFParticipant();
                pp.setId(parti.getId());
                pp.setName(parti.getName());
                pp.setTypeCode(leafType);
                hm.put(parti.getId(), pp);
            } else if (cnt >= MAX_TIER) {
            } else if (isJoint(parti.getTypeCode())) {
                // A joint participant's ID encodes its members; the inner service interface
                // decodes it into member IDs before the children are fetched.
                List<String> participantIDList = ((IWFOMServiceInner) WFServiceFactory.getService(IWFOMService.class)).decodeJointID(parti.getTypeCode(), parti.getId());
                List<WFParticipant> chiList = WFServiceFactory.getService(IWFOMService.class).getJointChildParticipant(parti.getTypeCode(), participantIDList);
                retrieveLeaf(cnt + 1, hm, chiList, MAX_TIER);
            } else {
                // Any other non-leaf type expands through all of its child participants, one level
                // deeper.
                List<WFParticipant> chiList = WFServiceFactory.getService(IWFOMService.class).getAllChildParticipants(parti.getTypeCode(), parti.getId());
                retrieveLeaf(cnt + 1, hm, chiList, MAX_TIER);
            }
        }
    }

    /**
     * Returns false for joint types and for type codes the service does not register; any other
     * registered type, leaf included, gives true.
     */
    public static boolean isBaseType(Participant p) {
        List<ParticipantType> typeList = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
        Iterator<ParticipantType> it = typeList.iterator();
        while (it.hasNext()) {
            ParticipantType pt = it.next();
            if (pt.getCode().equals(p.getParticipantType())) {
                if (pt.isJointParticipantType()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
