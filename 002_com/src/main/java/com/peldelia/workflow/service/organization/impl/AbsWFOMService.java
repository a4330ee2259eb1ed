/*
 * Loads participant type definitions from participantTypes.xml into static arrays shared by all
 * subclasses. It serves them as ParticipantType objects and as default agent scopes. The
 * constructor reads the file, then isCorrectType checks that prefixes and codes are distinct and
 * non-blank and that exactly one type is the leaf. Only then does it fill the arrays, with
 * setOtherAttributes deriving the rest. isCorrectScope runs next, because it needs the code list
 * just set. Index i refers to the same type in every array, in document order, and subclasses
 * supply getParentParticipants for getDefaultAgentScope.
 */
package com.peldelia.workflow.service.organization.impl;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbsWFOMService {

    /**
     * One character per type: the first character of its prefix attribute.
     */
    public static char[] prefix; // 参与者类型前缀
    public static String[] code; // 参与者类型编码
    /**
     * All codes joined with a trailing comma, such as "dept,pos,user,". Membership tests call
     * indexOf on this string, so any substring of it counts as found.
     */
    private static String codeString; // 参与者类型编码（逗号分隔的字符串形式）
    public static String[] displayName; // 参与者类型名称
    public static String[] description; // 参与者类型描述
    public static boolean[] showAtRootArea; // 是否在部门树根节点加载其下的参与者
    public static int[] priority; // 树节点的顺序号
    public static boolean[] leafParticipant; // 是否是当前流程定义树的末级参与者
    public static ArrayList<List<String>> juniorParticipantTypeCodes; // 当该类型为非末级参与者类型时，其下级参与者类型的编码。当该类型为末级参与者类型时，该字段为null。
    public static boolean[] jointParticipantType; // 是否为联合参与者类型
    public static ArrayList<List<String>> jointTypeCodeList; // 形成该类型联合参与者的其他参与者类型的code，仅联合参与者类型有效
    private static boolean isCorrectParticipantTypes = false;
    public static String leafType; // 末级参与者类型（code）
    public static String[] defaultAgentScope; // 默认代理范围的参与者类型编码
    /**
     * Number of types, taken from the length of the code list; it bounds every per-type loop.
     */
    private static int numParTypes;
    /**
     * Static, and replaced on each constructor call. setOtherAttributes queries it directly
     * instead of taking a parameter.
     */
    private static Document doc;

    public AbsWFOMService() throws WFOMException {
        try {
            // A read failure is only printed, and doc keeps the value set by an earlier instance,
            // if any.
            doc = readXml();
        } catch (WFOMException e) {
            e.printStackTrace();

        }
        // Valid settings are checked only once per class load; errors are printed and thrown
        // before the flag is set, so invalid settings are checked again by later instances.
        if (isCorrectParticipantTypes == true) {

        } else {
            try {
                // isCorrectType must run first, because it sets code and codeString, which
                // isCorrectScope reads.
                if (!isCorrectType(doc)) {
                    throw new WFOMException(
                        "The set of prefix or code or leafParticipant in participantTypes.xml is incorrect.");
                }
            } catch (WFOMException e1) {
                e1.printStackTrace();
                throw e1;
            }
            try {
                if (!isCorrectScope(doc)) {
                    throw new WFOMException(
                        "The set of defaultAgentScope in participantTypes.xml is incorrect.");
                }
            } catch (WFOMException e) {
                e.printStackTrace();
                throw e;
            }
            isCorrectParticipantTypes = true;
        }
    }

    /**
     * Joint types whose code list resolved to null (fewer than two valid codes) are left out.
     * Every other type becomes one ParticipantType, in array order.
     */
    public List<ParticipantType> getParticipantTypes() {
        List<ParticipantType> ptype = new ArrayList<ParticipantType>();
        for (int i = 0; i < numParTypes; i++) {
            ParticipantType temp = new ParticipantType();
            if (jointParticipantType[i] == false || jointTypeCodeList.get(i) != null) {
                temp.setPrefix(prefix[i]);
                temp.setCode(code[i]);
                temp.setDisplayName(displayName[i]);
                temp.setDescription(description[i]);
                temp.setShowAtRootArea(showAtRootArea[i]);
                temp.setPriority(priority[i]);
                temp.setLeafParticipant(leafParticipant[i]);
                temp.setJuniorParticipantTypeCodes(juniorParticipantTypeCodes.get(i));
                temp.setJointParticipantType(jointParticipantType[i]);
                temp.setJointTypeCodeList(jointTypeCodeList.get(i));
                ptype.add(temp);
            }
        }
        return ptype;
    }

    /**
     * Asks the subclass for the leaf participant's parents at each scope type, in scope order, and
     * concatenates the lists.
     */
    public List<WFParticipant> getDefaultAgentScope(String leafparticipantID) {
        // 结果集
        List<WFParticipant> wfp = null;
        // The result stays null until some lookup returns a non-null list. A caller therefore gets
        // null, not an empty list, when every lookup returns null or the scope is empty.
        boolean isinitial = false;
        for (int i = 0; i < defaultAgentScope.length; i++) {
            List<WFParticipant> parentpts = getParentParticipants(leafType, leafparticipantID,
                defaultAgentScope[i]);
            if (parentpts != null) {// 此处暂定为当有属性defaultAgentScope有值没查到父部门，此末级参与者不能获取父部门名单
                if (isinitial == false) {
                    wfp = new ArrayList<WFParticipant>();
                    isinitial = true;
                }
                wfp.addAll(parentpts);
            }
        }
        return wfp;
    }

    public abstract List<WFParticipant> getParentParticipants(String leafTypeCode,
        String leafParticipantId, String agentScopeCode);

    /**
     * The path is user.dir followed by env/config/participantTypes.xml. A parse error is printed
     * and then reported as "doc is null".
     */
    private Document readXml() throws WFOMException {
        Document doc = null;
        String sep = File.separator;
        try {
            doc = XML.parseFile(System.getProperty("user.dir") + sep + "env" + sep + "config"
                + sep + "participantTypes.xml");
        } catch (XMLException e) {
            e.printStackTrace();
        }
        if (doc == null) {
            throw new WFOMException("doc is null");
        }
        return doc;
    }

    private boolean isCorrectType(Document doc) throws WFOMException {
        NodeList ptl = null;
        try {
            // An XMLException is printed and treated as if no nodes were found.
            ptl = XML.findNodeList(doc.getDocumentElement(), "participantTypeList/participantType");
        } catch (XMLException e) {
            e.printStackTrace();
        }
        if (ptl == null || ptl.getLength() == 0) {
            throw new WFOMException("The node of participantType don't exist!");
        } else {
            // 前缀的情况
            String pf = getAttributes(ptl, "prefix");
            // For example, prefix attributes "D", "Pos" and blank give "D,Pos, ," and split to
            // ["D","Pos"," "]. Keeping only first characters gives ["D","P"," "], which
            // isExclusive rejects because of the blank.
            String[] apf = pf.split(",");
            for (int i = 0; i < apf.length; i++) {
                apf[i] = apf[i].substring(0, 1);
            }
            if (!isExclusive(apf)) {
                return false;
            } else {
                // 参与者类型编码的情况
                String cd = getAttributes(ptl, "code");
                String[] acd = cd.split(",");
                if (!isExclusive(acd)) {
                    return false;
                } else {
                    // 末级参与者的情况
                    String lp = getAttributes(ptl, "leafParticipant");
                    // Exactly one leaf is required: the first indexOf must find "true" and a
                    // second search after it must not. "false,true,false," passes, while
                    // "true,true," fails, as does a list with no "true".
                    int n = lp.indexOf("true");
                    if (n != -1) {
                        int m = lp.indexOf("true", n + "true".length());
                        if (m != -1) {
                            return false;
                        } else {
                            // The arrays are assigned only after all three checks pass, so a
                            // failed check leaves earlier values in place.
                            prefix = new char[apf.length];
                            for (int i = 0; i < apf.length; i++) {
                                prefix[i] = apf[i].toCharArray()[0];
                            }
                            code = acd;
                            codeString = cd;
                            numParTypes = code.length;
                            String[] leafp = lp.split(",");
                            leafParticipant = new boolean[leafp.length];
                            for (int j = 0; j < leafp.length; j++) {
                                if ("true".equals(leafp[j])) {
                                    leafParticipant[j] = true;
                                } else {
                                    leafParticipant[j] = false;
                                }
                            }
                            // leafType is the code at the single true position.
                            for (int i = 0; i < leafp.length; i++) {
                                if ("true".equals(leafp[i])) {
                                    leafType = code[i];
                                    break;
                                }
                            }
                            // Depends on numParTypes, code and leafParticipant having been set
                            // above.
                            setOtherAttributes(ptl);
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    private void setOtherAttributes(NodeList ptl) {
        // Each attribute list lines up by index with code, because getAttributes writes a blank
        // for every missing attribute.
        String[] t1 = getAttributes(ptl, "displayName").split(",");
        displayName = new String[numParTypes];
        String[] t2 = getAttributes(ptl, "description").split(",");
        description = new String[numParTypes];
        String[] t3 = getAttributes(ptl, "showAtRootArea").split(",");
        showAtRootArea = new boolean[numParTypes];
        String[] t4 = getAttributes(ptl, "priority").split(",");
        int t = 1;
        priority = new int[numParTypes];
        String[] t5 = getAttributes(ptl, "jointParticipantType").split(",");
        jointParticipantType = new boolean[numParTypes];
        for (int i = 0; i < numParTypes; i++) {
            // A blank display name or description falls back to the type code.
            if (" ".equals(t1[i])) {
                displayName[i] = code[i];
            } else {
                displayName[i] = t1[i];
            }
            if (" ".equals(t2[i])) {
                description[i] = code[i];
            } else {
                description[i] = t2[i];
            }
            // Without an explicit true or false, a leaf type is hidden at the root. A non-leaf
            // type is shown only if its jointParticipantType attribute is the literal "false", so
            // a blank joint attribute also hides it.
            if ("true".equals(t3[i])) {
                showAtRootArea[i] = true;
            } else if ("false".equals(t3[i])) {
                showAtRootArea[i] = false;
            } else {
                if (leafParticipant[i] == true) {
                    showAtRootArea[i] = false;
                } else if ("false".equals(t5[i])) {
                    showAtRootArea[i] = true;
                } else {
                    showAtRootArea[i] = false;
                }
            }
            // Non-numeric priorities get 1, 2, 3 and so on, in order of appearance. For example,
            // "5", blank and "x" yield 5, 1 and 2, since the blank is " " and fails the
            // digits-only pattern.
            if (isNumeric(t4[i])) {
                priority[i] = Integer.parseInt(t4[i]);
            } else {
                priority[i] = t;
                t++;
            }
            if ("true".equals(t5[i])) {
                jointParticipantType[i] = true;
            } else {
                jointParticipantType[i] = false;
            }
        }
        // Filled with add(index, element) in index order, so position j always matches type j;
        // leaf types hold null.
        juniorParticipantTypeCodes = new ArrayList<List<String>>(numParTypes);
        for (int j = 0; j < numParTypes; j++) {
            if (leafParticipant[j] == false) {
                NodeList jptc = null;
                List<String> tp = new ArrayList<String>();
                try {
                    // The XPath selects this type's juniorParticipantTypeCodes children by their
                    // code attribute.
                    jptc = XML.findNodeList(doc.getDocumentElement(),
                        "participantTypeList/participantType[@code=\"" + code[j]
                            + "\"]/juniorParticipantTypeCodes");
                } catch (XMLException e1) {
                    e1.printStackTrace();
                }
                // With no child elements, the only junior type is the leaf type.
                if (jptc == null || jptc.getLength() == 0) {
                    tp.add(leafType);
                } else {
                    int l = jptc.getLength();
                    int n = 0;
                    for (int i = 0; i < l; i++) {
                        String temp = jptc.item(i).getTextContent().trim();
                        // Blank or unknown codes are skipped, and only when all l entries are
                        // skipped (n reaches l) is the leaf type added. For example, three unknown
                        // codes give [leafType], while one valid code out of three gives just that
                        // one.
                        if ("".equals(temp) || codeString.indexOf(temp) == -1) {
                            n++;
                            if (n == l) {
                                tp.add(leafType);
                            }
                        } else {
                            tp.add(temp);
                        }
                    }
                }
                juniorParticipantTypeCodes.add(j, tp);
            } else {
                juniorParticipantTypeCodes.add(j, null);
            }
        }
        jointTypeCodeList = new ArrayList<List<String>>(numParTypes);
        for (int p = 0; p < numParTypes; p++) {
            // Non-joint types get null here, keeping the index aligned.
            if (jointParticipantType[p] == false) {
                jointTypeCodeList.add(p, null);
            } else {
                NodeList jtc = null;
                List<String> tp = new ArrayList<String>();
                try {
                    jtc = XML.findNodeList(doc.getDocumentElement(),
                        "participantTypeList/participantType[@code=\"" + code[p]
                            + "\"]/jointTypeCodeList/jointTypeCode");
                } catch (XMLException e) {

                    e.printStackTrace();
                }
                // 联合参与者类型至少需要两个有效的类型编码
                if (jtc == null || jtc.getLength() == 0 || jtc.getLength() == 1) {
                    tp = null;
                } else {
                    int l = jtc.getLength();
                    int n = 0;
                    for (int i = 0; i < l; i++) {
                        String temp = jtc.item(i).getTextContent().trim();
                        // Counts invalid entries. Once fewer than two valid ones can remain (l - n
                        // < 2), tp becomes null and stays null, since n only grows. For example,
                        // three codes with one unknown keep the other two, while two unknown give
                        // null.
                        if ("".equals(temp) || codeString.indexOf(temp) == -1) {
                            n++;
                            if (l - n < 2) {
                                tp = null;
                            }
                        } else {
                            if (l - n < 2) {
                                tp = null;
                            } else {
                                tp.add(temp);
                            }
                        }
                    }
                }
                jointTypeCodeList.add(p, tp);
            }
        }
    }

    /**
     * Reads the defaultAgentScope/participantTypeCodes elements and checks them against
     * codeString, which isCorrectType set.
     */
    private boolean isCorrectScope(Document doc) throws WFOMException {
        String cd = codeString;
        NodeList ptcl = null;
        try {
            ptcl = XML.findNodeList(doc.getDocumentElement(),
                "defaultAgentScope/participantTypeCodes");
        } catch (XMLException e1) {
            e1.printStackTrace();
        }
        // No elements, or only blank ones, put every type code in scope.
        if (ptcl == null || ptcl.getLength() == 0) {
            defaultAgentScope = code;
            return true;
        }
        String ptclvalue = "";
        int m = ptcl.getLength();
        int t = 0;
        for (int i = 0; i < m; i++) {
            String temp = ptcl.item(i).getTextContent().trim();
            if ("".equals(temp)) {
                t++;
                if (t == m) {
                    defaultAgentScope = code;
                    return true;
                }
            } else {
                // A non-blank entry not found in codeString fails the whole check. Blank entries
                // mixed with valid ones are skipped.
                if (cd.indexOf(temp) == -1) {
                    return false;
                } else {
                    ptclvalue = ptclvalue + temp + ",";
                }
            }
        }
        // For example, entries "pos" and "dept" build "pos,dept," and split to ["pos","dept"].
        defaultAgentScope = ptclvalue.split(",");
        return true;
    }

    /**
     * Joins one attribute across all nodes with a trailing comma, writing " " for missing or blank
     * values so positions stay aligned. split then drops only the trailing empty piece. For
     * example, values "a", "" and "c" give "a, ,c," and split to ["a"," ","c"].
     */
    private String getAttributes(NodeList nl, String attrName) {
        String attrs = "";
        for (int i = 0; i < nl.getLength(); i++) {
            String t = ((Element) nl.item(i)).getAttribute(attrName);
            if ("".equals(t.trim())) {
                t = " ";
            }
            attrs = attrs + t + ",";
        }
        return attrs;
    }

    /**
     * True only when the array is non-empty, has no " " entry and has no duplicates. A single
     * non-blank entry passes, because the loops do not run.
     */
    private boolean isExclusive(String[] a) {
        int m = a.length;
        if (m == 0) {
            return false;
        } else if (m == 1 && " ".equals(a[0])) {
            return false;
        } else {
            for (int i = 0; i < m - 1; i++) {
                for (int j = i + 1; j < m; j++) {
                    if (a[i].equals(a[j]) || " ".equals(a[i])) {
                        return false;
                    }
                }
            }
            if (" ".equals(a[m - 1])) {

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Requires a full match of digits only; an empty string also matches.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

}
