/*
 * Performs create, update, delete, query, move and copy on business resource objects and answers
 * each call with a WFBizResponse instead of throwing. Each call goes through a helper chosen by
 * the VO, which converts between the VO and its persistent object, and through the data access
 * service. The hooks canInsertAbstract, canDelete and the after-handlers all return success here;
 * a subclass can override them to veto or extend an operation. The list methods begin a
 * TransactionService transaction and run the single-item method for each element. They then commit
 * or roll back depending on the final response's success flag. Reference lookups run two fixed SQL
 * queries over the relation table, one with user type "01" and one with "02".
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.manager.DBUtil;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResourceUnit;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.UUIDGenerator;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WFBizCommResourceBasic extends WFBizResourceBasic {

	/**
	 * Parameters bind in this order: user type, resource UUID, resource type. Rows are rule
	 * instances whose UUID matches the relation's user code.
	 */
	private static final String queryRuleSQL = "select distinct i.BUSIRULEUUID,i.BUSIRULENAME from WFBIZ_RES_RELATION r,WFBIZ_RULE_INST i where r.USERCODE = i.BUSIRULEUUID and r.USERTYPE =? and r.RESUUID=? and r.RESTYPE=?";

	/**
	 * Relations are joined to process definitions by process name and version sign. The bind order
	 * is the same as queryRuleSQL, so isExistReferences can reuse one parameter list by changing
	 * only the first slot.
	 */
	private static final String queryFlowSQL = "select distinct r.USERCODE,r.USERVERSION,f.processChName,f.processDefID from WFBIZ_RES_RELATION r,"
		+ "WFProcessDefine f where r.USERCODE = f.processDefName and r.USERVERSION = f.versionSign "
		+ "and  r.USERTYPE =? and r.RESUUID=? and r.RESTYPE=?";

	/**
	 * Assigned by either constructor. Every method here logs caught errors through it with code
	 * 40000.
	 */
	private WFTraceLogger logger = null;

	/**
	 * Default constructor;
	 */
	public WFBizCommResourceBasic() {

		logger = WFTraceLogger.getWFTraceLogger(WFBizCommResourceBasic.class);
	}

	/**
	 * Constructor with a given logger.
	 * 
	 * @param log logger
	 */
	public WFBizCommResourceBasic(WFTraceLogger log) {

		this.logger = log;
	}

	/**
	 * Judge whether the resource info can be inserted.
	 * 
	 * @param vo VO type
	 * @return response Response
	 */
	public WFBizResponse canInsertAbstract(WFBizResourceObject vo) {

		// Allows every insert, move and copy. If a subclass makes this fail, it blocks the insert
		// branch of saveVO, moveResource and copyResource before any data access happens.
		WFBizResponse bizResponse = new WFBizResponse();
		bizResponse.setSuccess(true);
		return bizResponse;
	}

	/**
	 * Delete a resource info.
	 * 
	 * @param vo VO type
	 * @return response Response
	 */
	protected WFBizResponse deleteVO(WFBizResourceObject vo){

		// A veto from canDelete returns before any conversion or data access takes place. This
		// method does not begin or end a transaction itself; deleteVOList wraps calls to it in
		// one.
		WFBizResponse response = canDelete(vo);
		if (!response.isSuccess()) {
			return response;
		}
		try {
			PersistentObject curPO = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
			IBizResourceDataAccessService server = WFServiceFactory.getService(IBizResourceDataAccessService.class);
			// A false result becomes a failure message. A true result hands control to
			// delAfterHandler, whose response replaces the current one.
			boolean oflag = server.removeBizResource(curPO);
			if (oflag) {
				response = delAfterHandler(vo);
			} else
				response.setFailureMsg("Remove BizResource is fail!");
		} catch (Exception e) {
			// Every exception, including one from the helper lookup, is turned into a failure
			// response, so callers such as deleteVOList only see the success flag.
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Delete something after deleting.
	 * 
	 * @param vo VO type
	 * @return response Response
	 */
	protected WFBizResponse delAfterHandler(WFBizResourceObject vo){

		WFBizResponse response = new WFBizResponse();
		response.setSuccess(true);
		return response;
	}

	/**
	 * Judge the resource info if can be remove.
	 * 
	 * @param vo VO type
	 * @return response Response
	 */
	protected WFBizResponse canDelete(WFBizResourceObject vo){

		WFBizResponse response = new WFBizResponse();
		response.setSuccess(true);
		return response;
	}

	/**
	 * Expand VO
	 * 
	 * @param vo VO type
	 * @param poClass PO Class
	 * @return response Response
	 */
	protected WFBizResponse expandVO(WFBizResourceObject vo, Class poClass){

		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			// The record is loaded by the VO's primary key and poClass, then converted back by the
			// helper chosen from the argument. The response therefore carries the object built
			// from the stored record, not the argument.
			PersistentObject po = service.findBizResourceByResourceID(vo.getPKValue(), poClass);
			WFBizResourceObject info = WFBizResourceHelperFactory.getHelper(vo).transformPO2VO(po);
			response.setSuccessResponse(info);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Expand VO 4 Inst
	 * 
	 * @param vo VO type
	 * @param poClass PO Class
	 * @return response Response
	 */
	protected WFBizResponse expandVO4Inst(WFBizResourceObject vo, Class poClass){

		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			PersistentObject po = service.findBizResourceByResourceID(vo.getPKValue(), poClass);
			// Same lookup as expandVO, but uses the instance variant of the PO-to-VO conversion.
			WFBizResourceObject info = WFBizResourceHelperFactory.getHelper(vo).transformPOInst2VO(po);
			response.setSuccessResponse(info);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Remove VO 4 Inst
	 * 
	 * @param po PO
	 * @return response Response
	 */
	protected WFBizResponse removeVO4Inst(PersistentObject po){

		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			// The boolean from removeBizResource is ignored, so success is reported whenever no
			// exception is thrown. deleteVO, by contrast, checks that result.
			service.removeBizResource(po);
			response.setSuccess(true);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Query Resource Info.
	 * 
	 * @param vo VO type
	 * @param pg PageCond
	 * @return response Response
	 */
	protected WFBizResponse queryVO(WFBizResourceObject vo, PageCond pg){

		WFBizResponse response = new WFBizResponse();
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			PersistentObject po = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
			// The VO converted to a PO serves as the query example. The same PageCond object
			// passed in is returned in the extend slot with the converted list.
			List poList = service.findBeanList(po, pg, null);
			List result = WFBizResourceHelperFactory.getHelper(vo).transformLsPO2VO(poList);
			response.setSuccessResponse(result);
			response.setExtend(pg);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Save/Update VO.
	 * 
	 * @param vo VO type
	 * @param poClass PO Class
	 * @return response Response
	 */
	protected WFBizResponse saveVO(WFBizResourceObject vo, Class poClass){

		// The default mode generates a new primary key when the VO has none.
		return saveVO(vo, poClass, true);
	}

	/**
	 * Save/Update VO.
	 * 
	 * @param vo VO type
	 * @param poClass PO Class
	 * @param createPIDFlag whether a new primary key is generated on insert
	 * @return response Response
	 */
	protected WFBizResponse saveVO(WFBizResourceObject vo, Class poClass, boolean createPIDFlag){

		WFBizResponse response = new WFBizResponse();
		try {
			IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
			// This condition picks the branch. Insert happens when createPIDFlag is false, or when
			// it is true and the key is empty by isNull; anything else is an update. Example: flag
			// true with key "abc" updates; flag false with key "abc" inserts using "abc" as the
			// key.
			if ((createPIDFlag && isNull(vo.getPKValue())) || !createPIDFlag) {
				WFBizResponse preResp = canInsertAbstract(vo);
				if (!preResp.isSuccess()) {
					// The message is prefixed with the key only when the VO has one.
					String msg = (vo.getPKValue() == null) ? WFBizResponse.MSG_DB_RecordExist() : vo.getPKValue()
						+ WFBizResponse.MSG_DB_RecordExist();
					response.setFailureMsg(msg);
					// This return comes before any transaction begins, so the commit and rollback
					// at the end are skipped.
					return response;
				}
				if (createPIDFlag) {
					// The key is set before conversion so the inserted PO carries it. The VO keeps
					// this key even if the insert later fails and is rolled back.
					vo.setPKValue(UUIDGenerator.gen());
				}
				PersistentObject insertPO = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
				// The transaction begins only after validation and conversion, just before the
				// write.
				WFServiceFactory.getService(TransactionService.class).begin();
				boolean oflag1 = service.insertBizResource(insertPO);
				// saveAfterHandler runs only when the insert reports true. Its response then
				// decides between commit and rollback.
				if (oflag1)
					response = saveAfterHandler(vo);
			} else {
				PersistentObject curPO = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
				// The update writes the stored record, not a fresh PO. The VO's values are synced
				// onto the loaded object with syncProperty's third argument set to true, and that
				// object is then written.
				PersistentObject selPO = service.findBizResourceByResourceID(vo.getPKValue(), poClass);
				WFBizResourceHelperFactory.getHelper(vo).syncProperty(selPO, curPO, true);
				WFServiceFactory.getService(TransactionService.class).begin();
				boolean oflag2 = service.updateBizResource(selPO);
				if (oflag2)
					response = saveAfterHandler(vo);

			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		// Commit or rollback follows the final success flag, which can come from an after-handler
		// or from the catch block. On success the response carries the VO, including any key
		// generated above.
		if (response.isSuccess()) {
			response.setSuccessResponse(vo);
			WFServiceFactory.getService(TransactionService.class).commit();
		} else {
			WFServiceFactory.getService(TransactionService.class).rollback();
		}
		return response;
	}

	/**
	 * Handle something after saving.
	 * 
	 * @param vo VO type
	 * @return response Response
	 */
	protected WFBizResponse saveAfterHandler(WFBizResourceObject vo){

		WFBizResponse response = new WFBizResponse();
		response.setSuccess(true);
		return response;
	}

	/**
	 * Delete List<VO>.
	 * 
	 * @param voList List<VO>
	 * @return response Response
	 */
	protected WFBizResponse deleteVOList(List<WFBizResourceObject> voList){

		WFBizResponse response = new WFBizResponse();
		// The whole list shares one transaction. The loop stops at the first failing item, and
		// that item's response is returned and drives the rollback. Items deleted before it are
		// undone with it.
		WFServiceFactory.getService(TransactionService.class).begin();
		try {
			for (WFBizResourceObject vo : voList) {
				response = deleteVO(vo);
				if (!response.isSuccess())
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		if (response.isSuccess()) {
			WFServiceFactory.getService(TransactionService.class).commit();
		} else {
			WFServiceFactory.getService(TransactionService.class).rollback();
		}
		return response;
	}

	/**
	 * Move Resource Info into P-catalog.
	 * 
	 * @param voList List
	 * @param catalog Parent Catalog ID
	 * @return response Response
	 */
	protected WFBizResponse moveResource(List voList, String catalog, Class poClass){

		WFBizResponse response = new WFBizResponse();
		WFServiceFactory.getService(TransactionService.class).begin();
		for (Object obj : voList) {
			WFBizResourceObject vo = (WFBizResourceObject) obj;
			// The caller's objects are changed in memory. Items before a failure keep the new
			// catalog even after rollback; items after it are never touched.
			vo.setCatalogUUID(catalog);
			WFBizResponse resp = moveResource(vo, poClass);
			if (!resp.isSuccess()) {
				// On failure the response carries the offending VO together with the per-item
				// message.
				response.setFailureResponse(vo, resp.getMsg());
				break;
			} else {
				response.setSuccess(true);
			}
		}
		if (response.isSuccess()) {
			WFServiceFactory.getService(TransactionService.class).commit();
		} else {
			WFServiceFactory.getService(TransactionService.class).rollback();
		}
		return response;
	}

	/**
	 * Move Resource Info into P-catalog.
	 * 
	 * @param vo VO
	 * @param poClass Class
	 * @return response Response
	 */
	protected WFBizResponse moveResource(WFBizResourceObject vo, Class poClass){

		// Moving is checked with the same gate as inserting.
		WFBizResponse response = canInsertAbstract(vo);
		if (!response.isSuccess()) {
			return response;
		}
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			// The stored record is loaded by key, and the VO's values (including the new catalog)
			// are synced onto it with the two-argument syncProperty before it is written back. The
			// update's boolean is ignored; moveAfterHandler's response decides the outcome.
			PersistentObject srcpo = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
			PersistentObject poinfo = service.findBizResourceByResourceID(vo.getPKValue(), poClass);
			WFBizResourceHelperFactory.getHelper(vo).syncProperty(poinfo, srcpo);
			service.updateBizResource(poinfo);
			response = moveAfterHandler(vo);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Handle something after moving.
	 * 
	 * @param vo VO type
	 * @return response Response
	 */
	protected WFBizResponse moveAfterHandler(WFBizResourceObject vo){

		WFBizResponse response = new WFBizResponse();
		response.setSuccess(true);
		return response;
	}

	/**
	 * Copy Resource Info into P-catalog.
	 * 
	 * @param voList List
	 * @param catalog Parent Catalog ID
	 * @return response Response
	 */
	protected WFBizResponse copyResource(List voList, String catalog, Class poClass){

		// Same transaction and stop-at-first-failure handling as the list form of moveResource,
		// but each item is copied instead of moved.
		WFBizResponse response = new WFBizResponse();
		WFServiceFactory.getService(TransactionService.class).begin();
		for (Object obj : voList) {
			WFBizResourceObject vo = (WFBizResourceObject) obj;
			vo.setCatalogUUID(catalog);
			WFBizResponse resp = copyResource(vo, poClass);
			if (!resp.isSuccess()) {
				response.setFailureResponse(vo, resp.getMsg());
				break;
			} else {
				response.setSuccess(true);
			}
		}
		if (response.isSuccess()) {
			WFServiceFactory.getService(TransactionService.class).commit();
		} else {
			WFServiceFactory.getService(TransactionService.class).rollback();
		}
		return response;
	}

	/**
	 * Copy Resource Info into P-catalog.
	 * 
	 * @param vo VO
	 * @param poClass Class
	 * @return response Response
	 */
	protected WFBizResponse copyResource(WFBizResourceObject vo, Class poClass){

		WFBizResponse response = canInsertAbstract(vo);
		if (!response.isSuccess()) {
			return response;
		}
		IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			// The old key is kept so the source record can be loaded and passed to
			// copyAfterHandler. The VO receives a new UUID, so the copy becomes a separate record.
			String oldPK = vo.getPKValue();
			vo.setPKValue(UUIDGenerator.gen());
			PersistentObject po = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
			// The loaded source object itself becomes the copy. The VO's values, including the new
			// key and catalog, are synced onto it and that object is inserted.
			PersistentObject poinfo = service.findBizResourceByResourceID(oldPK, poClass);
			if (vo instanceof WFBizRule) {
				// The rule name is read before syncing, so the source name can be matched in the
				// rule text after poinfo takes the copy's name.
				String ruleName = ((WFBizRuleInfo) poinfo).getBusiRuleName();
				WFBizResourceHelperFactory.getHelper(vo).syncProperty(poinfo, po);
				service.insertBizResource(poinfo);
				// The rule text is loaded by the old key and, after rewriting, stored under the
				// new key.
				String ruleClob = service.loadRuleInfoString(oldPK);
				// rule names are matched and substituted literally
				String regex = Pattern.quote("<ruleName>" + ruleName + "</ruleName>");
				String replacement = Matcher.quoteReplacement("<ruleName>" + ((WFBizRuleInfo) poinfo).getBusiRuleName() + "</ruleName>");
				// Only the first occurrence is replaced. Example: source named A and copy named B
				// turns "<ruleName>A</ruleName>" into "<ruleName>B</ruleName>"; if the names are
				// equal the text is unchanged.
				ruleClob = ruleClob.replaceFirst(regex, replacement);
				service.updateRuleInfoString(vo.getPKValue(), ruleClob);
			} else {
				WFBizResourceHelperFactory.getHelper(vo).syncProperty(poinfo, po);
				service.insertBizResource(poinfo);
			}
			response = copyAfterHandler(vo, oldPK);
		} catch (BizResDataAccessException e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Handle something after copying.
	 * 
	 * @param vo VO type
	 * @param oldPK primary key of the source resource
	 * @return response Response
	 */
	protected WFBizResponse copyAfterHandler(WFBizResourceObject vo, String oldPK){

		WFBizResponse response = new WFBizResponse();
		response.setSuccess(true);
		return response;
	}

	/**
	 * Judge whether there are any relations of the resource.
	 * 
	 * @param uuid String
	 * @param type String
	 * @return WFBizResponse WFBizResponse
	 */
	public WFBizResponse isExistReferences(String uuid, String type){

		WFBizResponse response = new WFBizResponse();
		List<String> params = new ArrayList<String>();
		try {
			// Fixed indexes match the bind order of both queries. The flow check runs first with
			// "01", and the rule check with "02" runs only when no flow relation exists. Success
			// is set only when either relation is found.
			params.add(0, "01");
			params.add(1, uuid);
			params.add(2, type);
			boolean hasflowrels = DBUtil.isExistResult(WFBizCommResourceBasic.queryFlowSQL, params);
			if (hasflowrels) {
				response.setSuccess(true);
			} else {
				params.set(0, "02");
				boolean hasrulerels = DBUtil.isExistResult(WFBizCommResourceBasic.queryRuleSQL, params);
				if (hasrulerels) {
					response.setSuccess(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Get relations of the resource.
	 * 
	 * @param uuid String
	 * @param type String
	 * @return WFBizResponse WFBizResponse
	 */
	protected WFBizResponse getReferences(String uuid, String type){

		WFBizResponse response = new WFBizResponse();
		try {
			List frels = getRels4Flow(uuid, type);
			List rrels = getRels4Rule(uuid, type);
			response.setSuccessResponse(frels);
			response.setExtend(rrels);
			// The count encodes which kinds of relation exist: 0 none, 1 flow only, 2 rule only, 3
			// both. It is returned as text in the success message, with flow units in the result
			// and rule units in the extend slot.
			int count = 0;
			if (frels.size() > 0)
				count = count + 1;
			if (rrels.size() > 0)
				count = count + 2;
			response.setSuccessMsg("" + count);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}

	/**
	 * Get relations of the flow resource.
	 * 
	 * @param uuid String
	 * @param type String
	 * @return List List
	 * @throws Exception
	 */
	protected List getRels4Flow(String uuid, String type) throws Exception{

		List<WFBizResourceUnit> flowrels = new ArrayList<WFBizResourceUnit>();
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			conn = DBUtil.getConnection();
			stat = conn.prepareStatement(WFBizCommResourceBasic.queryFlowSQL);
			stat.setString(1, "01");
			stat.setString(2, uuid);
			stat.setString(3, type);
			rs = stat.executeQuery();
			// Each row yields a process node parented by "flow" with the user code as id, plus a
			// version node parented by that user code. Together they form a two-level tree.
			while (rs.next()) {
				WFBizResourceUnit unit = new WFBizResourceUnit();
				unit.setId(rs.getString("USERCODE"));
				unit.setName(rs.getString("PROCESSCHNAME") + "(" + rs.getString("USERCODE") + ")");
				unit.setPid("flow");
				WFBizResourceUnit subunit = new WFBizResourceUnit();
				subunit.setId(rs.getString("USERVERSION"));
				subunit.setName(rs.getString("USERVERSION"));
				subunit.setPid(rs.getString("USERCODE"));
				// The process node is skipped when the list already contains an equal unit, but
				// every version node is added. Example: rows (P, v1) and (P, v2) give P, v1, v2
				// when the two P units compare equal.
				if (!flowrels.contains(unit)) {
					flowrels.add(unit);
				}
				flowrels.add(subunit);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and rethrown. getReferences catches it and turns it into a
			// failure response.
			throw e;
		} finally {
			try {
				// All three resources go to DBUtil.close, including any still null because an
				// earlier step failed. A close failure is only printed and does not replace the
				// result or the rethrown exception.
				DBUtil.close(conn, stat, rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return flowrels;
	}

	/**
	 * Get relations of the rule resource.
	 * 
	 * @param uuid String
	 * @param type String
	 * @return List List
	 * @throws Exception
	 */
	protected List getRels4Rule(String uuid, String type) throws Exception{

		List<WFBizResourceUnit> rulerels = new ArrayList<WFBizResourceUnit>();
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			conn = DBUtil.getConnection();
			stat = conn.prepareStatement(WFBizCommResourceBasic.queryRuleSQL);
			stat.setString(1, "02");
			stat.setString(2, uuid);
			stat.setString(3, type);
			rs = stat.executeQuery();
			// Rule relations form a flat list, each unit parented by "rule".
			while (rs.next()) {
				WFBizResourceUnit unit = new WFBizResourceUnit();
				unit.setId(rs.getString("BUSIRULEUUID"));
				unit.setName(rs.getString("BUSIRULENAME"));
				unit.setPid("rule");
				rulerels.add(unit);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				DBUtil.close(conn, stat, rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rulerels;
	}

	/**
	 * Notice workflow the data is changed;
	 * 
	 * @param uuid resource ID
	 * @param type resource type
	 * @return response Response
	 */
	protected WFBizResponse noticeProcessChange(String uuid, String type){

		WFBizResponse response = new WFBizResponse();
		try {
			// The response's success flag mirrors the utility's boolean, and the result carries
			// the resource ID either way.
			boolean isNotice = BizResourceUtil.noticeProcessChange(uuid, type);
			response.setSuccess(isNotice);
			response.setResult(uuid);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, e);
			response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
		}
		return response;
	}
}
