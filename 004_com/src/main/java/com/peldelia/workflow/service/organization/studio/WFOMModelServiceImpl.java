/*
 * Builds XML views of the workflow organization model. Each public method first renders the
 * participant-type catalog through getParticipantTypeList, which also refills the static rootcd
 * and leafcd fields. It then grows a participant tree breadth-first, querying IWFOMService one
 * level at a time. outputOMXMLString starts from the participant types marked to show at the root
 * area, while getParticipantNode starts from one participant or from every participant of one
 * type. Both stop adding nodes once the count reaches SHOWNUM and return the organizationalModel
 * element as a string, or null when no type list is available.
 */
package com.peldelia.workflow.service.organization.studio;

import com.allavan.infra.config.Configuration;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.commons.utility.XMLRunTimeException;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.IWFOMModelService;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WFOMModelServiceImpl extends AbstractService implements IWFOMModelService {

	// 最多显示的节点数
	private static int SHOWNUM = WFConfigurationHelper.retrieveWFConfiguration().getMaxnodes(); //最多显示的节点

	//通用函数 能够生成root节点的参与者类型编码数组，用于循环生成root以下的节点
	private static String[] rootcd = null;
	//能够当作叶节点的参与者类型编码，默认为叶节点的childtypenode
	private static String leafcd = "";

	/**
	 * Element names of the generated XML; the XPath queries below are built from participantGroup
	 * and participant.
	 */
	public static String Node_Name_OrganizationalModel = "organizationalModel";

	public static String Node_Name_ParticipantGroups = "participantGroups";

	public static String Node_Name_ParticipantGroup = "participantGroup";

	public static String Node_Name_Participant = "participant";

	public static String Node_Name_ParticipantTypeList = "participantTypeList";

	public static String Node_Name_ParticipantType = "participantType";

	public static String Node_Name_JuniorParticipantTypeCodes = "juniorParticipantTypeCodes";

	public static String Node_Name_JointTypeCodeList = "jointTypeCodeList";

	public static String Node_Name_JointTypeCode = "jointTypeCode";

	/**
	 * 得到所有需要显示的xml文档，还是用循环的方法, 默认生成ROOT分支的最大SHOWNUM个节点，超过则不显示指定节点
	 */
	public String outputOMXMLString() throws WFOMException {

		// Counts the participant elements added so far; the root group elements are not counted.
		int num = 0; //当前显示的节点数目
		// 1 首先得到根节点xml
		Document dom = XML.createDocument(Node_Name_OrganizationalModel);
		Element orgmodel = dom.getDocumentElement();

		//生成参与者类型列表，没有该列表不进行后续工作 ，有可能返回不是null 但是没有节点，为了在后面node2String((Element) dom.getDocumentElement())时能够存在，另外一个楼里应该有rootnode，即使该rootnode没有节点。
		Element ptype = this.getParticipantTypeList(dom);
		if (ptype == null) {
			return null;
		}
		orgmodel.appendChild(ptype);

		//两个重要排除条件，一个是参与者类型列表可否显示到root节点条目,还有就是叶节点条目，
		String path = Node_Name_ParticipantGroup;
		String attrname = "type"; //type|id
		String[] cycle = null; //type|index 的值列表
		String childcd = ""; //child 节点的code|id ,为了下面在生成下面的节点时不用遍历原来的参与者列表 给定默认值为""，为null容易出现空指针
		String[] cyclecd = null;
		String childtp = ""; //child 节点的类型code|type
		String[] cycletype = null;
		String childindex = "";
		// Shared across all levels, so every participant element gets a distinct index, which the
		// deeper XPath lookups depend on.
		int index = 1; //指定第几个节点

		if (rootcd == null) {
			return null;
		} else {
			Element pgroups = dom.createElement(Node_Name_ParticipantGroups);
			for (int i = 0; i < rootcd.length; i++) {
				Element pgroup = dom.createElement(Node_Name_ParticipantGroup);
				String rtype = rootcd[i];
				pgroup.setAttribute("type", rtype);
				pgroup.setAttribute("extended", "0");
				pgroups.appendChild(pgroup);
			}
			//此时超过了规定的SHOWNUM，但是还是满足最基本的,可以直接返回,为了前台处理方便，在其父节点participantGroups 轮子里append完整，有可能最后一个子轮子没有，其判断的逻辑留给平台处理即可
			if (rootcd.length >= SHOWNUM) {
				orgmodel.appendChild(pgroups);
				return XML.node2String(orgmodel);
			} else {
				cycle = rootcd;
			}

			// j indexes the current level. At the last entry the code resets j to -1, so the loop
			// increment starts the next level at 0.
			for (int j = 0; j < cycle.length; j++) {
				int m = 0;
				//应用的其他条件，根据不同的path 进行不同的query操作
				String relXql = "";
				// The first level finds a group by its type, such as participantGroup[@type="X"].
				// Deeper levels match the unique index, such as
				// participantGroup/participant[@index="3"], always searched from pgroups.
				if ("type".equals(attrname)) {
					relXql = path + "[@type=\"" + cycle[j] + "\"]";
				} else if ("id".equals(attrname)) {
					relXql = path + "[@index=\"" + cycle[j] + "\"]";
				}
				List<WFParticipant> participans = null;
				// The root level asks for the root participants of a type. Deeper levels ask for
				// the children of the participant whose type and id sit at the same position j in
				// cycletype and cyclecd.
				if ("type".equals(attrname)) {
					participans = WFServiceFactory.getService(IWFOMService.class).findRootParticipants(cycle[j]);
				} else if ("id".equals(attrname)) {
					participans = WFServiceFactory.getService(IWFOMService.class).getAllChildParticipants(cycletype[j],
							cyclecd[j]);
				}
				if (participans == null || participans.size() == 0) {
					//假如此参与者下面的参与者为0, path 参与者路径不变，只标记为已展开
					Element eattr = null;
					try {
						eattr = (Element) XML.findSingleNode(pgroups, relXql);
					} catch (XMLException e) {
						throw new WFRuntimeException(e);
					}
					eattr.setAttribute("extended", "1");
					//要判断其是否已经进入cycle.length-1的阶段，是则转入下一层
					if (j == cycle.length - 1) {
						j = -1;
						// split drops trailing empty strings, so "4,5," yields ["4","5"]. An empty
						// accumulator yields [""], which the check below treats as having no
						// further level.
						cycle = childindex.split(",");
						cyclecd = childcd.split(",");
						cycletype = childtp.split(",");
						path = path + "/" + Node_Name_Participant;
						attrname = "id";
						childindex = "";
						childcd = "";
						childtp = "";
						if (cycle[0].equals("") || cyclecd[0].equals("") || cycletype[0].equals(""))
							break;
					}
				} else {
					m = participans.size();
				}
				if (m > 0) { //只有在有下属参与者时才生产路径图
					Element elbyattr = null;
					for (int k = 0; k < m; k++) {
						Element parti = dom.createElement(Node_Name_Participant);
						WFParticipant pt = participans.get(k);
						String type = pt.getTypeCode();
						parti.setAttribute("type", type);
						// Type, id and index are appended in the same order, so position k in the
						// three lists always refers to the same participant.
						childtp = childtp + type + ",";
						String id = pt.getId();
						parti.setAttribute("id", id);
						childcd = childcd + id + ",";
						parti.setAttribute("name", pt.getName());
						parti.setAttribute("index", String.valueOf(index));
						childindex = childindex + index + ",";
						index++;
						// Leaf-type children are marked extended=1 up front, but they still join
						// the next level's lists and are queried like the others.
						if (leafcd.indexOf(type) != -1) {
							parti.setAttribute("extended", "1");
						} else {
							parti.setAttribute("extended", "0");
						}
						try {
							// The parent is looked up again for each child; the element from the
							// last lookup is the one marked extended below.
							elbyattr = (Element) XML.findSingleNode(pgroups, relXql);
						} catch (XMLException e) {
							throw new WFRuntimeException(e);
						}
						elbyattr.appendChild(parti);
					}
					elbyattr.setAttribute("extended", "1");
					num += m;
					// The check runs after the whole batch. For example, num 8 plus 4 children
					// gives 12 nodes before returning when SHOWNUM is 10.
					if (num >= SHOWNUM) {
						orgmodel.appendChild(pgroups);
						return XML.node2String(orgmodel);
					}
					// Same level switch as in the branch above, reached only after children were
					// added.
					if (j == cycle.length - 1) {
						j = -1;
						cycle = childindex.split(",");
						cyclecd = childcd.split(",");
						cycletype = childtp.split(",");
						path = path + "/" + Node_Name_Participant;
						attrname = "id";
						childindex = "";
						childcd = "";
						childtp = "";
						if (cycle[0].equals("") || cyclecd[0].equals("") || cycletype[0].equals(""))
							break;
					}
				}
			}
			// Reached when a whole level produced no children, so the complete tree, still under
			// the limit, is returned.
			orgmodel.appendChild(pgroups);
		}
		return XML.node2String(orgmodel);
	}

	/**
	 * @参数 String  partipantID  等于 NULL 或 "" 时展开同类型 不包含Extend==1 
	 */
	public String getParticipantNode(String typeCode, String partipantID) throws WFOMException {

		// Starts at 1 because the requested parent node itself counts toward SHOWNUM.
		int num = 1; //当前显示的节点数目
		// 1 首先得该参与者节点xml
		Document dom = XML.createDocument(Node_Name_OrganizationalModel);
		Element orgmodel = dom.getDocumentElement();

		//生成参与者类型列表，没有该列表不进行后续工作
		Element ptype = this.getParticipantTypeList(dom);
		if (ptype == null) {
			return null;
		}
		orgmodel.appendChild(ptype);
		Element parentNode = null;
		List<WFParticipant> childpt = null;
		boolean isGroup = false;
		// An empty id means all participants of typeCode are placed under a parent element whose
		// id and name stay empty.
		isGroup = StringUtil.isNull(partipantID);
		parentNode = dom.createElement(Node_Name_Participant);
		int index = 1;
		parentNode.setAttribute("type", typeCode);
		// The parent takes index 1, so child numbering starts at 2.
		parentNode.setAttribute("index", String.valueOf(index++));
		parentNode.setAttribute("id", "");
		parentNode.setAttribute("name", "");
		// A PageCond of Integer.MAX_VALUE asks for every participant of the type in one page.
		if (isGroup)
			childpt = WFServiceFactory.getService(IWFOMService.class).getParticipants(typeCode,
					new PageCond(Integer.MAX_VALUE));
		else {
			// The named participant supplies the parent's name, and a second call supplies its
			// children.
			WFParticipant parti = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(typeCode,
					partipantID);
			childpt = WFServiceFactory.getService(IWFOMService.class).getAllChildParticipants(typeCode, partipantID);
			parentNode.setAttribute("id", partipantID);
			parentNode.setAttribute("name", parti.getName());
		}
		// Without children, the bare parent is returned with the type list beside it.
		if (childpt == null || (childpt != null && childpt.size() == 0)) { //假如包含下属参与者0个,返回，
			orgmodel.appendChild(parentNode);
			return XML.node2String(orgmodel);
		}
		//此时parentNode为orgmodel的子节点，接下来循环得到其子节点，
		String cindex = ""; //child 节点的index ,为了下面在生成下面的节点时不用遍历原来的参与者列表 给定默认值为""，为null容易出现空指针

		String cid = "";
		String ctype = "";
		// The first level is built directly under parentNode. cindex, cid and ctype keep index, id
		// and type at matching positions; for example, three children give cindex "2,3,4,".
		for (int i = 0; i < childpt.size(); i++) {
			Element cpt = dom.createElement(Node_Name_Participant);
			String type = childpt.get(i).getTypeCode();
			cpt.setAttribute("type", type);
			ctype = ctype + type + ",";
			String chid = childpt.get(i).getId();
			cpt.setAttribute("id", chid);
			cid = cid + chid + ",";
			cpt.setAttribute("name", childpt.get(i).getName());
			cpt.setAttribute("index", String.valueOf(index));
			cindex = cindex + index + ",";
			index++;
			if (leafcd.indexOf(type) != -1) {
				cpt.setAttribute("extended", "1");
			} else {
				cpt.setAttribute("extended", "0");
			}
			parentNode.appendChild(cpt);
		}
		num += childpt.size();
		// num is 1 plus the number of children here, so a parent with SHOWNUM-1 children already
		// stops the deeper walk.
		if (num >= SHOWNUM) {
			orgmodel.appendChild(parentNode);
			return XML.node2String(orgmodel);
		}
		//循环得到追子节点的子节点
		String path = Node_Name_Participant;
		String[] cycle = cindex.split(","); //index 的值列表
		String childcd = ""; //child 节点的code|id ,为了下面在生成下面的节点时不用遍历原来的参与者列表 给定默认值为""，为null容易出现空指针
		String[] cyclecd = cid.split(",");
		String childtp = ""; //child 节点的类型code|type
		String[] cycletype = ctype.split(",");
		String childindex = "";

		// Same breadth-first walk as outputOMXMLString, except that every lookup is relative to
		// parentNode and every level is keyed by index.
		for (int j = 0; j < cycle.length; j++) {
			int m = 0;
			// Searched from parentNode, for example participant[@index="3"] on the first level and
			// participant/participant[@index="7"] on the next. Because indexes are unique, one
			// node matches.
			String relXql = path + "[@index=\"" + cycle[j] + "\"]";
			List<WFParticipant> participans = WFServiceFactory.getService(IWFOMService.class)
					.getAllChildParticipants(cycletype[j], cyclecd[j]);
			if (participans == null || participans.size() == 0) {
				//假如此参与者下面的参与者为0, path 参与者路径不变，只标记为已展开
				Element eattr = null;
				try {
					eattr = (Element) XML.findSingleNode(parentNode, relXql);
				} catch (XMLException e) {
					throw new WFRuntimeException(e);
				}
				eattr.setAttribute("extended", "1");
				//要判断其是否已经进入cycle.length-1的阶段，是则转入下一层
				if (j == cycle.length - 1) {
					j = -1; //相当于第一次来了
					cycle = childindex.split(",");
					cyclecd = childcd.split(",");
					cycletype = childtp.split(",");
					path = path + "/" + Node_Name_Participant;
					childindex = "";
					childcd = "";
					childtp = "";
					if (cycle[0].equals("") || cyclecd[0].equals("") || cycletype[0].equals(""))
						break;
				}
			} else {
				m = participans.size();
			}
			if (m > 0) { //只有在有下属参与者时才生产路径图
				Element elbyattr = null;
				for (int k = 0; k < m; k++) {
					Element part = dom.createElement(Node_Name_Participant);
					WFParticipant omp = participans.get(k);
					String type = omp.getTypeCode();
					part.setAttribute("type", type);
					childtp = childtp + type + ",";
					String ptid = omp.getId();
					part.setAttribute("id", ptid);
					childcd = childcd + ptid + ",";
					part.setAttribute("name", omp.getName());
					part.setAttribute("index", String.valueOf(index));
					childindex = childindex + index + ",";
					index++;
					if (leafcd.indexOf(type) != -1) {
						part.setAttribute("extended", "1");
					} else {
						part.setAttribute("extended", "0");
					}
					try {
						elbyattr = (Element) XML.findSingleNode(parentNode, relXql);
					} catch (XMLException e) {
						throw new WFRuntimeException(e);
					}
					elbyattr.appendChild(part);
				}
				elbyattr.setAttribute("extended", "1");
				num += m;
				if (num >= SHOWNUM) {
					orgmodel.appendChild(parentNode);
					return XML.node2String(orgmodel);
				}
				if (j == cycle.length - 1) {
					j = -1;
					cycle = childindex.split(",");
					cyclecd = childcd.split(",");
					cycletype = childtp.split(",");
					path = path + "/" + Node_Name_Participant;
					childindex = "";
					childcd = "";
					childtp = "";
					if (cycle[0].equals("") || cyclecd[0].equals("") || cycletype[0].equals(""))
						break;
				}
			}
		}
		// Reached after a level yields no further children.
		orgmodel.appendChild(parentNode);
		return XML.node2String(orgmodel);
	}

	/**
	 * 首先生成ptlist,需要判断其parent，必须保证该参与者类型下有节点，才可以不设置该属性，不过是往上推的判断，
	 * 得到根节点的参与者类型列表,并且下面的每个参与者类型节点中带有下级参与者类型列表或者联合参与者类型列表,
	 * 则这些参与者类型下必然包含下级参与者，当没有下级参与者类型列表或者联合参与者类型列表，即可判为leaf node。
	 * 不在ptlist中生成子节点了，因为ptlist的获取方式比较简单,还可以专门生成leaf列表（参与者类型标识），对复杂的参与者方式大有帮助
	 */
	private Element getParticipantTypeList(Document dom) throws WFOMException, XMLRunTimeException {
		// The list is already attached to the root here. Appending it again in the callers moves
		// the same DOM node to the end of the root's children rather than copying it.
		Element ptlist = XML.appendChild(dom.getDocumentElement(), Node_Name_ParticipantTypeList);
		List<ParticipantType> ptl = WFServiceFactory.getService(IWFOMService.class).getParticipantTypes();
		// A null type list makes both public methods return null. An empty list yields an empty
		// element and leaves rootcd unchanged.
		if (ptl == null)
			return null;

		// Codes are joined with trailing commas, such as "A,B,", which split later turns into
		// ["A","B"].
		String rootcode = ""; //多个candidate用逗号分隔
		String leafcode = "";
		for (int i = 0; i < ptl.size(); i++) {
			ParticipantType pt = ptl.get(i);
			boolean isjointpt = pt.isJointParticipantType();
			Element ptype = dom.createElement(Node_Name_ParticipantType);
			String code = pt.getCode();
			ptype.setAttribute("code", code);
			String disname = pt.getDisplayName();
			ptype.setAttribute("displayName", disname);
			ptype.setAttribute("description", pt.getDescription());
			boolean isshowar = pt.isShowAtRootArea();
			ptype.setAttribute("showAtRootArea", String.valueOf(isshowar));
			if (isshowar) {
				rootcode = rootcode + code + ",";
			}
			ptype.setAttribute("priority", String.valueOf(pt.getPriority()));
			boolean isleafpt = pt.isLeafParticipant();
			ptype.setAttribute("leafParticipant", String.valueOf(isleafpt));
			if (isleafpt) {
				leafcode = leafcode + code + ",";
			}
			ptype.setAttribute("jointParticipantType", String.valueOf(isjointpt));
			// A non-leaf type must list junior type codes unless it is a joint type; otherwise the
			// whole build fails with WFOMException.
			if (!isleafpt) {
				List<String> juniorptype = pt.getJuniorParticipantTypeCodes();
				if (juniorptype != null && juniorptype.size() != 0) {
					int n = juniorptype.size();
					Element jptype = null;
					for (int j = 0; j < n; j++) {
						String jpt = juniorptype.get(j);
						jptype = dom.createElement(Node_Name_JuniorParticipantTypeCodes);
						XML.setNodeValue(jptype, jpt);
						ptype.appendChild(jptype);
					}

				} else {
					if (!isjointpt)
						throw new WFOMException("if the " + code
								+ "'s attribute of leafParticipant is false,the juniorParticipantTypeCodes must not be null.");
				}
			}
			// A joint type must name its joint type codes, which are written inside one
			// jointTypeCodeList element.
			if (isjointpt) {
				List<String> jointtype = pt.getJointTypeCodeList();
				if (jointtype == null || jointtype.size() == 0)
					throw new WFOMException("if the " + code
							+ "'s attribute of jointParticipantType is true,the jointTypeCodeList must not be null.");
				Element jtypecl = dom.createElement(Node_Name_JointTypeCodeList);
				for (int k = 0; k < jointtype.size(); k++) {
					String jt = jointtype.get(k);
					Element jtypec = dom.createElement(Node_Name_JointTypeCode);
					XML.setNodeValue(jtypec, jt);
					jtypecl.appendChild(jtypec);
				}
				ptype.appendChild(jtypecl);
			}
			ptlist.appendChild(ptype);
		}
		// leafcd is always replaced. rootcd is replaced only when at least one type shows at the
		// root area, so an earlier value can survive a later call.
		leafcd = leafcode;
		if (rootcode != "")
			rootcd = rootcode.split(",");

		return ptlist;
	}

	/**
	 * Returns the interface under which this implementation is exposed as a service.
	 */
	public Class getServiceInterface() {
		return IWFOMModelService.class;
	}

	/**
	 * These lifecycle hooks do nothing; the only configured value, SHOWNUM, is loaded with the
	 * class.
	 */
	public void init() {
	}

	public void start() {
	}

	public void config(Configuration.Group[] group) {
	}

}
