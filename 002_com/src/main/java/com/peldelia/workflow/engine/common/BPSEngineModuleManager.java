/*
 * Decides once, when the class is first loaded, whether three optional modules are switched on,
 * and caches each answer in a static flag. Each check passes ImprimaturMgr.checkComponent the
 * module key, the expected value "true" and an anonymous validator that accepts a property only
 * when its name is that key and its value equals the expected value. The public getters only
 * return the cached flags, so a change made after class loading is not seen.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.ext.common.l7e.IImprimaturValidator;
import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.ext.common.l7e.ImprimaturProperty;

public class BPSEngineModuleManager {

	private static final String BIZ_PROCESS_CUSTOMIZE = "ProcessComposer";

	private static final String BIZ_FORM_CUSTOMIZE = "BFSProcessForm";

	private static final String BIZ_PROCESS_STATISTICS = "ProcessStatistics";

	/**
	 * All three flags start false and are written only by the static initializer below.
	 */
	private static boolean hasBizProcessCustomizeModule = false;

	private static boolean hasBizFormCustomizeModule = false;
	
	private static boolean hasBizProcessStatisticsModule = false;

	static {
		// If any check throws here, class initialization fails and none of the getters can be
		// used.
		hasBizProcessCustomizeModule = validateBizProcessCustomizeModule();
		hasBizFormCustomizeModule = validateBizFormCustomizeModule();
		hasBizProcessStatisticsModule = validateBizProcessStatisticsModule();
	}

	/**
	 * 判断是否存在业务流程工作台模块(ProcessComposer)
	 */
	public static boolean hasBizProcessCustomizeModule() {
		return hasBizProcessCustomizeModule;
	}

	/**
	 * 判断是否存在业务表单个性化模块(BFSProcessForm)
	 */
	public static boolean hasBizFormCustomizeModule() {
		return hasBizFormCustomizeModule;
	}

	/**
	 * 判断是否存在业务流程统计模块(ProcessStatistics)
	 */
	public static boolean hasBizProcessStatisticsModule() {
		return hasBizProcessStatisticsModule;
	}

	private static boolean validateBizProcessCustomizeModule() {
		IImprimaturValidator validator = new IImprimaturValidator() {
			public boolean validate(ImprimaturProperty property, String value) {
				// Name and value must both match, so a property for another module, or one holding
				// any other value, is rejected.
				if (property.getName().equals(BIZ_PROCESS_CUSTOMIZE) && property.getValue().equals(value)) {
					return true;
				}
				return false;
			}
		};

		// "true" is the value the stored property is compared against with a case-sensitive
		// equals, so "TRUE" or "1" would not count as present.
		return ImprimaturMgr.checkComponent(BIZ_PROCESS_CUSTOMIZE, "true", validator);
	}

	private static boolean validateBizFormCustomizeModule() {
		IImprimaturValidator validator = new IImprimaturValidator() {
			public boolean validate(ImprimaturProperty property, String value) {
				if (property.getName().equals(BIZ_FORM_CUSTOMIZE) && property.getValue().equals(value)) {
					return true;
				}
				return false;
			}
		};

		return ImprimaturMgr.checkComponent(BIZ_FORM_CUSTOMIZE, "true", validator);
	}

	private static boolean validateBizProcessStatisticsModule() {
		IImprimaturValidator validator = new IImprimaturValidator() {
			public boolean validate(ImprimaturProperty property, String value) {
				if (property.getName().equals(BIZ_PROCESS_STATISTICS) && property.getValue().equals(value)) {
					return true;
				}
				return false;
			}
		};

		return ImprimaturMgr.checkComponent(BIZ_PROCESS_STATISTICS, "true", validator);
	}
}
