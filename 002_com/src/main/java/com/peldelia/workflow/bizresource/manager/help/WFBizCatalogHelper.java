/*
 * Converts business-catalog data between the WFBizCatalog value object and the persistent
 * WFBizCatalogInfo, and copies fields between two WFBizCatalogInfo records. transformPO2VO maps
 * the stored fields, then swaps in a localized name from ResourceMessageUtil for reserved catalog
 * UUIDs. transformVO2PO does not undo that swap, so a converted VO written back carries the
 * localized name. syncProperty follows the ignorenull rule, except that the order ID is guarded by
 * a sentinel instead.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

/**
 * 业务分类 helper 类
 *
 */
public class WFBizCatalogHelper extends WFBizResourceHelperBasic{

	public WFBizResourceObject transformPO2VO(PersistentObject in){
		WFBizCatalog vo = new WFBizCatalog();
		WFBizCatalogInfo po = (WFBizCatalogInfo)in;

		vo.setCatalogUUID(po.getCatalogUUID());
		vo.setCatalogName(po.getCatalogName());
		vo.setDemo(po.getDemo());
		vo.setIsLeaf(po.getIsLeaf());
		vo.setOrderID(po.getOrderID());
		vo.setParentCatalogUUID(po.getParentCatalogUUID());
		vo.setSeq(po.getSeq());
		vo.setUptTime(po.getUptTime());
		//获得资源文件中的国际化字符串
		if(isDefaultCatalog(vo.getCatalogUUID())){
			vo.setCatalogName(ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.DefaultBusinessCatalog"));
		}
		else if("1".equals(vo.getCatalogUUID())){
			vo.setCatalogName(ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.DomainBusinessCatalog"));
		} 
		else if("0".equals(vo.getCatalogUUID())){
			vo.setCatalogName(ResourceMessageUtil.getResourceMessage("WFBizCatalogManager.GlobalBusinessCatalog"));
		}
		
		return vo;
	}
	
	/**
	 * Tolerates null: a null UUID returns false because the literal is the receiver of equals.
	 */
	public static boolean isDefaultCatalog(String catalogUUID){
		return "-1".equals(catalogUUID)||"99999".equals(catalogUUID); 
	}
	

	public PersistentObject transformVO2PO(WFBizResourceObject in){
		WFBizCatalog vo = (WFBizCatalog)in;
		WFBizCatalogInfo po = new WFBizCatalogInfo();
		po.setCatalogUUID(vo.getCatalogUUID());
		po.setCatalogName(vo.getCatalogName());
		po.setDemo(vo.getDemo());
		po.setIsLeaf(vo.getIsLeaf());
		po.setOrderID(vo.getOrderID());
		po.setParentCatalogUUID(vo.getParentCatalogUUID());
		po.setSeq(vo.getSeq());
		po.setUptTime(vo.getUptTime());

		return po;
	}
	
	public void syncProperty(PersistentObject goal,PersistentObject source , boolean ignorenull){
		WFBizCatalogInfo goalPO=(WFBizCatalogInfo)goal;
		WFBizCatalogInfo srcPO=(WFBizCatalogInfo)source;

		if(ignorenull || srcPO.getCatalogUUID()!=null){
			goalPO.setCatalogUUID(srcPO.getCatalogUUID());
		}
		if(ignorenull || srcPO.getCatalogName()!=null){
			goalPO.setCatalogName(srcPO.getCatalogName());
		}
		if(ignorenull || srcPO.getDemo()!=null){
			goalPO.setDemo(srcPO.getDemo());
		}
		if(ignorenull || srcPO.getIsLeaf()!=null){
			goalPO.setIsLeaf(srcPO.getIsLeaf());
		}
		// The order ID is compared with -2147483647 instead of null and ignores ignorenull; any
		// other value overwrites the goal's order ID.
		if(srcPO.getOrderID()!=-2147483647){
			goalPO.setOrderID(srcPO.getOrderID());
		}
		if(ignorenull || srcPO.getParentCatalogUUID()!=null){
			goalPO.setParentCatalogUUID(srcPO.getParentCatalogUUID());
		}
		if(ignorenull || srcPO.getSeq()!=null){
			goalPO.setSeq(srcPO.getSeq());
		}
		if(ignorenull || srcPO.getUptTime()!=null){
			goalPO.setUptTime(srcPO.getUptTime());
		}
	}
	
	/**
	 * No-op; the goal is not modified.
	 */
	public void syncInst2Info(PersistentObject goal,PersistentObject source) {
		
	}
	
	/**
	 * No-op; the goal is not modified.
	 */
	public void syncInfo2Inst(PersistentObject goal,PersistentObject source) {
		
	}
	
	/**
	 * Returns null for every input.
	 */
	public WFBizResourceObject transformPOInst2VO(PersistentObject po) {
		return null; 
	}

}
