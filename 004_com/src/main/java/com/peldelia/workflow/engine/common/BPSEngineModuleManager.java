/*
 * Checks once, when the class loads, whether four licensed optional features are switched on, and
 * keeps the answers in static flags that the getters return. Each check builds an
 * IImprimaturValidator for one property name. It then asks ImprimaturMgr.checkComponent about that
 * name with the expected value "true" and that validator.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.ext.common.l7e.IImprimaturValidator;
import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.ext.common.l7e.ImprimaturProperty;

public class BPSEngineModuleManager {
	
	private static final String BIZ_PROCESS_CUSTOMIZE = "ProcessComposer";
	private static final String BIZ_FORM_CUSTOMIZE = "BFSProcessForm";
	private static final String BIZ_PROCESS_STATISTICS = "ProcessStatistics";
	private static final String MULTI_TENANCY_SUPPORT = "Multitenancy";
	
	/**
	 * Each flag starts false and is assigned only by the static block below, so the getters report
	 * what was found at class load for as long as the class stays loaded.
	 */
	private static boolean hasBizProcessCustomizeModule = false;
	private static boolean hasBizFormCustomizeModule = false;
	private static boolean hasBizProcessStatisticsModule = false;
	private static boolean isMultiTenancySupport = false;
	
	static {
		// The four checks run in this order during class initialization; an exception thrown by
		// any of them would surface as an initialization error of the whole class, not as a false
		// flag.
		hasBizProcessCustomizeModule = validateBizProcessCustomizeModule();
		
		hasBizFormCustomizeModule = validateBizFormCustomizeModule();
		
		hasBizProcessStatisticsModule = validateBizProcessStatisticsModule();
		
		isMultiTenancySupport = validateMultiTenancy();
	}
	
	public static boolean hasBizProcessCustomizeModule() {
		return hasBizProcessCustomizeModule;
	}

	public static boolean hasBizFormCustomizeModule() {
		return hasBizFormCustomizeModule;
	}

	public static boolean hasBizProcessStatisticsModule() {
		return hasBizProcessStatisticsModule;
	}

	public static boolean isSupportMultiTenancy() {
		return isMultiTenancySupport;
	}

	/**
	 * 验证BPS流程定制模块
	 */
	private static boolean validateBizProcessCustomizeModule() {
		// Accepts a property only when its name is exactly the process-customize constant and its
		// value equals the value handed in; a matching name with value "false", or any other name,
		// yields false.
		IImprimaturValidator validator = new IImprimaturValidator() {
			@Override
			public boolean validate(ImprimaturProperty property, String value) {
				if (property.getName().equals(BIZ_PROCESS_CUSTOMIZE)) {
					if(property.getValue().equals(value)) {
						return true;
					}
					return false;
				}
				return false;
			}
		};
		// The result of checkComponent is returned unchanged and becomes the cached flag.
		return ImprimaturMgr.checkComponent(BIZ_PROCESS_CUSTOMIZE, "true", validator);
	}
	
	/**
	 * 验证BPS表单定制模块
	 */
	private static boolean validateBizFormCustomizeModule() {
		// Same matching rule as the process-customize validator, keyed on the form module name
		// instead.
		IImprimaturValidator validator = new IImprimaturValidator() {
			@Override
			public boolean validate(ImprimaturProperty property, String value) {
				if (property.getName().equals(BIZ_FORM_CUSTOMIZE)) {
					if(property.getValue().equals(value)) {
						return true;
					}
					return false;
				}
				return false;
			}
		};
		return ImprimaturMgr.checkComponent(BIZ_FORM_CUSTOMIZE, "true", validator);
	}
	
	/**
	 * 验证BPS业务流程统计模块
	 */
	private static boolean validateBizProcessStatisticsModule() {
		// Same matching rule again, keyed on the statistics module name.
		IImprimaturValidator validator = new IImprimaturValidator() {
			@Override
			public boolean validate(ImprimaturProperty property, String value) {
				if (property.getName().equals(BIZ_PROCESS_STATISTICS)) {
					if(property.getValue().equals(value)) {
						return true;
					}
					return false;
				}
				return false;
			}
		};
		return ImprimaturMgr.checkComponent(BIZ_PROCESS_STATISTICS, "true", validator);
	}
	
	/**
	 * 验证BPS多租户支持模块
	 */
	private static boolean validateMultiTenancy() {
		// Same matching rule, keyed on the multi-tenancy name; it feeds isSupportMultiTenancy.
		IImprimaturValidator validator = new IImprimaturValidator() {
			@Override
			public boolean validate(ImprimaturProperty property, String value) {
				if (property.getName().equals(MULTI_TENANCY_SUPPORT)) {
					if(property.getValue().equals(value)) {
						return true;
					}
					return false;
				}
				return false;
			}
		};
		return ImprimaturMgr.checkComponent(MULTI_TENANCY_SUPPORT, "true", validator);
	}

}
