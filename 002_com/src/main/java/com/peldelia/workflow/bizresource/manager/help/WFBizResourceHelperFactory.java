/*
 * Keeps a static registry that maps concrete VO and persistent-entity classes to the helper that
 * converts that kind of business resource, filled once when the class is loaded. Callers pass
 * either side of a pair, such as WFBizRule or WFBizRuleInfo, to getHelper and get back the
 * matching helper. Both classes of a pair map to helpers of the same type, but each is registered
 * as its own instance. Lookup uses the exact runtime class of the argument.
 */
package com.peldelia.workflow.bizresource.manager.help;

import com.peldelia.bps.data.WFBizCalendar;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.bps.data.WFBizVar;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalendardetail;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalepartiRelationVO;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalepartiVO;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarDetail;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiView;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.HashMap;
import java.util.Map;

public class WFBizResourceHelperFactory {

	/**
	 * Raw map keyed by Class with helper values; getHelper casts each value on the way out, so a
	 * value of another type would fail there with ClassCastException.
	 */
	private static Map helperMaps = new HashMap();

	static {
		// Runs registerHelpers when the class is loaded, so the map is filled before any getHelper
		// call reads it.
		WFBizResourceHelperFactory.registerHelpers();
	}

	/**
	 * 注册业务映射帮助类
	 */
	public static void registerHelpers() {

		// Each put creates a fresh helper; calling this method again replaces every entry with new
		// instances rather than adding duplicates, because HashMap.put overwrites by key.
		helperMaps.put(WFBizCatalog.class, new WFBizCatalogHelper());
		helperMaps.put(WFBizCatalogInfo.class, new WFBizCatalogHelper());

		helperMaps.put(WFBizCalendar.class, new WFBizCalendarHelper());
		helperMaps.put(WFBizCalendarInfo.class, new WFBizCalendarHelper());

		helperMaps.put(WFBizHumantask.class, new WFBizHumantaskHelper());
		helperMaps.put(WFBizHumantaskInfo.class, new WFBizHumantaskHelper());

		helperMaps.put(WFBizOperation.class, new WFBizOperationHelper());
		helperMaps.put(WFBizOperationInfo.class, new WFBizOperationHelper());

		helperMaps.put(WFBizVar.class, new WFBizVarHelper());
		helperMaps.put(WFBizVarInfo.class, new WFBizVarHelper());

		helperMaps.put(WFBizRule.class, new WFBizRuleHelper());
		helperMaps.put(WFBizRuleInfo.class, new WFBizRuleHelper());

		helperMaps.put(WFBizProcessDef.class, new WFBizProcessHelper());
		helperMaps.put(WFProcessDefineTemp.class, new WFBizProcessHelper());
		
		helperMaps.put(WFBizCalendardetail.class, new WFBizCalendardetailHelper());
		helperMaps.put(WFBizCalendarDetail.class, new WFBizCalendardetailHelper());
		
		helperMaps.put(WFBizCalepartiVO.class, new WFBizCalepartiRelationHelper());
		helperMaps.put(WFBizCalepartiView.class, new WFBizCalepartiRelationHelper());
		
		helperMaps.put(WFBizCalepartiRelationVO.class, new WFBizCalepartiRelationTableHelper());
		helperMaps.put(WFBizCalepartiRelation.class, new WFBizCalepartiRelationTableHelper());
		
	}

	/**
	 * 根据PersistentObject获得相应的业务映射帮助类
	 */
	public static IWFBizResourceHelper getHelper(PersistentObject po) {
		// Matches on po.getClass() exactly, so a subclass of a registered entity yields null and a
		// null po throws NullPointerException.
		return (IWFBizResourceHelper) helperMaps.get(po.getClass());
	}

	/**
	 * 根据VO对象获得相应的业务映射帮助类
	 */
	public static IWFBizResourceHelper getHelper(WFBizResourceObject vo) {
		// Same exact-class lookup as the PersistentObject overload: an unregistered VO class
		// returns null, which callers must check before use.
		return (IWFBizResourceHelper) helperMaps.get(vo.getClass());
	}

}
