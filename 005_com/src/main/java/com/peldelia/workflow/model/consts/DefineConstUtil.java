package com.peldelia.workflow.model.consts;

/**
 * DefineConst常量辅助类
 */
public class DefineConstUtil {
	public DefineConstUtil() {
	}

	/**
	 * priorityMetrix 记录Priority与区间等价值的对应关系.
	 * priorityMetrix[][0] 为priority具体值,priorityMetrix[][1] 为字符串描述.
	 */
	private static String[][] priorityMetrix = { { "80", "高" },
			{ "70", "次高" }, { "60", "中" }, { "50", "次中" }, { "40", "低" },
			{ "30", "极低" } };

	/**
	 * 输入Priority 的int值，返回相应的Priority 描述，小于30或大于80时返回空字符串
	 * @param priority 优先级
	 * @return 对应优先级的描述 
	 */
	public static String getPriorityDesc(int priority) {
		// The bounds keep the row index in 0..5; 29 would give row 6 and 81 would give row -0 only
		// by luck, so both are rejected with an empty string.
		if (priority < 30 || priority > 80) {
			return "";
		} else {
			// Maps 80 to row 0 through 30 to row 5 via 8 - priority/10, so 75 becomes 8 - 7 = 1,
			// "次高"; integer division floors in-between values to the decade below.
			return priorityMetrix[(8 - (priority / 10))][1];
		}
	}

	/**
	 * 将Priority 数字字符串解析为int值，为空或无法解析时返回0
	 * @param priority 优先级
	 * @return Priority 对应的数字大小
	 */  
	public static int getPriorityInt(String priority) {
		// Null and the empty string map to 0 without printing a stack trace; every other
		// unparseable value prints one.
		if (priority == null || priority.equals("")) {
			return 0;
		}
		try{
			// Leading or trailing spaces, a sign-only string or a value beyond int range all throw
			// here and end up as 0.
			return Integer.parseInt(priority);
		}catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
	}

}
