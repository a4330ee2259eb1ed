/*
 * Holds the related data of one process instance as an in-memory DOM document, which is parsed
 * from a string and serialized back to one, and lets callers read, write, replace and delete
 * values and nodes under the root's "data" element. Each public entity method first checks that
 * entityID is empty for process-level types. It then builds a path rooted at InstInfo/ProcInst,
 * DefInfo/ProcDef, or an ActInst/ActDef picked by id, and passes it to the inner helper. Each
 * write, replace or delete is wrapped in a Log that snapshots the whole document before and after
 * and reports both to logUpdate. setString must run before any other access, because document
 * starts null.
 */
package com.peldelia.workflow.service.das.model.entities.relatedata;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.commons.utility.XMLReaderFactory;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 该类的功能: 维护流程实例相关数据的XML文档,更新时记录日志
 */
public class WFProcessInstAttrEntity extends PersistentObject {
    /**
     * Types 0 and 1 are process-wide and require an empty entityID; types 2 and 3 select an
     * activity element by id. Any other value makes assemblePath throw.
     */
    public final static int ENTITY_TYPE_PROCINST = 0;

    public final static int ENTITY_TYPE_PROCDEF = 1;

    public final static int ENTITY_TYPE_ACTINST = 2;

    public final static int ENTITY_TYPE_ACTDEF = 3;

    /**
     * Attribute that setNode compares to decide whether an incoming element replaces an existing
     * sibling with the same tag.
     */
    public final static String LISTTYPE = "listType";

    public final static String LISTTYPE_PARTICIPANT = "Participant";

    public final static String LISTTYPE_PARTICIPANT_PATH = "list[@listType=\"" + LISTTYPE_PARTICIPANT + "\"]";

    public final static String LISTTYPE_NEXTACTIVITY = "NextActivity";

    public final static String LISTTYPE_NEXTACTIVITY_PATH = "list[@listType=\"" + LISTTYPE_NEXTACTIVITY + "\"]";

    public final static String SUBPROCESS_INSTANCE_IDS = "subProcessInstanceIDs"; // 作为相关数据的键名,存起任务所启动的子流程实例id列表.
                                                                                  // 以;号分开

    public final static String LISTTYPE_PARTICIPANT_SEQUENCE = "ParticipantSequence";

    /**
     * Built the same way as the Participant and NextActivity paths, with listType
     * "ParticipantSequence".
     */
    public final static String LISTTYPE_PARTICIPANT_SEQUENCE_PATH = "list[@listType=\""
            + LISTTYPE_PARTICIPANT_SEQUENCE + "\"]";

    /**
     * Key of this entity, returned by getKeyValue and passed to every helper call, though getDataE
     * does not use it to pick the document.
     */
    private long procInstID;

    /**
     * Parsed related-data XML. Every read, write and log snapshot goes through it, so it is null
     * until setString runs.
     */
    private Document document;

    /**
     * An inner-class instance, so it works directly on this entity's document field.
     */
    private AttrEntityHelp helper = new AttrEntityHelp();

    public WFProcessInstAttrEntity(long pid) {
        super();
        this.procInstID = pid;
        // Marked persistent from the start, so the Log checks depend only on isInCache.
        this.setPersistent(true);
    }

    public long getProcInstID() {
        return procInstID;
    }

    public void setString(String s) {
        try {
            // Replaces the whole document without a Log entry; any parse failure is rethrown
            // unchecked with the cause kept.
            this.document = XMLReaderFactory.parseString(s);
        } catch (Exception e) {
            throw new RuntimeException("XML ERROR", e);
        }
    }

    public String getString() {
        // Counterpart of setString; Log also uses this serialization to record before and after
        // states.
        return XML.node2String(document);

    }

    /**
     * 设置entity值
     * 
     * @param entityType
     * @param entityID
     * @param path
     * @param value
     * @throws WFServiceException
     */
    public void setEntityValue(int entityType, String entityID, String path, String value) throws WFServiceException {
        // Validation happens before the path is built, so a process-level call with a non-empty id
        // throws without touching the document.
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        if (isCorrectEntityID) {
            // Example: type 2, entityID "a1", path "name" gives
            // /InstInfo/ActInsts/ActInst[@id="a1"]/name, which the helper resolves relative to the
            // data element.
            String newPath = assemblePath(entityType, entityID, path);
            // The snapshot is taken before the write and compared after it; if setValue throws,
            // endLog is skipped and nothing is logged.
            Log log = new Log();
            log.beginLog();
            helper.setValue(procInstID, newPath, value);
            log.endLog();
        }
        else {
            throw new WFServiceException("setEntityValue: entityID=" + entityID + " set error, according to entityType= "
                    + entityType + " this entityID should be null!");
        }
    }

    /**
     * 获取Entity值
     * 
     * @param entityType
     * @param entityID
     * @param path
     * @return
     * @throws WFServiceException
     */
    public String getEntityValue(int entityType, String entityID, String path) throws WFServiceException {
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        // The empty default is never returned, because the false branch throws.
        String value = "";
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            // Reads change nothing, so there is no Log around them.
            value = helper.getValue(procInstID, newPath);

        }
        else {
            throw new WFServiceException("getEntityValue: entityID=" + entityID + " set error, accroring to entityType= "
                    + entityType + " this entityID should be null!");
        }
        return value;
    }

    /**
     * Same validation and path assembly as getEntityValue, but returns the element that the helper
     * finds instead of its text value.
     */
    public Element getEntityChildNode(int entityType, String entityID, String path) throws WFServiceException {
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            return helper.getNode(procInstID, newPath);
        }
        else {
            throw new WFServiceException("getEntityChildNode: entityID=" + entityID
                    + " set error, accroring to entityType= " + entityType + " this entityID should be null!");
        }
    }

    /**
     * 根据entityID和entityType，删除一个节点下的子节点
     * 
     * @param entityType
     * @param entityID
     * @param path
     * @throws WFServiceException
     */
    public void removeEntityChildNode(int entityType, String entityID, String path) throws WFServiceException {
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            // assemblePath always starts with "/", so this strip always applies:
            // "/InstInfo/ProcInst/x" becomes "InstInfo/ProcInst/x". As a result, the "/" case in
            // removeAttrDataHelp is never reached from here.
            if (newPath.startsWith("/")) {
                newPath = newPath.substring(1);
            }
            Log log = new Log();
            log.beginLog();
            helper.removeNode(procInstID, newPath);
            log.endLog();
        }
        else {
            throw new WFServiceException("removeEntityChildNode: entityID=" + entityID
                    + " set error, accroring to entityType= " + entityType + " this entityID should be null! ");
        }
    }

    /**
     * 设置相关数据节点。 设置成功后，该节点将会同entityType和entityID以及path组成的路径相结合
     * </p>
     * 
     * @param entityType
     * @param entityID
     * @param path
     * @param node
     * @throws WFServiceException
     */
    public void setEntityChildNode(int entityType, String entityID, String path, Element node)
            throws WFServiceException {
        // The null check comes before entityID validation, so a null node is rejected whatever the
        // type and id.
        if (node == null) {
            throw new WFServiceException("getEntityChildNode: node can't be null");
        }
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            Log log = new Log();
            log.beginLog();
            // setNode creates the parent path if it is missing, and drops an existing child that
            // has the same tag and listType before adding the copy.
            helper.setNode(procInstID, newPath, node);
            log.endLog();
        }
        else {
            throw new WFServiceException("setEntityChildNode: entityID=" + entityID
                    + " set error, accroring to entityType= " + entityType + " this entityID should be null! ");
        }
    }

    // -----------------------------------------------------------------------------------------------
    //
    // 工具方法
    //
    // -----------------------------------------------------------------------------------------------
    private static boolean isCorrectSettingEntityID(int entityType, String entityID) throws WFServiceException {
        // Only process-level types restrict the id; activity types accept any id, including the
        // empty string.
        if ((entityType == ENTITY_TYPE_PROCDEF || entityType == ENTITY_TYPE_PROCINST) && !entityID.equals("")) {
            // 在上面这种情况下，entityID必须为空
            return false;
        }
        return true;
    }

    /**
     * 根据entityType,entityID，生成复杂路径
     * 
     * @param entityType
     * @param entityID
     * @param path
     * @return
     * @throws WFServiceException
     */
    private static String assemblePath(int entityType, String entityID, String path) throws WFServiceException {
        // 如果初始化文件发生变化，下面路径也应该随之改变。
        String str_entityType_procInst = "InstInfo/ProcInst";
        // All four bases are relative to the data element and must match the layout of the
        // document loaded by setString.
        String str_entityType_procDef = "DefInfo/ProcDef";
        String str_entityType_actInsts = "InstInfo/ActInsts";
        String str_entityType_actDefs = "DefInfo/ActDefs";
        String newPath = "";
        // Each branch builds a base and returns at once; for activity types the entityID goes
        // literally into the attribute predicate.
        if (entityType == ENTITY_TYPE_PROCINST) {// 流程实例，和entityID无关
            newPath = "/" + str_entityType_procInst;
            return connectPath(newPath, path);
        }
        else if(entityType == ENTITY_TYPE_PROCDEF){// 流程定义，和entityID无关
            newPath = "/" + str_entityType_procDef;
            return connectPath(newPath, path);
        }
        else if (entityType == ENTITY_TYPE_ACTINST) {// 活动实例
            // Example: entityID "7" gives /InstInfo/ActInsts/ActInst[@id="7"].
            newPath = "/" + str_entityType_actInsts + "/ActInst[@id=\"" + entityID + "\"]";
            return connectPath(newPath, path);
        }
        else if(entityType == ENTITY_TYPE_ACTDEF){// 活动定义
            newPath = "/" + str_entityType_actDefs + "/ActDef[@id=\"" + entityID + "\"]";
            return connectPath(newPath, path);
        }
        else {
            // An entity type outside 0 to 3 gets here, and the error surfaces through every public
            // method before any lookup.
            throw new WFServiceException("entityType=" + entityType + " Set error");
        }

    }

    /**
     * 组合路径
     * 
     * @param newPath
     * @param oldPath
     * @return
     */
    private static String connectPath(String newPath, String oldPath) {
        // 容错处理，如果原path为空，则返回head
        if (StringUtil.isNull(oldPath) || oldPath.equals("/")) {
            // A path of "/" also maps to the base itself, so "/" addresses the whole entity node.
            return newPath;
        }
        // 容错处理， 如果oldPath的第一个字符不为/ ，用/把newPath和oldPath拼接起来
        if (oldPath.length() > 0 && oldPath.charAt(0) == '/') {// 容错，使得如果头部少/也能自动识别
            // Examples: base "/InstInfo/ProcInst" plus "/a" gives "/InstInfo/ProcInst/a"; plus
            // "a/b" gives "/InstInfo/ProcInst/a/b".
            return newPath + oldPath;
        }
        else {
            return newPath + "/" + oldPath;
        }
    }

    // -----------------------------------------------------------------------------------------------
    //
    //  日志
    //
    // -----------------------------------------------------------------------------------------------
    class Log {
        /**
         * Full serialized document before the change; it is set only when beginLog's condition
         * holds.
         */
        String oldValue;

        String newValue;

        void beginLog() {
            // The condition is checked again in endLog, so logging happens only when the entity is
            // in cache and persistent at both points.
            if (WFProcessInstAttrEntity.this.isInCache() && WFProcessInstAttrEntity.this.isPersistent()) {
                oldValue = XML.node2String(WFProcessInstAttrEntity.this.document);
            }
        }

        void endLog() {
            if (WFProcessInstAttrEntity.this.isInCache() && WFProcessInstAttrEntity.this.isPersistent()) {
                newValue = XML.node2String(WFProcessInstAttrEntity.this.document);
                // Both snapshots are reported under the property name "string", matching getString
                // and setString.
                WFProcessInstAttrEntity.this.logUpdate("string", oldValue, newValue);
            }
        }
    }

    /**
     * Helper is reusable component of entity bean
     */
    class AttrEntityHelp {

        /**
         * 在data节点下设置指定path节点的值
         * 
         * @param procInstID
         *            操作的数据对应的info实例
         * @param path
         *            操作的路径
         * @param value
         *            设置的值
         */
        public void setValue(long procInstID, String path, String value) throws WFServiceException {
            // The data element always comes from this entity's document, whatever procInstID is
            // passed.
            Element dataE = getDataE(procInstID);
            setAttrDataHelp(dataE, path, value);
        }

        public void setNode(long procInstID, String path, Element node) throws WFServiceException {

            // The null check follows getDataE, so a missing data element is reported before a null
            // node.
            Element dataE = getDataE(procInstID);
            if (node == null) {
                throw new WFServiceException("Node shouldn't be null");
            }
            Element parentElement;
            try {
                parentElement = (Element) XML.findSingleNode(dataE, path);
                // A missing parent path is created, so a node can be set on a path that does not
                // exist yet.
                if (parentElement == null) { // 自动创建path节点；
                    parentElement = (Element) XML.appendNode(dataE, path);
                }
            } catch (XMLException e) {
                throw new WFServiceException("XML Exception dataE=" + XML.node2String(dataE) + "  path=" + path
                        + "  node = " + XML.node2String(node));
            }
            // 如果已有同样listType的节点，则删除原来的
            Element oldNode = null;
            try {
                // Only children whose tag matches the incoming node are checked; the first one
                // whose non-blank listType equals the incoming listType is replaced. An incoming
                // node with no listType never matches, so it is appended next to any existing
                // ones.
                NodeList nodelist = XML.findNodeList(parentElement, node.getTagName());
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element cnode = (Element) nodelist.item(i);
                    if (StringUtil.isNotNullAndBlank(cnode.getAttribute(LISTTYPE))
                            && cnode.getAttribute(LISTTYPE).equals(node.getAttribute(LISTTYPE))) {
                        oldNode = cnode;
                        break;
                    }
                }
            } catch (XMLException e) {
                throw new WFServiceException("XMLException dataE=" + XML.node2String(dataE) + "  path=" + path
                        + "  node = " + XML.node2String(node));
            }
            if (oldNode != null) {
                oldNode.getParentNode().removeChild(oldNode);
            }
            // importNode makes a deep copy owned by this document, so node may come from another
            // document and is itself left unchanged.
            parentElement.appendChild((parentElement.getOwnerDocument()).importNode(node, true));

        }

        /**
         * 设置相关数据节点。 设置成功后，该节点将会同procInstID组成的路径相结合
         * </p>
         * 
         * @param procInstID
         *            操作的数据对应的info实例
         * @param path
         *            操作的路径
         * @param node
         *            追加的节点
         */
        public void appendNode(long procInstID, String path, Element node) throws WFServiceException {
            // Unlike setNode, this never removes existing siblings, so repeated calls add
            // duplicates.
            Element dataE = getDataE(procInstID);
            Element parentNode = null;
            if (node == null) {
                throw new WFServiceException("Node shouldn't be null");
            }
            // The lookup uses XML.getElement rather than findSingleNode, and a missing parent is
            // created before the append.
            parentNode = XML.getElement(dataE, path);
            if (parentNode == null) {// 若节点不存在，则自动创建。
                try {
                    parentNode = (Element) XML.appendNode(dataE, path);
                } catch (XMLException e1) {
                    e1.printStackTrace();
                }
            }
            parentNode.appendChild((parentNode.getOwnerDocument()).importNode(node, true));
        }

        /**
         * 将指定path路径的相关数据删除
         * 
         * @param procInstID
         *            操作的数据对应的info实例
         * @param path
         * 
         */
        public void removeNode(long procInstID, String path) throws WFServiceException {
            Element dataE = getDataE(procInstID);
            // Unlike the public entity methods, this call is not wrapped in a Log.
            removeAttrDataHelp(dataE, path);
        }

        /**
         * @param procInstID
         *            操作的数据对应的info实例
         * @param path
         *            操作的路径
         * @return 得到指定path路径的相关数据
         */
        public String getValue(long procInstID, String path) throws WFServiceException {
            Element dataE = getDataE(procInstID);
            String relData = getAttrDataHelp(dataE, path);
            return relData;
        }

        public Element getNode(long procInstID, String path) throws WFServiceException {
            Element dataE = getDataE(procInstID);
            try {
                // XML errors are wrapped in WFServiceException, with the data element and path
                // included for diagnosis.
                Element result_ele = (Element) XML.findSingleNode(dataE, path);
                return result_ele;
            } catch (XMLException e) {
                throw new WFServiceException("XML Exception dataE=" + XML.node2String(dataE) + "  path=" + path);
            }
        }

        /**
         * 得到文档根节点下的data节点Element对象
         * 
         * @param procInstID
         *            操作的data所对应的info的实例
         * @return 数据所在根节点Elemnet
         */
        public Element getDataE(long procInstID) throws WFServiceException {
            // 获得data节点
            Element procInstAttrE;
            try {

                // The lookup is scoped to the root's "data" child; it throws if data is absent,
                // and every helper path is relative to it.
                procInstAttrE = (Element) XML.findSingleNode(document.getDocumentElement(), "data");

            } catch (XMLException e) {
                throw new WFServiceException("Find data elment error:" + document.toString());
            }
            if (procInstAttrE == null) {
                throw new WFServiceException("data element is null:" + document.toString());
            }
            return procInstAttrE;
        }

        /**
         * 当前的set的工具类
         * 
         * @param dataE
         *            data根节点
         * @param path
         *            路径
         * @param value
         *            设置的值
         */
        private void setAttrDataHelp(Element dataE, String path, String value) throws WFServiceException {
            // The path is required; the null check comes before any XML access.
            if (StringUtil.isNull(path)) {
                throw new WFServiceException("setAttrData, path shouldn't be null");
            }
            try {
                XML.setNodeValue(dataE, path, value);
            } catch (XMLException e) {
                throw new WFServiceException(e, "XML Exception ,dataE=" + XML.node2String(dataE) + " path=" + path
                        + "  value=" + value);
            }
        }

        private void removeAttrDataHelp(Element dataE, String path) throws WFServiceException {
            if (StringUtil.isNull(path)) {
                throw new WFServiceException("removeAttrData, path shouldn't be null");
            }
            // "/" clears every child of data, keeping the data element itself; any other path goes
            // to XML.removeNodes.
            if (path.equals("/")) {
                XML.removeAllChild(dataE);
            }
            else {
                try {
                    XML.removeNodes(dataE, path);
                } catch (XMLException e) {
                    throw new WFServiceException(e, "XMLException dataE=" + XML.node2String(dataE) + "  path=" + path);
                }
            }
        }

        /**
         * 当前的get的工具类
         * 
         * @param dataE
         *            data根节点
         * @param path
         *            路径根据字段名得到它的值
         * @return 传入的path所在节点的值
         */
        private String getAttrDataHelp(Element dataE, String path) throws WFServiceException {
            // Returns whatever XML.getNodeValue yields for the path; only XML errors are wrapped.
            if (StringUtil.isNull(path)) {
                throw new WFServiceException("getAttrData, path shouldn't be null");
            }
            try {
                String attrData = XML.getNodeValue(dataE, path);
                return attrData;
            } catch (XMLException e) {
                throw new WFServiceException(e, "XML Exception ,dataE=" + XML.node2String(dataE) + " path=" + path);
            }
        }
    }

    /**
     * This entity is not loaded from a result set; calling this throws unchecked.
     */
    public void setValueFromResultSet(ResultSet resultSet) throws SQLException {
        throw new RuntimeException("Can't call it");
    }

    /**
     * No table name is provided; calling this throws unchecked.
     */
    public String getTableName() {
        throw new RuntimeException("Can't call it");
    }

    @Override
    public Object getKeyValue() {
        // The key is the process instance id, boxed as a Long.
        return new Long(this.procInstID);
    }

	@Override
	public DataObject convert2DataObject() {
		// No SDO form is produced; callers receive null.
		return null;
	}

	@Override
	public WFUserObject getUserObject() {
		// No user object is exposed; callers receive null.
		return null;
	}

}
