/*
 * Declares the organisation-model operations the workflow engine uses to look up participant types
 * and participants, walk their parent and child relations, and optionally check logins. Callers go
 * through the shared INSTANCE, which is the provider named by the workflow configuration.
 */
package com.allavan.workflow.omservice;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.util.List;

/**
 * 组织机构接口，对当前工作流引擎使用到的组织机构功能都需要在此定义 调用时直接使用IWFOMService.INSTANCE.
 */

public interface IWFOMService {

	/**
	 * Interface fields are static and final, so the provider is fetched once, when the interface
	 * is initialised, and is never replaced.
	 */
	public  final IWFOMService INSTANCE=WFConfigurationHelper.retrieveWFConfiguration().getOMServiceProvider();
	
	public  List<ParticipantType> getParticipantTypes();
	
	public ParticipantType getParticipantType(String typeId);
	
	public List<WFParticipant> findRootParticipants(String typeId );
	
	public List<WFParticipant> getParticipants(String typeId, PageCond pageCond );
		
	public WFParticipant findParticipantByID(String typeId, String participantId );

	/**
	 * @param typeId
	 * @param participantId
	 * @return 返回参与者 
	 */
	public  List<WFParticipant> getAllChildParticipants(String typeId, String participantId);
	
	public  List<WFParticipant> getChildParticipants(String typeId, String participantId,
			String childType );
		
	public  List<WFParticipant> getAllParentParticipants(String typeId, String participantId);
	
	public List<WFParticipant> getParentParticipants(String typeId, String participantId,
			String parantType);
	
	public  List<WFParticipant> getJointChildParticipant(String typeId,List<String> participantIds);

	public List<WFParticipant> getParticipantScope(String typeId, String participantId );

	/**
	 * 用户登录验证（只有能验证口令的组织机构实现提供）
	 * @param userID 用户ID
	 * @param password 密码
	 * @param type 登录类型
	 * @return 返回true表示为合法用户
	 */
	public default boolean login(String userID, String password, String type) {
		// Implementations that can verify passwords override this; any other implementation
		// throws, naming its own class.
		throw new UnsupportedOperationException("login is not supported by " + getClass().getName());
	}
}
