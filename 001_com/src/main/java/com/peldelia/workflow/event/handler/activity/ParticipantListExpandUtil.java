/*
 * Expands workflow participant lists until only base-type participants remain. expandPartiList
 * runs repeated passes through oneTimeExpandPartiList, which copies base participants and hands
 * each composite one to expandSingleParticipantV6. A composite ID starting with "@" is split into
 * brace-delimited parts, and each part becomes a list of IDs: taken literally, taken from a comma
 * list, or read from the process instance's relative data. getDescartes combines these lists into
 * joint ID lists. Each joint list is resolved through the OM service into child participants that
 * may themselves be composite, which is why several passes can be needed.
 */
package com.peldelia.workflow.event.handler.activity;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParticipantListExpandUtil {

    /**
     * <p>
     * 展开参与者列表，直到只剩基本类型参与者
     * </p>
     * 
     * @param wfProcInst
     * @param wfActInst
     * @param list
     * @return
     * @throws WFServiceException 
     */
    public static List<Participant> expandPartiList(
            WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst,
            List<Participant> list) throws WFServiceException{

        // At most three expansion passes run, and each loop first checks whether the current list
        // is already bare, returning that same list object if so.
        int limitTime = 3;
        // 循环处理暂时只处理3次.

        for (int i = 0; i < limitTime; i++) {
            if (isAllBareType(list)) {
                return list;
            }
            list = oneTimeExpandPartiList(wfProcInst, wfActInst, list);
        }
        // Reached after three passes without an early return; the list produced by the third pass
        // is never checked, so composite participants nested deeper than the passes allow end
        // here.
        throw new WFEventException(
                "The participant list may be recursion over 3 times. Please check your participant setting");

    }
    /**
     * Returns a new list holding only the children of a composite participant. A base-type
     * participant yields an empty list, not itself, so a caller that wants base entries kept must
     * copy them, as oneTimeExpandPartiList does.
     */
    public static List<Participant> expandSingleParticipantV6(
			WFProcessInstInternal wfProcInst, Participant p)
			throws WFServiceException {
		List<Participant> retList = new ArrayList<Participant>();
		if (!WFParticipantUtil.isBaseType(p)) {
			getCompositeParticipantV6(wfProcInst, p, retList);
		}
		return retList;
	}
    /**
     * A list counts as bare unless some entry is both non-base and has an ID starting with "@"; a
     * non-base entry without "@" does not block the early return, and an empty list is bare.
     */
    private static boolean isAllBareType(List participantList) {
        boolean isbasetype = true;
        for (int i = participantList.size() - 1; i >= 0; i--) {
            Participant p =(Participant)(participantList.get(i));
            if (!WFParticipantUtil.isBaseType(p)) {
                if (p.getParticipantID().startsWith("@")) {
                    isbasetype = false;
                    break;
                }
            }
        }
        if (isbasetype) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One pass: base entries are cloned into a fresh list and composite entries are replaced by
     * their children in the same position order, so the input list is left unchanged; children
     * that are still composite wait for the next pass.
     */
    private static List<Participant> oneTimeExpandPartiList(WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst,List<Participant> list) throws WFServiceException{
    	List<Participant> newList=new ArrayList<Participant>();
    	Iterator<Participant> it=list.iterator();
    	while (it.hasNext()) {
    		Participant curP=it.next();
			if (WFParticipantUtil.isBaseType(curP)){
				newList.add((Participant)curP.clone());
			}
			else{
			newList.addAll(expandSingleParticipantV6(wfProcInst,curP));
			}
		}
		return newList;
	}
    /**
     * Each joint ID list is resolved separately and all resulting children are appended to
     * retList, using the composite's own participant type.
     */
    private static void getCompositeParticipantV6(WFProcessInstInternal wfProcInst, Participant p, List<Participant> retList) throws WFServiceException{
    	String type=p.getParticipantType();
    	List<List<String>> idList=getJointparticipantIDListV6(wfProcInst, p.getParticipantID());
    	for (Iterator iterator = idList.iterator(); iterator.hasNext();) {
			List<String> list = (List<String>) iterator.next();
			getjointedChildren(retList, type, list);
		}
    } 
	private static void getjointedChildren(List<Participant> retList,
			String type, List<String> list1) {
		// A null answer from the OM service adds nothing.
		List<WFParticipant> wfpList=ServiceFactory.getOMService().getJointChildParticipant(type, list1);
		if (wfpList!=null){
			for(WFParticipant p:wfpList){
				retList.add(WFParticipantUtil.getParticipant(p));
			}
		}
	}
	private static void getJointedID(Participant p, List<Participant> retList,
			String type, List<String> list1) {
		
		Participant oneCompositParti=new Participant();
		oneCompositParti.setParticipantType(type);
		oneCompositParti.setParticipantName(p.getParticipantName());
		oneCompositParti.setParticipantID(ServiceFactory.getOMService().encodeJointID(type,list1));
		retList.add(oneCompositParti);
	}
    /**
     * Turns an ID such as "@{A}{B}" into joint ID lists: one list of candidate IDs per brace part,
     * crossed by getDescartes in part order.
     */
    private static List<List<String>> getJointparticipantIDListV6(WFProcessInstInternal wfProcInst,String IDStr) throws WFServiceException {
        if (!IDStr.startsWith("@")) {
            // raise error.
            throw new WFServiceException(21040520,new Object[]{IDStr});
        }
        // Skipping the "@" and switching the delimiters to the braces makes each token the text
        // between them, so "{A}{B}" gives A, then B.
        StringTokenizer st = new StringTokenizer(IDStr.substring(1));
        ArrayList<String> stuff = new ArrayList<String>();
        boolean first = true;
        while (st.hasMoreTokens()) {
            if (first) {
                first = false;
                stuff.add(st.nextToken("}{").substring(0));
                continue;
            }
            String id = st.nextToken("}{");
            stuff.add(id.endsWith("}") ? id.substring(0, id.length() - 2) : id);
        }
        List<List<String>> retArr = null;
        for(Iterator iter=stuff.iterator();iter.hasNext();){
            List<String> idArr=null;
            String stuffID=(String)iter.next();
            // An "@" part is treated as a reference only when a process instance is given; with a
            // null instance it falls through and is used as a literal ID.
            if ((null != wfProcInst) && stuffID.startsWith("@")) {
                if(stuffID.startsWith("@xml:")){
                    idArr=getIDSFromRelData4Dom(wfProcInst,stuffID.
                                                substring(5));
                    if(idArr.size()==0){
                        throw new WFServiceException("Can't find any ids by path:"+stuffID);
                    }
                }else{
                    // The whole part, "@" included, is the relative data key. A String value gives
                    // one ID and a List is used as the ID list; anything else, including a missing
                    // entry, raises error 21040521.
                    Object IDObj=wfProcInst.getProcessInstContext()
                    .getRelativeDataContextEntity()
                    .get(stuffID);
                    if(IDObj instanceof String){
                        idArr=new ArrayList<String>();
                        idArr.add((String)IDObj);
                    }else if(IDObj instanceof List){
                        idArr=(List)IDObj;
                    }else{
                        throw new WFServiceException(21040521);
                    }
                }
            } else if(stuffID.indexOf(",") > 0){
                // like 1001,1002,1003
                // make array
                StringTokenizer st1=new StringTokenizer(stuffID,",");
                idArr=new ArrayList<String>();
                if(st1.hasMoreTokens()){
                    idArr.add(st1.nextToken());
                    // do not support the multi-jointed participant;
                    // so just take the first value for joint;
                }
            }else {
                idArr=new ArrayList<String>();
                idArr.add(stuffID);
            }
            retArr=getDescartes(idArr,retArr);
        }
        return retArr;
    }

    /**
     * Builds every combination of the existing joint lists with one more ID, ordered by new ID
     * first and then by existing list, without changing either input. As in testGetDescartes,
     * [A1,A2,A3] on an empty target gives [[A1]]; adding [B1,B2] gives [[A1,B1],[A1,B2]]; adding
     * [C1,C2] then gives [[A1,B1,C1],[A1,B2,C1],[A1,B1,C2],[A1,B2,C2]].
     */
    private static List<List<String>> getDescartes(final List<String> srcArr,final List<List<String>> targetArr) {
        ArrayList<List<String>> rettargetArr=new ArrayList<List<String>>();
        if(targetArr==null||targetArr.size()==0){
            // the first loop;
            // just take the first id of srcArr;
            for(Iterator iter=srcArr.iterator();iter.hasNext();){
                String id=(String)iter.next();
                ArrayList<String> arr=new ArrayList<String>();
                arr.add(id);
                rettargetArr.add(arr);
                break;
            }
            return rettargetArr;
        }
        // An empty srcArr with a non-empty target yields no combinations.
        for(Iterator iter=srcArr.iterator();iter.hasNext();){
            String newID=(String)iter.next();
            for(Iterator iter1=targetArr.iterator();iter1.hasNext();){
                List<String> JointIDList=(List<String>)iter1.next();
                // composite id
                List<String> tempIDList=new ArrayList<String>();
                tempIDList.addAll(JointIDList);
                tempIDList.add(newID);
                rettargetArr.add(tempIDList);
            }
        }
        return rettargetArr;
    }

    /**
     * Prints each intermediate result of the getDescartes example.
     */
    public static void main(String[] args){
        testGetDescartes();
    }

    private static void testGetDescartes() {
        List<List<String>> targetArr=new ArrayList<List<String>>();
        List<String> a=new ArrayList<String>();
        a.add("A1");a.add("A2");a.add("A3");
        List<String> b=new ArrayList<String>();
        b.add("B1");b.add("B2");
        List<String> c=new ArrayList<String>();
        c.add("C1");c.add("C2");
        targetArr=getDescartes(a,targetArr);
        System.out.println(targetArr);
        targetArr=getDescartes(b,targetArr);
        System.out.println(targetArr);
        targetArr=getDescartes(c,targetArr);
        System.out.println(targetArr);
    }

    @Deprecated
    private static List<String> getIDSFromRelData4Dom(WFProcessInstInternal wfProcInst, String path) throws WFServiceException {
        // The path is evaluated from the root node of the instance's relative data DOM, and each
        // matched node's value becomes one ID, in node-list order.
        Element dataElem=wfProcInst.getProcessInstContext().getRelativeDataEntity4DOM().getRelativeDataNode("/");
        NodeList ndList;
        try {
            ndList = XML.findNodeList(dataElem, path);
        } catch (XMLException e) {
            e.printStackTrace();
            // The stack trace is printed, then the XML error is rethrown as a WFServiceException
            // naming the path.
            throw new WFServiceException(e,"can't find path:"+path);
        }
        ArrayList<String> al=new ArrayList<String>();
        for(int i=0;i<ndList.getLength();i++){
            al.add(XML.getNodeValue(ndList.item(i)));
        }
        return al;
    }

}
