/*
 * Builds XML that describes the organization model: a participantTypeList built from the OM
 * service's participant types, followed by a participant tree grown level by level. The tree
 * starts either from the root groups or from one given participant, and building stops once the
 * node count reaches the configured maximum. getParticipantTypeList runs first in each output
 * method because it refreshes the static rootcd and leafcd, which choose the root groups and mark
 * leaf nodes. Each level is carried as comma-separated strings of index, id and type that are
 * split to drive the next level. Nodes already placed are found again by XPath on their type or
 * index attribute.
 */
package com.peldelia.workflow.task.service.om;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.IWFOMModelService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;
import com.peldelia.workflow.util.XMLRunTimeException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Description: 组织模型服务实现类，输出参与者树的XML
 */

public class WFOMModelServiceImpl implements IWFOMModelService {
	/**
	 * Read once when the class loads; later configuration changes do not affect it.
	 */
	private static int SHOWNUM = WFConfigurationHelper.retrieveWFConfiguration().getMaxnodes();

	/**
	 * Codes of types shown at the root area, split from a comma list by getParticipantTypeList. It
	 * is only reassigned when at least one such type exists, so otherwise it keeps its earlier
	 * value, which is null before the first call.
	 */
	private static String[] rootcd = null;
	/**
	 * Comma-joined leaf type codes, tested with indexOf, so a type counts as a leaf whenever its
	 * code occurs anywhere in this string.
	 */
	private static String leafcd = "";
	
	public static String Node_Name_OrganizationalModel = "organizationalModel";
	
	// ParticipantGroups
	public static String Node_Name_ParticipantGroups = "participantGroups";
	public static String Node_Name_ParticipantGroup = "participantGroup";
	public static String Node_Name_Participant = "participant";
	
	// ParticipantTypeList
	public static String Node_Name_ParticipantTypeList = "participantTypeList";
	public static String Node_Name_ParticipantType = "participantType";
	public static String Node_Name_JuniorParticipantTypeCodes = "juniorParticipantTypeCodes";
	public static String Node_Name_JointTypeCodeList = "jointTypeCodeList";
	public static String Node_Name_JointTypeCode = "jointTypeCode";
	
	public String outputOMXMLString() throws WFOMException{
		int num = 0;
		Document dom = XML.createDocument(Node_Name_OrganizationalModel);
		Element orgmodel = dom.getDocumentElement();
		// Also refreshes rootcd and leafcd; returns null when the OM service gives no participant
		// types.
		Element ptype = getParticipantTypeList(dom);
		if(ptype == null){
			return null;
		}
		orgmodel.appendChild(ptype);
		
		// root_areas
		if(rootcd == null){
			return null;
		}
		Element pgroups = dom.createElement(Node_Name_ParticipantGroups);
		
		// One group per root type, starting with extended "0"; a group is set to "1" once it has
		// been expanded or found to be empty.
		for(int i=0; i<rootcd.length; i++){
			Element pgroup = dom.createElement(Node_Name_ParticipantGroup);
			String rtype = rootcd[i];
			pgroup.setAttribute("type", rtype);
			pgroup.setAttribute("extended", "0");
			pgroups.appendChild(pgroup);
		}
		// rootcd的个数达到显示的最大个数则直接返回，否则继续往下直到拿到最大个数返回
		if(rootcd.length >= SHOWNUM){
			orgmodel.appendChild(pgroups);
			return XML.node2String(orgmodel);
		}
		
		// Breadth-first state. cycle holds the current level's keys (type codes on the first pass,
		// then index values), and cyclecd and cycletype hold the matching ids and types. The child
		// strings collect the next level. index numbers every participant node uniquely, starting
		// at 1.
		String[] cycle = rootcd;
		String path = Node_Name_ParticipantGroup;
		String attrname = "type";
		String[] cyclecd = null;
		String childcd = "";
		String[] cycletype = null;
		String childtp = "";
		int index = 1;
		String childindex = "";
		for(int j=0; j<cycle.length; j++){
			int m = 0;
			String relXql = "";
			// The XPath is relative to pgroups. After two levels path is
			// participantGroup/participant/participant, so a key of 5 gives
			// participantGroup/participant/participant[@index="5"].
			if("type".equals(attrname)){
				relXql = path + "[@type=\"" + cycle[j] + "\"]";
			}else{
				relXql = path + "[@index=\"" + cycle[j] + "\"]";
			}
			
			List<WFParticipant> participans = null;
			if("type".equals(attrname)){
				// The first pass asks for root participants of a group type; later passes ask for
				// the children of a participant by its type and id.
				participans = ServiceFactory.getOMService().findRootParticipants(cycle[j]);
			}else{
				participans = ServiceFactory.getOMService().getAllChildParticipants(cycletype[j], cyclecd[j]);
			}
			if(participans != null && participans.size() != 0){
				m = participans.size();
			}else{
				// A node with no children is marked extended "1" because there is nothing left to
				// expand.
				Element eattr = null;
				try {
					eattr = (Element)XML.findSingleNode(pgroups, relXql);
				} catch (XMLException e) {
					throw new WFRuntimeException(e);
				}
				eattr.setAttribute("extended", "1");
				
				// At the end of a level, the collected children become the next level and j = -1
				// restarts the loop at 0. Example: "3,4," splits to ["3","4"]. When nothing was
				// collected, "".split(",") gives [""], so the walk stops.
				if(j == (cycle.length-1)){
					cycle = childindex.split(",");
					cyclecd = childcd.split(",");
					cycletype = childtp.split(",");
					j = -1;
					attrname = "id";
					childindex = "";
					childcd = "";
					childtp = "";
					path += "/" + Node_Name_Participant;
					
					if(cycle[0].equals("") || cyclecd[0].equals("") || cycletype[0].equals("")){
						break;
					}
				}
			}
			
			if(m > 0){
				Element elbyattr = null;
				
				for(int k=0; k<m; k++){
					Element parti = dom.createElement(Node_Name_Participant);
					
					WFParticipant pt = participans.get(k);
					String type = pt.getTypeCode();
					parti.setAttribute("type", type);
					childtp += type + ",";
					String id = pt.getId();
					parti.setAttribute("id", id);
					childcd += id + ",";
					parti.setAttribute("name", pt.getName());
					// The index attribute is the key later XPath lookups use to find this node
					// again as a parent.
					parti.setAttribute("index", String.valueOf(index));
					childindex += index + ",";
					index++;
					
					// Leaf types are marked extended "1" up front, since they are never expanded.
					if(leafcd.indexOf(type) != -1){
						parti.setAttribute("extended", "1");
					}else{
						parti.setAttribute("extended", "0");									
					}
					try {
						elbyattr = (Element)XML.findSingleNode(pgroups, relXql);
					} catch (XMLException e) {
						throw new WFRuntimeException(e);
					}
					elbyattr.appendChild(parti) ;
				}
				
				elbyattr.setAttribute("extended","1");
				
				// The whole batch is added before the limit is checked, so the output can pass
				// SHOWNUM. Example: SHOWNUM 10, num 8 and 5 children gives 13 nodes, then the
				// method returns.
				num += m;
				if(num >= SHOWNUM){
					orgmodel.appendChild(pgroups);
					return XML.node2String(orgmodel);
				}
				
				// Same level switch as in the no-children branch, reached when the last node of
				// the level did have children.
				if(j == (cycle.length-1)){
					cycle = childindex.split(",");
					cyclecd = childcd.split(",");
					cycletype = childtp.split(",");
					j = -1;
					attrname = "id";
					childindex = "";
					childcd = "";
					childtp = "";
					path += "/" + Node_Name_Participant;
					
					if(cycle[0].equals("") || cyclecd[0].equals("") || cycletype[0].equals("")){
						break;
					}
				}
			}
		}
		// Reached when the tree is exhausted before the limit is hit.
		orgmodel.appendChild(pgroups);
		return XML.node2String(orgmodel);
	}
	
	public String getParticipantNode(String typeCode, String partipantID) throws WFOMException{
		// Starts at 1 to count parentNode itself.
		int num = 1;
		Document dom = XML.createDocument(Node_Name_OrganizationalModel);
		Element orgmodel = dom.getDocumentElement();
		Element ptype = getParticipantTypeList(dom);
		if(ptype == null){
			return null;
		}
		orgmodel.appendChild(ptype);
		Element parentNode = null;
		List<WFParticipant> childpt = null;
		// An empty participant ID builds a group node holding every participant of the type (one
		// page of Integer.MAX_VALUE). Otherwise the node is that participant and its direct
		// children.
		boolean isGroup = StringUtil.isNull(partipantID);
		parentNode = dom.createElement(Node_Name_Participant);
		int index = 1;
		
		if(isGroup){
			parentNode.setAttribute("type", typeCode);
			// The parent node takes index 1, so its children are numbered from 2.
			parentNode.setAttribute("index", String.valueOf(index++));
			
			parentNode.setAttribute("id", "");
			parentNode.setAttribute("name", "");
			
			childpt = ServiceFactory.getOMService().getParticipants(typeCode, new PageCond(Integer.MAX_VALUE));
		}else{
			parentNode.setAttribute("type", typeCode);
			parentNode.setAttribute("index", String.valueOf(index++));
			
			WFParticipant parti = ServiceFactory.getOMService().findParticipantByID(typeCode, partipantID);
			childpt = ServiceFactory.getOMService().getAllChildParticipants(typeCode, partipantID);
			
			parentNode.setAttribute("id", partipantID);
			parentNode.setAttribute("name", parti.getName());
		}
		
		if(childpt != null){
			String cid = "";
			String ctype = "";
			String cindex = "";
			// The first level is appended directly under parentNode, and its indices, ids and
			// types are collected to seed the walk below.
			for(int i=0; i<childpt.size(); i++){
				Element cpt = dom.createElement(Node_Name_Participant);
				
				String type = childpt.get(i).getTypeCode();
				cpt.setAttribute("type", type);
				ctype += type + ",";
				String chid = childpt.get(i).getId();
				cpt.setAttribute("id", chid);
				cid += chid + ",";
				cpt.setAttribute("name", childpt.get(i).getName());
				cpt.setAttribute("index", String.valueOf(index));
				cindex += index + ",";
				index++;
				if(leafcd.indexOf(type) != -1){
					cpt.setAttribute("extended", "1");
				}else{
					cpt.setAttribute("extended", "0");									
				}
				
				parentNode.appendChild(cpt);
			}
			num += childpt.size();
			if(num >= SHOWNUM){
				orgmodel.appendChild(parentNode);
				return XML.node2String(orgmodel);
			}
			
			// The walk continues breadth-first. Here XPath is relative to parentNode, so the first
			// lookups use participant[@index="n"] for parentNode's direct children.
			String path = Node_Name_Participant;
			String[] cycle = cindex.split(",");
			String[] cyclecd = cid.split(",");
			String childcd = "";
			String[] cycletype = ctype.split(",");
			String childtp = "";
			String childindex = "";
			for(int j=0; j<cycle.length; j++){
				int m = 0;
				
				String relXql = path + "[@index=\"" + cycle[j] + "\"]";
				List<WFParticipant> participans = ServiceFactory.getOMService().getAllChildParticipants(cycletype[j], cyclecd[j]);
				if(participans != null && participans.size() != 0){
					m = participans.size();
				}else{
					Element eattr = null;
					try {
						eattr = (Element)XML.findSingleNode(parentNode, relXql);
					} catch (XMLException e) {
						throw new WFRuntimeException(e);
					}							
					eattr.setAttribute("extended", "1");
					
					// Level switch: the collected children become the next level, and an empty
					// collection yields [""], which ends the loop.
					if(j == (cycle.length-1)){
						cycle = childindex.split(",");
						cyclecd = childcd.split(",");
						cycletype = childtp.split(",");
						j = -1;
						childindex = "";
						childcd = "";
						childtp = "";
						path += "/" + Node_Name_Participant;
						
						if(cycle[0].equals("") || cyclecd[0].equals("") || cycletype[0].equals("")){
							break;
						}
					}
				}
				
				if(m > 0){
					Element elbyattr = null;
					
					for(int k=0; k<m; k++){
						Element part = dom.createElement(Node_Name_Participant);
						WFParticipant omp = participans.get(k);
						String type = omp.getTypeCode();
						part.setAttribute("type", type);
						childtp += type + ",";
						String ptid = omp.getId();
						part.setAttribute("id", ptid);
						childcd += ptid + ",";
						part.setAttribute("name", omp.getName());
						part.setAttribute("index", String.valueOf(index));
						childindex += index + ",";
						index++;
						
						if(leafcd.indexOf(type) != -1){
							part.setAttribute("extended", "1");								
						}else{
							part.setAttribute("extended","0");									
						}
						try {
							elbyattr = (Element)XML.findSingleNode(parentNode, relXql);
						} catch (XMLException e) {
							throw new WFRuntimeException(e);
						}
						elbyattr.appendChild(part);
					}
					
					elbyattr.setAttribute("extended","1");
					
					// As in outputOMXMLString, the whole batch is added before the limit check.
					num += m;
					if(num >= SHOWNUM){
						orgmodel.appendChild(parentNode);
						return XML.node2String(orgmodel);
					}
					
					if(j == (cycle.length-1)){
						cycle = childindex.split(",");
						cyclecd = childcd.split(",");
						cycletype = childtp.split(",");
						j = -1;
						childindex = "";
						childcd = "";
						childtp = "";
						path += "/" + Node_Name_Participant;
						
						if(cycle[0].equals("") || cyclecd[0].equals("") || cycletype[0].equals("")){
							break;
						}
					}
				}
			}
		}else{
			// When the OM service returns null children, only the parent node is output.
			orgmodel.appendChild(parentNode);
			return XML.node2String(orgmodel);
		}
		
		orgmodel.appendChild(parentNode);
		return XML.node2String(orgmodel);
	}
	
	private Element getParticipantTypeList(Document dom) throws WFOMException, XMLRunTimeException{
		Element ptlist =  XML.appendChild(dom.getDocumentElement(), Node_Name_ParticipantTypeList);
		List<ParticipantType> ptl = ServiceFactory.getOMService().getParticipantTypes();
		// rootcd and leafcd are left untouched when there are no types.
		if(ptl == null){
			return null;
		}
		String rootcode = "";
		String leafcode = "";
		for(int i=0; i<ptl.size(); i++){
			ParticipantType pt = ptl.get(i);
			boolean isjointpt = pt.isJointParticipantType();
			Element ptype = dom.createElement(Node_Name_ParticipantType);
			String code = pt.getCode();
			ptype.setAttribute("code", code);
			String disname = pt.getDisplayName() ;
			ptype.setAttribute("displayName", disname);
			
			ptype.setAttribute("description", pt.getDescription());
			
			boolean isshowar = pt.isShowAtRootArea();
			ptype.setAttribute("showAtRootArea", String.valueOf(isshowar));
			// Root-area codes are collected as "A,B," and split into rootcd at the end.
			if(isshowar){
				rootcode += code + ",";
			}
			
			ptype.setAttribute("priority", String.valueOf(pt.getPriority()));
			boolean isleafpt = pt.isLeafParticipant();
			ptype.setAttribute("leafParticipant", String.valueOf(isleafpt));
			if(isleafpt){
				// Leaf codes are collected locally and then replace the static leafcd, which is
				// shared by all instances.
				leafcode += code + ",";
			}
			ptype.setAttribute("jointParticipantType", String.valueOf(isjointpt));
			// A non-leaf type must list junior types unless it is a joint type; otherwise the
			// whole build fails with WFOMException.
			if(!isleafpt){
				List<String> juniorptype = pt.getJuniorParticipantTypeCodes();
				if(juniorptype == null || juniorptype.size() == 0){
					if(!isjointpt){
						throw new WFOMException("if the " + code + "'s attribute"
								+ " of leafParticipant is false," + "the juniorParticipantTypeCodes must not be null.");
					}
				}else{
					int n = juniorptype.size();
					for(int j=0; j<n; j++){
						String jpt = juniorptype.get(j);
						Element jptype = dom.createElement(Node_Name_JuniorParticipantTypeCodes);
						XML.setNodeValue(jptype, jpt);
						ptype.appendChild(jptype);
					}
				}
			}
			// A joint type must always list its joint type codes, whether or not it is a leaf.
			if(isjointpt){
				List<String> jointtype = pt.getJointTypeCodeList();
				if(jointtype == null || jointtype.size() == 0){
					throw new WFOMException("if the " + code + "'s attribute"
							 + " of jointParticipantType is true," + "the jointTypeCodeList must not be null.");
				}else{
					Element jtypecl = dom.createElement(Node_Name_JointTypeCodeList);
					for(int k=0; k<jointtype.size(); k++){
						String jt = jointtype.get(k);
						Element jtypec = dom.createElement(Node_Name_JointTypeCode);
						XML.setNodeValue(jtypec, jt);
						jtypecl.appendChild(jtypec);
					}
					ptype.appendChild(jtypecl);
				}
			}
			ptlist.appendChild(ptype);
		}
		// leafcd is replaced on every successful call. rootcd is replaced only when some type was
		// shown at root; for example, "A,B," becomes ["A","B"].
		leafcd = leafcode;
		if(rootcode != ""){
			rootcd = rootcode.split(",");
		}
		return ptlist;
	}
}
