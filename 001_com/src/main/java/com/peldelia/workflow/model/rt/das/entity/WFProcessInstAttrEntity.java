/*
 * Holds one process instance's attribute data as an XML DOM document and reads and edits it
 * through XPath-style paths. setString must run first, because document starts null and every
 * helper call starts from its root's data child. Each public entity method checks the entityID
 * against the entity type, then builds an absolute path from a fixed section for that type plus
 * the caller's relative path, then hands it to the inner AttrEntityHelp. The three mutating
 * methods sit between Log.beginLog and Log.endLog. Those calls snapshot the serialized document
 * before and after the edit and report both to logUpdate.
 */
package com.peldelia.workflow.model.rt.das.entity;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import commonj.sdo.DataObject;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 流程实例数据实体
 * 
 */
public class WFProcessInstAttrEntity extends PersistentObject {

    public static final int ENTITY_TYPE_PROCINST = 0;

    public static final int ENTITY_TYPE_PROCDEF = 1;

    public static final int ENTITY_TYPE_ACTINST = 2;

    public static final int ENTITY_TYPE_ACTDEF = 3;

    /**
     * Attribute name for tagging list elements; the _PATH constants are path steps that select a
     * list element by that attribute's value.
     */
    public static final String LISTTYPE = "listType";

    public static final String LISTTYPE_PARTICIPANT = "Participant";

    public static final String LISTTYPE_PARTICIPANT_PATH = "list[@listType=\"Participant\"]";

    public static final String LISTTYPE_NEXTACTIVITY = "NextActivity";

    public static final String LISTTYPE_NEXTACTIVITY_PATH = "list[@listType=\"NextActivity\"]";

    public static final String SUBPROCESS_INSTANCE_IDS = "subProcessInstanceIDs";

    public static final String LISTTYPE_PARTICIPANT_SEQUENCE = "ParticipantSequence";

    public static final String LISTTYPE_PARTICIPANT_SEQUENCE_PATH = "list[@listType=\"ParticipantSequence\"]";

    /**
     * Set once in the constructor and returned as the persistence key. The helper methods receive
     * it but find their data only through this object's own document.
     */
    private long procInstID;

    /**
     * Null until setString parses a value; every read and write goes to its root's data child.
     */
    private Document document;

    /**
     * Non-static inner helper, so it shares this entity's document.
     */
    private AttrEntityHelp helper = new AttrEntityHelp();

    /**
     * ProcessInstAttrEntity 的构造函数。
     * 
     * @param pid
     */
    public WFProcessInstAttrEntity(long pid) {
        this.procInstID = pid;
        // Marks the entity persistent so that Log records changes once the entity is also in the
        // cache.
        super.setPersistent(true);
    }

    public long getProcInstID() {
        return this.procInstID;
    }

    /**
     * Replaces the whole document in one step without going through Log; a parse failure becomes
     * an unchecked RuntimeException.
     */
    public void setString(String s) {
        try {
            this.document = XML.parseString(s);
        }
        catch (XMLException e) {
            throw new RuntimeException("XML ERROR", e);
        }
    }

    public String getString() {
        return XML.node2String(this.document);
    }

    public void setEntityValue(int entityType, String entityID, String path, String value)
            throws WFServiceException {
        // For types 0 and 1, a non-empty entityID fails here and a null entityID throws
        // NullPointerException from equals.
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            Log log = new Log();
            log.beginLog();
            helper.setValue(this.procInstID, newPath, value);
            log.endLog();
        }
        else {
            throw new WFServiceException("setEntityValue: entityID=" + entityID + " 设置错误，按该entityType="
                    + entityType + "的设置，此entityID应该为空！");
        }
    }

    /**
     * Read-only, so there is no Log around it; the initial "" is always replaced by the helper's
     * result or the method throws.
     */
    public String getEntityValue(int entityType, String entityID, String path)
            throws WFServiceException {
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        String value = "";
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            value = helper.getValue(this.procInstID, newPath);

        }
        else {
            throw new WFServiceException("getEntityValue: entityID=" + entityID + " 设置错误，按该entityType="
                    + entityType + "的设置，此entityID应该为空！");
        }
        return value;
    }

    /**
     * Returns the element that XML.findSingleNode matches under data, which may be null when
     * nothing matches.
     */
    public Element getEntityChildNode(int entityType, String entityID, String path)
            throws WFServiceException {
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            return helper.getNode(this.procInstID, newPath);
        }
        else {
            throw new WFServiceException("getEntityChildNode: entityID=" + entityID
                    + " 设置错误，按该entityType=" + entityType + "的设置，此entityID应该为空！");
        }

    }

    /**
     * A relative path of null or "/" collapses to the section itself. For example, type 0 with
     * path "/" removes every node matching /InstInfo/ProcInst.
     */
    public void removeEntityChildNode(int entityType, String entityID, String path)
            throws WFServiceException {
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            Log log = new Log();
            log.beginLog();
            helper.removeNode(this.procInstID, newPath);
            log.endLog();
        }
        else {
            throw new WFServiceException("removeEntityChildNode: entityID=" + entityID
                    + " 设置错误，按该entityType=" + entityType + "的设置，此entityID应该为空！");
        }
    }

    public void setEntityChildNode(int entityType, String entityID, String path, Element node)
            throws WFServiceException {
        // The null check comes before the entityID check, so a null node is rejected for any
        // entity type.
        if (node == null)
            throw new WFServiceException("getEntityChildNode: node can't be null");
        boolean isCorrectEntityID = isCorrectSettingEntityID(entityType, entityID);
        if (isCorrectEntityID) {
            String newPath = assemblePath(entityType, entityID, path);
            Log log = new Log();
            log.beginLog();
            helper.setNode(this.procInstID, newPath, node);
            log.endLog();
        }
        else {
            throw new WFServiceException("setEntityChildNode: entityID=" + entityID
                    + " 设置错误，按该entityType=" + entityType + "的设置，此entityID应该为空！");
        }
    }

    /**
     * Never throws despite its signature. Types 2 and 3, and unknown types, always pass here;
     * unknown types are rejected later in assemblePath.
     */
    private static boolean isCorrectSettingEntityID(int entityType, String entityID)
            throws WFServiceException {
        if ((entityType == ENTITY_TYPE_PROCDEF || entityType == ENTITY_TYPE_PROCINST)
                && !entityID.equals(""))
            return false;
        else
            return true;
    }

    private static String assemblePath(int entityType, String entityID, String path)
            throws WFServiceException {
        String str_entityType_procInst = "InstInfo/ProcInst";
        String str_entityType_procDef = "DefInfo/ProcDef";
        String str_entityType_actInsts = "InstInfo/ActInsts";
        String str_entityType_actDefs = "DefInfo/ActDefs";
        String newPath = "";
        if (entityType == ENTITY_TYPE_PROCINST) {
            newPath = "/" + str_entityType_procInst;
            return WFProcessInstAttrEntity.connectPath(newPath, path);
        }
        else if (entityType == ENTITY_TYPE_PROCDEF) {
            newPath = "/" + str_entityType_procDef;
            return WFProcessInstAttrEntity.connectPath(newPath, path);
        }
        else if (entityType == ENTITY_TYPE_ACTINST) {
            newPath = "/" + str_entityType_actInsts + "/ActInst[@id=\"" + entityID + "\"]";
            return WFProcessInstAttrEntity.connectPath(newPath, path);
        }
        else if (entityType == ENTITY_TYPE_ACTDEF) {
            newPath = "/" + str_entityType_actDefs + "/ActDef[@id=\"" + entityID + "\"]";
            return WFProcessInstAttrEntity.connectPath(newPath, path);
        }
        else {
            throw new WFServiceException("entityType=" + entityType + "设置错误！");
        }
    }

    /**
     * Joins the two paths with exactly one slash. With base "/InstInfo/ProcInst", an old path that
     * StringUtil.isNull accepts, or "/", gives the base. "/x" gives "/InstInfo/ProcInst/x", and so
     * does "x".
     */
    private static String connectPath(String newPath, String oldPath) {
        if (StringUtil.isNull(oldPath) || oldPath.equals("/")) {
            return newPath;
        }
        else if (oldPath.length() > 0 && oldPath.charAt(0) == '/') {
            return newPath + oldPath;
        }
        else {
            return newPath + "/" + oldPath;
        }
    }

    /**
     * Records one edit as a before/after pair of full serialized documents. beginLog must run
     * before endLog, because endLog reports the oldValue that beginLog captured.
     */
    class Log {
        String oldValue;

        String newValue;

        void beginLog() {
            // Serializes only when the change will be reported, so entities that are not cached or
            // not persistent pay no serialization cost.
            if (isInCache() && isPersistent()) {
                this.oldValue = XML.node2String(WFProcessInstAttrEntity.this.document);
            }
        }

        void endLog() {
            if (isInCache() && isPersistent()) {
                this.newValue = XML.node2String(WFProcessInstAttrEntity.this.document);
                // Reports both snapshots under the key "string".
                WFProcessInstAttrEntity.this.logUpdate("string", this.oldValue, this.newValue);
            }
        }
    }

    class AttrEntityHelp {

        public void setValue(long procInstID, String path, String value) throws WFServiceException {
            Element dataE = this.getDataE(procInstID);
            this.setAttrDataHelp(dataE, path, value);
        }

        /**
         * Finds the element at path, creating it if absent, and then replaces at most one existing
         * child that has the same tag name as node. The node is added as a copy.
         */
        public void setNode(long procInstID, String path, Element node) throws WFServiceException {
            Element dataE = this.getDataE(procInstID);
            if (null == node) {
                throw new WFEngineException("Node shouldn't be null");
            }
            Element parentElement = null;
            try {

                parentElement = (Element) XML.findSingleNode(dataE, path);
                if (null == parentElement) {
                    parentElement = (Element) XML.appendNode(dataE, path);
                }
            }
            catch (XMLException e) {
                throw new WFEngineException("XML Exception dataE=" + XML.node2String(dataE)
                        + "  path=" + path + "  node = " + XML.node2String(node));
            }
            Element old_ele;
            try {
                // The tag name is used as a path relative to the parent, so only the first
                // matching child is found and removed.
                old_ele = (Element) XML.findSingleNode(parentElement, node.getTagName());
            }
            catch (XMLException e2) {
                throw new WFEngineException("XMLException dataE=" + XML.node2String(dataE)
                        + "  path=" + path + "  node = " + XML.node2String(node));
            }
            if (null != old_ele)
                old_ele.getParentNode().removeChild(old_ele);
            // importNode makes a deep copy owned by this document; DOM does not allow a node from
            // another document to be appended directly. The caller's node stays unchanged.
            parentElement.appendChild(parentElement.getOwnerDocument().importNode(node, true));
        }

        /**
         * Unlike setNode, this adds the copy next to any existing children that share its tag. It
         * uses XML.getElement to locate the parent and creates the parent when none is found.
         */
        public void appendNode(long procInstID, String path, Element node) throws WFServiceException {

            Element dataE = this.getDataE(procInstID);
            Element parentNode = null;
            if (null == node) {
                throw new WFEngineException("Node shouldn't be null");

            }

            parentNode = XML.getElement(dataE, path);
            if (null == parentNode) {
                try {
                    parentNode = (Element) XML.appendNode(dataE, path);
                }
                catch (XMLException e1) {
                    e1.printStackTrace();
                }
            }
            parentNode.appendChild(parentNode.getOwnerDocument().importNode(node, true));
        }

        /**
         * The path "/" here clears every child of data; see removeAttrDataHelp.
         */
        public void removeNode(long procInstID, String path) throws WFServiceException {
            Element dataE = this.getDataE(procInstID);
            this.removeAttrDataHelp(dataE, path);
        }

        public String getValue(long procInstID, String path) throws WFServiceException {
            Element dataE = this.getDataE(procInstID);
            String relData = this.getAttrDataHelp(dataE, path);
            return relData;
        }

        public Element getNode(long procInstID, String path) throws WFServiceException {
            Element dataE = getDataE(procInstID);
            Element result_ele = null;
            try {
                result_ele = (Element) XML.findSingleNode(dataE, path);
            }
            catch (XMLException e3) {
                throw new WFEngineException("XML Exception dataE=" + XML.node2String(dataE)
                        + "  path=" + path);
            }
            return result_ele;
        }

        /**
         * Looks only for the root's direct data child, never using procInstID. A missing data
         * element or an XML error becomes a WFEngineException.
         */
        public Element getDataE(long procInstID) throws WFEngineException {
            Element procInstAttrE = null;
            try {
                procInstAttrE = (Element) XML.findSingleNode(document.getDocumentElement(), "data");
            }
            catch (XMLException e1) {
                throw new WFEngineException("Find data elment error:"
                        + document.toString());
            }
            if (null == procInstAttrE) {
                throw new WFEngineException("data element is null:"
                        + document.toString());
            }
            return procInstAttrE;
        }

        private void setAttrDataHelp(Element dataE, String path, String value)
                throws WFServiceException {

            // Rejects paths that StringUtil.isNull accepts before touching the DOM. XML errors are
            // rethrown with the data element, path and value in the message.
            if (StringUtil.isNull(path)) {
                throw new WFEngineException("setAttrData, path shouldn't be null");
            }

            try {
                XML.setNodeValue(dataE, path, value);
            }
            catch (XMLException e) {
                throw new WFEngineException(e, "XML Exception ,dataE="
                        + XML.node2String(dataE) + " path=" + path + "  value=" + value);
            }
        }

        private void removeAttrDataHelp(Element dataE, String path) throws WFEngineException {

            if (StringUtil.isNull(path)) {
                throw new WFEngineException("removeAttrData, path shouldn't be null");
            }

            // "/" clears all children of data but keeps the data element itself; any other path
            // removes every node it matches.
            if (path.equals("/")) {
                XML.removeAllChild(dataE);
            }
            else {
                try {
                    XML.removeNodes(dataE, path);
                }
                catch (XMLException e) {
                    throw new WFEngineException(e, "XMLException dataE="
                            + XML.node2String(dataE) + "  path=" + path);
                }
            }
        }

        private String getAttrDataHelp(Element dataE, String path) throws WFEngineException {

            // Same path guard as the setter; the value comes from XML.getNodeValue.
            if (StringUtil.isNull(path)) {
                throw new WFEngineException("getAttrData, path shouldn't be null");
            }

            try {
                String attrData = XML.getNodeValue(dataE, path);
                return attrData;
            }
            catch (XMLException e) {
                throw new WFEngineException(e, "XML Exception ,dataE="
                        + XML.node2String(dataE) + " path=" + path);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldelia.workflow.model.rt.das.base.PersistentObject#
     * getKeyValue()
     */
    public Object getKeyValue() {
        // The key is the process-instance ID boxed as a Long.
        return new Long(procInstID);
    }

    public void setValueFromResultSet(ResultSet resultSet) throws SQLException {
        // Both persistence hooks throw RuntimeException when called; this entity has no result-set
        // mapping or table name of its own.
        throw new RuntimeException("Can't call it");

    }

    public String getTableName() {
        throw new RuntimeException("Can't call it");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldelia.workflow.model.rt.das.base.PersistentObject#
     * convert2DataObject ()
     */
    public DataObject convert2DataObject() {
        // Has no SDO or user-object form; both conversions return null.
        return null;
    }

    public WFUserObject getUserObject() {
        return null;
    }
}
