/*
 * Expands a workflow participant list until it holds only base participants. Each pass keeps
 * base-type entries as clones and replaces each composite entry with the children the organization
 * service returns for it. A composite ID is an "@"-prefixed string of brace-delimited parts. Each
 * part is a literal ID, a comma list, a process variable or an "@xml:" path into the process's
 * relative data. The parts resolve to ID lists, and each combination in their Cartesian product is
 * sent, with the composite's type, to the service. Expansion is capped at three passes.
 */
package com.peldelia.workflow.engine.definition.engproc;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.common.util.ParticipantUtil;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParticipantListExpandUtil {

	/**
	 * The bare check runs before each of the three passes and returns the list as soon as no
	 * unexpanded "@" composite remains; once three expansions have run, the loop ends and the
	 * exception is thrown.
	 */
	public static List<Participant> expandPartiList(WFProcessInstInternal wfProcInst,
			WFActivityInstInternal wfActInst, List<Participant> list) throws WFServiceException {

		// 变量参与者最多递归3次
		int limitTime = 3;

		for (int i = 0; i < limitTime; i++) {
			if (isAllBareType(list)) {
				return list;
			}
			list = oneTimeExpandPartiList(wfProcInst, wfActInst, list);
		}

		throw new WFServiceException("The participant list may be recursion over 3 times. Please check your participant setting");
	}

	/**
	 * 获取复合参与者每一组的真实参与者列表，即将键值的真正参与者的信息提取出来。
	 * 
	 * @param wfProcInst
	 * @param p
	 * @return
	 * @throws WFServiceException
	 */
	public static List<Participant> expandSingleParticipantV6(WFProcessInstInternal wfProcInst,
			Participant p) throws WFServiceException {
		List<Participant> retList = new ArrayList<Participant>();
		// A base participant yields an empty list here, not itself; oneTimeExpandPartiList keeps
		// base entries by cloning them separately.
		if (ParticipantUtil.isBaseType(p.getParticipantType())) {
			return retList;
		}
		getCompositeParticipantV6(wfProcInst, p, retList);
		return retList;
	}

	private static boolean isAllBareType(List participantList) {
		boolean isbasetype = true;
		for (int i = participantList.size() - 1; i >= 0; i--) {
			Participant p = (Participant) participantList.get(i);
			// Only a non-base participant whose ID starts with "@" counts as unexpanded; a
			// non-base participant without "@" counts as bare for this check.
			if (!ParticipantUtil.isBaseType(p.getParticipantType())
					&& p.getParticipantID().startsWith("@")) {
				isbasetype = false;
				break;
			}
		}

		if (isbasetype) {
			return true;
		}
		return false;
	}

	private static List<Participant> oneTimeExpandPartiList(WFProcessInstInternal wfProcInst,
			WFActivityInstInternal wfActInst, List<Participant> list) throws WFServiceException {
		List<Participant> newList = new ArrayList<Participant>();
		// Output keeps input order, with each composite replaced in place by all of its children.
		for (Iterator it = list.iterator(); it.hasNext();) {
			Participant curP = (Participant) it.next();
			if (ParticipantUtil.isBaseType(curP.getParticipantType())) {
				// 纯参与者
				newList.add((Participant) curP.clone());
			} else {
				// 复合参与者，继续获取子节点
				newList.addAll(expandSingleParticipantV6(wfProcInst, curP));
			}
		}

		return newList;
	}

	private static void getCompositeParticipantV6(WFProcessInstInternal wfProcInst,
			Participant p, List<Participant> retList) throws WFServiceException {
		String type = p.getParticipantType();
		// Each inner list is one ID combination, and the organization service is queried once per
		// combination.
		List<List<String>> idList = getJointparticipantIDListV6(wfProcInst, p.getParticipantID());
		for (List<String> list : idList) {
			getjointedChildren(retList, type, list);
		}
	}

	private static void getjointedChildren(List<Participant> retList, String type, List<String> list1) {
				//调用组织接口获得组合参与者的孩子
				List<WFParticipant> wfpList = ((IWFOMService)WFServiceFactory.getService(IWFOMService.class)).getJointChildParticipant(type, list1);
				// A null answer from the service adds nothing for that combination.
				if(wfpList!=null)
				for (WFParticipant p : wfpList) {
					retList.add(WFParticipantUtil.getParticipant(p));
				}
	}

	/**
	 * Builds a single composite participant with the given type and p's name, whose ID is the
	 * organization service's encoding of the ID combination.
	 */
	private static void getJointedID(Participant p, List<Participant> retList, String type,
			List<String> list1) {
		Participant oneCompositParti = new Participant();
		oneCompositParti.setParticipantType(type);
		oneCompositParti.setParticipantName(p.getParticipantName());
		oneCompositParti.setParticipantID(((IWFOMServiceInner)WFServiceFactory
				.getService(IWFOMService.class)).encodeJointID(type, list1));
		retList.add(oneCompositParti);
	}

	private static List<List<String>> getJointparticipantIDListV6(
			WFProcessInstInternal wfProcInst, String IDStr) throws WFServiceException {
		if (!IDStr.startsWith("@")) {
			// 必须是以"@"开头
			throw new WFServiceException(21040520, new Object[] { IDStr });
		}
		// Example: "@{dept1}{@roleVar}" has its "@" removed and gives the parts "dept1" and
		// "@roleVar".
		StringTokenizer st = new StringTokenizer(IDStr.substring(1));
		ArrayList<String> stuff = new ArrayList<String>();
		boolean first = true;
		while (st.hasMoreTokens()) {
			if (first) {
				first = false;
				// nextToken("}{") switches the delimiters to the two braces, so each text between
				// braces becomes one token and empty texts are skipped.
				stuff.add(st.nextToken("}{").substring(0));
				continue;
			}
			String id = st.nextToken("}{");
			stuff.add(id.endsWith("}") ? id.substring(0, id.length()-2) : id);
		}

		// retArr stays null only when the ID has no parts after the "@".
		List<List<String>> retArr = null;
		for (Iterator iter = stuff.iterator(); iter.hasNext();) {
			List<String> idArr = null;
			String stuffID = (String) iter.next();
			// Without a process instance, parts starting with "@" are not resolved and go to the
			// literal branch below.
			if (null != wfProcInst && stuffID.startsWith("@")) {
				if (stuffID.startsWith("@xml:")) {
					// The "@xml:" prefix is cut off before the rest is used as a path into the
					// relative data DOM.
					idArr = getIDSFromRelData4Dom(wfProcInst, stuffID.substring(5));
					// 如果一个都没找到，报错
					if (idArr.size() == 0) {
						throw new WFServiceException("Can't find any ids by path:" + stuffID);
					}
				} else {
					// Looks up the part as a relative-data variable: a String becomes a one-ID
					// list and a List is used as is; anything else, including a missing variable,
					// throws.
					Object IDObj = ((WFProcessInstInternal)wfProcInst).getProcessInstContext()
							.getRelativeDataContextEntity().get(stuffID);
					if (IDObj instanceof String) {
						idArr = new ArrayList<String>();
						idArr.add((String) IDObj);
					} else if (IDObj instanceof List) {
						idArr = (List) IDObj;
					} else {
						// 仅支持字符变量和List类型
						throw new WFServiceException(21040521);
					}
				}
			} else {
				// A comma at index 0 doesn't split the part, which then stays one ID.
				if (stuffID.indexOf(",") > 0) {
					StringTokenizer st1 = new StringTokenizer(stuffID, ",");
					idArr = new ArrayList<String>();
					while (st1.hasMoreTokens()) {
						idArr.add(st1.nextToken());
					}
				} else {
					idArr = new ArrayList<String>();
					idArr.add(stuffID);
				}
			}
			// 获取笛卡尔乘积
			retArr = getDescartes(idArr, retArr);
		}
		return retArr;
	}

	@SuppressWarnings("unchecked")
	private static List<List<String>> getDescartes(List<String> srcArr, List<List<String>> targetArr) {
		List<List<String>> rettargetArr = new ArrayList<List<String>>();
		if (targetArr == null || targetArr.size() == 0) {
			for (Iterator iter = srcArr.iterator(); iter.hasNext();) {
				String id = (String) iter.next();
				ArrayList<String> arr = new ArrayList<String>();
				arr.add(id);
				rettargetArr.add(arr);
			}
			return rettargetArr;
		}

		for (String newID : srcArr) {
			for (List<String> JointIDList : targetArr) {
				List<String> tempIDList = new ArrayList<String>();
				tempIDList.addAll(JointIDList);
				tempIDList.add(newID);
				rettargetArr.add(tempIDList);
			}
		}
		return rettargetArr;
	}

	public static void main(String[] args) {
		testGetDescartes();
	}

	/**
	 * The three calls print 3, then 6, then 12 combinations.
	 */
	private static void testGetDescartes() {
		List<List<String>> targetArr = new ArrayList<List<String>>();

		List<String> a = new ArrayList<String>();
		a.add("A1");
		a.add("A2");
		a.add("A3");
		List<String> b = new ArrayList<String>();
		b.add("B1");
		b.add("B2");
		List<String> c = new ArrayList<String>();
		c.add("C1");
		c.add("C2");
		targetArr = getDescartes(a, targetArr);
		System.out.println(targetArr);
		targetArr = getDescartes(b, targetArr);
		System.out.println(targetArr);
		targetArr = getDescartes(c, targetArr);
		System.out.println(targetArr);
	}

	private static List<String> getIDSFromRelData4Dom(WFProcessInstInternal wfProcInst, String path)
			throws WFServiceException {

		// The path is evaluated from the relative-data root "/", and each matched node's value
		// becomes one ID, in NodeList order.
		Element dataElem = ((WFProcessInstInternal)wfProcInst)
				.getProcessInstContext().getRelativeDataEntity4DOM().getRelativeDataNode("/");
		NodeList ndList;
		try {
			ndList = XML.findNodeList(dataElem, path);
		} catch (XMLException e) {
			e.printStackTrace();
			throw new WFServiceException(e, "can't find path:" + path);
		}
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 0; i < ndList.getLength(); i++) {
			al.add(XML.getNodeValue(ndList.item(i)));
		}
		return al;
	}
}
