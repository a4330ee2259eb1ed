/*
 * Builds a HashMap from alternating key and value arguments, such as the params and SDO maps that
 * the report methods take.
 */
package com.peldelia.report.client.api.bizlet;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.peldelia.report.server.api.ReportServerException;

import java.util.HashMap;

@Bizlet("报表运算逻辑辅助类")
public class ReportBizletsUtil {

	@Bizlet(value = "组装HashMap，构造运行报表需要的报表参数Map、SDO数据源Map等对象", params = @BizletParam(index = 0, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "key_value"))
	public static HashMap assembleHashMap(Object... key_value) throws ReportServerException {
		HashMap ret = new HashMap();
		if (key_value.length == 0)
			return ret;
		int paramLength = key_value.length;
		// An odd count throws, so keys and values always pair up: ("a", 1, "b", 2) gives {a=1,
		// b=2}, and a repeated key keeps its last value.
		if (paramLength % 2 != 0) {
			throw new ReportServerException("assembleHashMap()方法的参数必须成对出现！实际参数个数：" + paramLength);
		}
		for (int i = 0; i < paramLength; i += 2) {
			ret.put(key_value[i], key_value[i + 1]);
		}
		return ret;
	}

}
