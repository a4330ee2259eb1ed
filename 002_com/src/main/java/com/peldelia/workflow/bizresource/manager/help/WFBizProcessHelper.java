/*
 * Converts process definition data between the temporary definition record, the internal
 * definition record and the process VO returned to callers. It implements the helper interface
 * directly, so it carries its own list conversion and two-argument sync instead of inheriting
 * them. syncProperty merges one temporary record into another: the id and state fields are
 * filtered by sentinel values rather than by syncNull, and the catalog is always written. The
 * inst/info sync methods copy between internal and temporary records but never touch the process
 * definition id.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.ArrayList;
import java.util.List;

public class WFBizProcessHelper implements IWFBizResourceHelper {

	/**
	 * Each field is copied one to one, with the record's processChName going into the VO's
	 * processDefCHName.
	 */
	public WFBizResourceObject transformPO2VO(PersistentObject in) {
		WFBizProcessDef vo = new WFBizProcessDef();
		WFProcessDefineTemp po = (WFProcessDefineTemp) in;
		vo.setProcessDefID(po.getProcessDefID());
		vo.setProcessDefName(po.getProcessDefName());
		vo.setProcessDefCHName(po.getProcessChName());
		vo.setDescription(po.getDescription());
		vo.setCurrentState(po.getCurrentState());
		vo.setVersionSign(po.getVersionSign());
		vo.setVersionDesc(po.getVersionDesc());
		vo.setCurrentFlag(po.getCurrentFlag());
		vo.setCreateTime(po.getCreateTime());
		vo.setUpdateTime(po.getUpdateTime());
		vo.setOperator(po.getOperator());
		vo.setProcessDefOwner(po.getProcessDefOwner());
		vo.setPackageID(po.getPackageID());
		vo.setPackageName(po.getPackageName());
		vo.setHasActiveInstance(po.getHasActiveInstance());
		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setModifyState(po.getModifyState());
		return vo;
	}

	public PersistentObject transformVO2PO(WFBizResourceObject in) {
		WFBizProcessDef vo = (WFBizProcessDef) in;
		WFProcessDefineTemp po = new WFProcessDefineTemp();
		po.setProcessDefID(vo.getProcessDefID());
		po.setProcessDefName(vo.getProcessDefName());
		po.setProcessChName(vo.getProcessDefCHName());
		po.setDescription(vo.getDescription());
		po.setCurrentState(vo.getCurrentState());
		po.setVersionSign(vo.getVersionSign());
		po.setVersionDesc(vo.getVersionDesc());
		po.setCurrentFlag(vo.getCurrentFlag());
		po.setCreateTime(vo.getCreateTime());
		po.setUpdateTime(vo.getUpdateTime());
		po.setOperator(vo.getOperator());
		po.setProcessDefOwner(vo.getProcessDefOwner());
		po.setPackageID(vo.getPackageID());
		po.setPackageName(vo.getPackageName());
		po.setHasActiveInstance(vo.getHasActiveInstance());
		po.setCatalogUUID(vo.getCatalogUUID());
		po.setModifyState(vo.getModifyState());
		return po;
	}

	/**
	 * Merges a source temporary record into a target. Name, description, version, time, owner and
	 * package fields are copied when syncNull is true or when BizResourceUtil.isNotNull accepts
	 * the source value. The id, current state and catalog are handled separately below.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source,
			boolean syncNull) {
		WFProcessDefineTemp goalPO = (WFProcessDefineTemp) goal;
		WFProcessDefineTemp srcPO = (WFProcessDefineTemp) source;
		// -9223372036854775807L marks an unset id
		if(srcPO.getProcessDefID().longValue()!=-9223372036854775807L){
			goalPO.setProcessDefID(srcPO.getProcessDefID());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getProcessDefName())){
			goalPO.setProcessDefName(srcPO.getProcessDefName());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getProcessChName())){
			goalPO.setProcessChName(srcPO.getProcessChName());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getDescription())){
			goalPO.setDescription(srcPO.getDescription());
		}
		// -2147483647 marks an unset state
		if(srcPO.getCurrentState().intValue()!=-2147483647){
			goalPO.setCurrentState(srcPO.getCurrentState());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getVersionSign())){
			goalPO.setVersionSign(srcPO.getVersionSign());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getVersionDesc())){
			goalPO.setVersionDesc(srcPO.getVersionDesc());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getCurrentFlag())){
			goalPO.setCurrentFlag(srcPO.getCurrentFlag());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getCreateTime())){
			goalPO.setCreateTime(srcPO.getCreateTime());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getUpdateTime())){
			goalPO.setUpdateTime(srcPO.getUpdateTime());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getOperator())){
			goalPO.setOperator(srcPO.getOperator());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getProcessDefOwner())){
			goalPO.setProcessDefOwner(srcPO.getProcessDefOwner());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getPackageID())){
			goalPO.setPackageID(srcPO.getPackageID());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getPackageName())){
			goalPO.setPackageName(srcPO.getPackageName());
		}
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getHasActiveInstance())){
			goalPO.setHasActiveInstance(srcPO.getHasActiveInstance());
		}
		// The catalog is written on every call, even when syncNull is false. A null source catalog
		// becomes "-1", so this step never leaves a null catalog on the target.
		String catalogUUID = srcPO.getCatalogUUID();
		if (catalogUUID == null) {
			catalogUUID = "-1";
		}
		
		goalPO.setCatalogUUID(catalogUUID);
		if(syncNull || BizResourceUtil.isNotNull(srcPO.getModifyState())){
			goalPO.setModifyState(srcPO.getModifyState());
		}
	}

	/**
	 * Passes each record in order through transformPO2VO into a new list. An empty input gives an
	 * empty list, and the input list is not modified.
	 */
	public List<WFBizResourceObject> transformLsPO2VO(List<PersistentObject> poLs) {
		List<WFBizResourceObject> retLs = new ArrayList<WFBizResourceObject>();
		for(int i=0; i<poLs.size(); i++){
			PersistentObject po = poLs.get(i);
			retLs.add(transformPO2VO(po));
		}
		return retLs;
	}
	/**
	 * Follows the same pattern in the other direction, producing one new temporary record per VO
	 * in input order.
	 */
	public List<PersistentObject> transformLsVO2PO(List<WFBizResourceObject> voLs) {
		List<PersistentObject> retLs = new ArrayList<PersistentObject>();
		for(int i=0; i<voLs.size(); i++){
			WFBizResourceObject vo = voLs.get(i);
			retLs.add(transformVO2PO(vo));
		}
		return retLs;
	}

	/**
	 * Copies an internal definition into a temporary one. The target's process definition id is
	 * left as it was, and modifyState is reset to "0" regardless of the source.
	 */
	public void syncInst2Info(PersistentObject goal, PersistentObject source) {
		WFProcessDefineTemp goalPO = (WFProcessDefineTemp) goal;
		WFProcessDefineInternal srcPO = (WFProcessDefineInternal) source;
		goalPO.setProcessDefName(srcPO.getProcessDefName());
		goalPO.setProcessChName(srcPO.getProcessChName());
		goalPO.setDescription(srcPO.getDescription());
		goalPO.setCurrentState(srcPO.getCurrentState());
		goalPO.setVersionSign(srcPO.getVersionSign());
		goalPO.setVersionDesc(srcPO.getVersionDesc());
		goalPO.setCurrentFlag(srcPO.getCurrentFlag());
		goalPO.setCreateTime(srcPO.getCreateTime());
		goalPO.setUpdateTime(srcPO.getUpdateTime());
		goalPO.setOperator(srcPO.getOperator());
		goalPO.setProcessDefOwner(srcPO.getProcessDefOwner());
		goalPO.setPackageID(srcPO.getPackageID());
		goalPO.setPackageName(srcPO.getPackageName());
		goalPO.setHasActiveInstance(srcPO.getHasActiveInstance());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		goalPO.setModifyState("0");
	}
	/**
	 * Writes a temporary record's fields back into an internal definition; neither the id nor
	 * modifyState is written.
	 */
	public void syncInfo2Inst(PersistentObject goal, PersistentObject source) {
		WFProcessDefineInternal goalPO = (WFProcessDefineInternal) goal;
		WFProcessDefineTemp srcPO = (WFProcessDefineTemp) source;
		goalPO.setProcessDefName(srcPO.getProcessDefName());
		goalPO.setProcessChName(srcPO.getProcessChName());
		goalPO.setDescription(srcPO.getDescription());
		goalPO.setCurrentState(srcPO.getCurrentState());
		goalPO.setVersionSign(srcPO.getVersionSign());
		goalPO.setVersionDesc(srcPO.getVersionDesc());
		goalPO.setCurrentFlag(srcPO.getCurrentFlag());
		goalPO.setCreateTime(srcPO.getCreateTime());
		goalPO.setUpdateTime(srcPO.getUpdateTime());
		goalPO.setOperator(srcPO.getOperator());
		goalPO.setProcessDefOwner(srcPO.getProcessDefOwner());
		goalPO.setPackageID(srcPO.getPackageID());
		goalPO.setPackageName(srcPO.getPackageName());
		goalPO.setHasActiveInstance(srcPO.getHasActiveInstance());
		goalPO.setCatalogUUID(srcPO.getCatalogUUID());
	}

	public WFBizResourceObject transformPOInst2VO(PersistentObject in) {

		return null;
	}

	/**
	 * Delegates with syncNull false, so null source fields are skipped. The id, state and catalog
	 * rules of the three-argument form still apply.
	 */
	public void syncProperty(PersistentObject goal, PersistentObject source) {
		syncProperty(goal, source, false);
		
	}
}
