package com.peldelia.workflow.api;

/**
 * 防止在自动化处理由于某些延迟造成的秒数差异，采用后台自动的方式来将文本时限字符串转换为
 * 具体的系统全局变量 前台后台均可能需要调用该自动化计算接口，具体的计算本类使用如下的中文格式，
 * 例如5个工作日加5小时，则写作“5个工作日+5小时”：
 * 
 * <pre>
 *  	&lt;时间间隔1&gt;[个系列时间类型1&gt;[+&lt;时间间隔2&gt;&lt;系列时间类型2&gt;]]
 * </pre>
 * 
 * NOTE：注意两个位置的空格字母，<时间间隔>后是没有空格的，而加号"+"两边具有空格，
 * 目的是为了方便使用空格来分隔不同时间间隔所代表的不同意义部分。 具体的时限描述要素如下： <系列时间类型> :=
 * <秒|分钟|小时|天|个工作日|星期[几]|周|月|半年|年>
 */
public interface TimeLimitCalculator {

	/**
	 * 获取某个时限到期后的处理时间长基点
	 * @param currentTime
	 * @param timelimit 到期时限，格式如
	 * 		"5个工作日+5小时" 则表示5个工作日+5小时后，"2个月+3天" 则表示2个月+3天后
	 * @return 经过转换后的基点时间，使用方可以将期望的时间-系统开始日期来表示为系统标准时间,单位为ms
	 *         例如：currentTime+"30分钟" ==> 2004-01-01 00:30:00 ==> 1072886400000
	 */
	public long getFinalTime(long currentTime, long timelimit);

	/**
	 * 获取某个提醒时限的基点
	 * @param currentTime
	 * @param timelimit 到期提醒的时限
	 * @return 经过转换后的提醒时间基点，使用方可以将期望的时间-系统开始日期来表示为系统标准时间，单位为ms
	 */
	public long getRemindTime(long currentTime, long timelimit);
}
