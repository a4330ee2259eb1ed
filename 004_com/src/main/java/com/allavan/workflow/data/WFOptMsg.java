package com.allavan.workflow.data;

/**
 * 操作信息对象。
 * 操作信息对象
 */
public class WFOptMsg extends WFUserObject
{

	/**
	 * Each constant carries a display description; the message itself stores the operation type as
	 * a plain String, not this enum.
	 */
	public enum OperationType {
		SUBMIT("提交"),
		SUSPEND("挂起"),
		RESUME("恢复"),
		TERMINATE("终止"),
		REDO("重做"),
		PRESS("催办"),
		REJECT("拒绝"),
		REASSIGN("改派"),
		DELEG("代办"),
		HELP("协办"),
		WITHDRAW("收回"),
		BACKACTIVITY("回退"),
		APPROVAL("审批"),
		ANNOTATE("批注"),
		RESTART("重启"),
		TIMEOUTREMIND("超时预警"),
		SAVE("暂存"),
		NOTIFICATION("通知"),
		GET("领取"),
		CANCELGET("取消领取");
		
		private String description;
		OperationType(String desc){
			description = desc;
		}
		
		public String description(){
			return description;
		}
	}
	
	/**
	 * Names the kind of entity that correlationID refers to, stored as a String in
	 * correlationType.
	 */
	public enum CorrelationType{
		WORKITEM, ACTINST, PROCINST
	}
	

	private static final long serialVersionUID = 1L;

	/**
	 * IDs default to Long.MIN_VALUE + 1, which stands for an unset ID, so callers should test
	 * against that value rather than against zero or null.
	 */
	private Long messageID = -9223372036854775807L;

	private String producer = null;

	private String receiver = null;

	private String correlationType = null;

	private String operationType = null;

	/**
	 * Same unset marker as messageID; these long fields are primitives and can never be null.
	 */
	private long correlationID = -9223372036854775807L;

	private String content = null;

	private String createTime = null;
	
	private long processInstID = -9223372036854775807L;
	
	private long processDefID = -9223372036854775807L;

	/**
	 * WFOptMsg 构造方法
	 */
	public WFOptMsg()
	{
		super();
	}

	/**
	 * 获取messageID 【非必填】
	 * @return messageID
	 */
	public Long getMessageID()
	{
		return messageID;
	}

	/**
	 * 设置messageID
	 * @param messageID
	 */
	public void setMessageID(Long messageID)
	{
		this.messageID = messageID;
	}

	/**
	 * 获取producer 【非必填】
	 * @return producer
	 */
	public String getProducer()
	{
		return producer;
	}

	/**
	 * 设置producer
	 * @param producer
	 */
	public void setProducer(String producer)
	{
		this.producer = producer;
	}

	/**
	 * 获取receiver 【非必填】
	 * @return receiver
	 */
	public String getReceiver()
	{
		return receiver;
	}

	/**
	 * 设置receiver
	 * @param receiver
	 */
	public void setReceiver(String receiver)
	{
		this.receiver = receiver;
	}

	/**
	 * 获取correlationType 【非必填】
	 * @return correlationType
	 */
	public String getCorrelationType()
	{
		return correlationType;
	}

	/**
	 * 设置correlationType
	 * @param correlationType
	 */
	public void setCorrelationType(String correlationType)
	{
		this.correlationType = correlationType;
	}

	/**
	 * 获取operationType 【非必填】
	 * @return operationType
	 */
	public String getOperationType()
	{
		return operationType;
	}

	/**
	 * 设置operationType
	 * @param operationType
	 */
	public void setOperationType(String operationType)
	{
		this.operationType = operationType;
	}

	/**
	 * 获取correlationID 【非必填】
	 * @return correlationID
	 */
	public long getCorrelationID()
	{
		return correlationID;
	}

	/**
	 * 设置correlationID
	 * @param correlationID
	 */
	public void setCorrelationID(long correlationID)
	{
		this.correlationID = correlationID;
	}

	/**
	 * 获取content 【非必填】
	 * @return content
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * 设置content
	 * @param content
	 */
	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * 获取createTime 【非必填】
	 * @return createTime
	 */
	public String getCreateTime()
	{
		return createTime;
	}

	/**
	 * 设置createTime
	 * @param createTime
	 */
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	/**
	 * @return the processInstID
	 */
	public long getProcessInstID()
	{
		return processInstID;
	}

	/**
	 * @param processInstID the processInstID to set
	 */
	public void setProcessInstID(long processInstID)
	{
		this.processInstID = processInstID;
	}

	/**
	 * @return the processDefID
	 */
	public long getProcessDefID()
	{
		return processDefID;
	}

	/**
	 * @param processDefID the processDefID to set
	 */
	public void setProcessDefID(long processDefID)
	{
		this.processDefID = processDefID;
	}


}
