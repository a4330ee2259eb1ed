/*
 * Bizlet operations that read participants and participant types from the organisation service.
 * They return child participants of a given one, the root participants of every type, roots parsed
 * from a "$"-separated spec, an activity's participants filtered by type code, and the joint
 * participant types together with their member types. getJointTypeParticipant builds on
 * getParticipantTypeMap and getJointParticipantTypes, and each of those fetches the type list from
 * the service again.
 */
package com.peldelia.eos;

import com.allavan.system.annotation.Bizlet;
import com.allavan.workflow.api.IWFDefinitionQueryManager;
import com.allavan.workflow.api.impl.WFDefinitionQueryManager;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

@Bizlet("ParticipantsMgr")
public class WFParticipantsMgr {
	/**
	 * 取指定参与者下的所有子参与者。
	 * 
	 * @return 子参与者列表
	 */
	@Bizlet("selectAllChildParticipants")
	public List<WFParticipant> selectAllChildParticipants(String type, String id) {
		IWFOMService service = ServiceFactory.getOMService();
		// Passes type and id straight through to the service without checking them.
		List<WFParticipant> childs = service.getAllChildParticipants(type, id);
		return childs;
	}

	@Bizlet("selectParticipant")
	public List<WFParticipant> selectParticipant() {
		IWFOMService service = ServiceFactory.getOMService();
		List<ParticipantType> types = service.getParticipantTypes();
		List<WFParticipant> results = new ArrayList<WFParticipant>();
		// Results are concatenated in the order the service lists the types; a type whose root
		// list is null contributes nothing.
		for (ParticipantType type : types) {
			List<WFParticipant> parLst = service.findRootParticipants(type.getCode());
			if (parLst != null)
				results.addAll(parLst);

		}
		return results;
	}

	/**
	 * 根据root定义取得树的根参与者。
	 * 
	 * @param root
	 *            多个定义用"$"分隔，每个定义形如"participantsType=类型[,id=参与者ID]"；
	 *            只指定类型时取该类型的所有根参与者，同时指定ID时取该参与者。
	 * @return 参与者列表，格式不正确时为null
	 */
	@Bizlet(params = {})
	public List selectParticipant(String root) {
		IWFOMService service = ServiceFactory.getOMService();
		List<WFParticipant> results = new ArrayList<WFParticipant>();
		if (root != null) {
			StringTokenizer stringTokenizer = new StringTokenizer(root, "$");
			while (stringTokenizer.hasMoreTokens()) {
				String participant = stringTokenizer.nextToken();
				// Example: "participantsType=T,id=P$participantsType=U" gives two tokens; the
				// first yields type T and id P and adds findParticipantByID(T, P), and the second
				// has only a type and adds every root participant of U.
				String[] pt = participant.split(",");
				String type = null;
				String id = null;
				// String.split drops trailing empty strings, so a token made only of commas gives
				// an empty array and the whole call returns null.
				if (pt.length <= 0)
					return null;
				if (pt.length == 1)
					type = pt[0];
				// Any parts after the second are ignored.
				if (pt.length > 1) {
					type = pt[0];
					id = pt[1];
				}
				String typeValue = null;
				if (type != null) {
					String[] typeCode = type.split("=");
					// A type part without exactly one "=" aborts the whole call with null and
					// discards results already collected.
					if (typeCode.length != 2)
						return null;
					typeValue = typeCode[1];
				}

				String idValue = null;
				if (id != null) {
					String[] ids = id.split("=");
					// A malformed id part is ignored, so the entry falls back to all root
					// participants of its type.
					if (ids != null && ids.length == 2)
						idValue = ids[1];
				}
				if (typeValue != null && idValue != null) {
					results.add(service.findParticipantByID(typeValue, idValue));
				} else if (typeValue != null && idValue == null) {
					List<WFParticipant> rootParticipants = service.findRootParticipants(typeValue);
					if (rootParticipants != null)
						results.addAll(rootParticipants);
				}
			}
		}
		return results;
	}

	/**
	 * 取得活动的参与者，可按参与者类型过滤。
	 * 
	 * @param processDefId
	 *            流程定义ID
	 * @param processInstId
	 *            流程实例ID，指定时优先由其取得流程定义ID
	 * @param activityDefId
	 *            活动定义ID
	 * @param selectTypes
	 *            用","分隔的参与者类型代码
	 * @param flatToLeave
	 *            是否展开到叶子参与者
	 * @return 参与者列表
	 */
	public List selectActParticipant(String processDefId, String processInstId, String activityDefId,
			String selectTypes, boolean flatToLeave) {
		// 前提条件：流程定义ID和流程实例ID至少指定一项。
		boolean b_def = processDefId == null || processDefId.equals("null");
		// The text "null" counts as absent, the same as a null reference.
		boolean b_inst = processInstId == null || processInstId.equals("null");
		if (b_def && b_inst)
			return null;

		// 将流程实例ID转换为流程定义ID。
		if (processInstId != null && !processInstId.equals("null")) {
			// 由流程实例转为流程定义。
			WFProcessInstInternal process = ServiceFactory.getInstancePool()
					.findProcessInstanceByID(processInstId);
			// An unknown instance ID gives null instead of falling back to processDefId.
			if (process == null)
				return null;
			// The instance's own definition ID replaces any processDefId that was passed in.
			processDefId = String.valueOf(process.getProcessDefID());
		}

		// 根据流程定义ID和活动定义ID进行查询。
		IWFDefinitionQueryManager defManager = new WFDefinitionQueryManager();
		List<WFParticipant> temps = null;
		try {
			// If the query throws, temps stays null; without selectTypes that null is what the
			// method returns.
			temps = defManager.getActivityParticipants(Long.parseLong(processDefId), activityDefId, flatToLeave);
		} catch (WFServiceException e) {
			e.printStackTrace();
		}
		if (selectTypes != null && !selectTypes.equals("null")) {
			// 过滤列表
			List<String> tokens = new ArrayList<String>();
			// For "A,B" the tokens are A and B, and a participant is kept only if its type code
			// equals one of them exactly; null entries are skipped.
			StringTokenizer st = new StringTokenizer(selectTypes, ",");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				tokens.add(token);
			}

			// 查询失败时temps为null，没有可过滤的参与者
			if (temps == null)
				return null;

			List<WFParticipant> results = new ArrayList<WFParticipant>();
			Iterator iterator = temps.iterator();
			WFParticipant participant = null;
			while (iterator.hasNext()) {
				participant = (WFParticipant) iterator.next();

				if (participant != null && tokens.contains(participant.getTypeCode())) {
					results.add(participant);
				}
			}

			return results;
		}

		return temps;
	}
	
	private Map<String, ParticipantType> getParticipantTypeMap() {
		List<ParticipantType> ptl = ServiceFactory.getOMService().getParticipantTypes();
		Map<String, ParticipantType> allParticipantType = new HashMap<String, ParticipantType>();
		for (ParticipantType parType : ptl) {
			// Keyed by type code, so if two types share a code the later one replaces the earlier.
			allParticipantType.put(parType.getCode(), parType);
		}
		return allParticipantType;
	}
	
	
	/**
	 * 取所有联合参与者类型。
	 * @return 联合参与者类型
	 */
	@Bizlet("")
	public List<ParticipantType> getJointParticipantTypes(){
		Map<String, ParticipantType> allParticipantType = getParticipantTypeMap();

		List<ParticipantType> jointParticipantTypes = new ArrayList<ParticipantType>();

		Set<Map.Entry<String, ParticipantType>> params = allParticipantType.entrySet();
		// Iterates a HashMap, so the order of the returned joint types is not defined.
		for (Map.Entry<String, ParticipantType> entry : params) {
			ParticipantType parType = entry.getValue();
			if (parType.isJointParticipantType()) {
				jointParticipantTypes.add(parType);
			}
		}
		
		return jointParticipantTypes;
	}
	
	
	/**
	 * 取所有联合参与者的子类型。
	 * @return 联合参与者的子类型
	 */
	@Bizlet("")
	public Map<String, List<ParticipantType>> getJointTypeParticipant(){
		Map<String, List<ParticipantType>> jointTypeParticipant = new HashMap<String, List<ParticipantType>>();
		
		Map<String, ParticipantType> allParticipantType = getParticipantTypeMap();
		
		// This fetches the types again, separately from the map built just above, and uses that
		// map only to look up member codes.
		List<ParticipantType> jointParticipantTypes =  getJointParticipantTypes();
		
		for (ParticipantType parType : jointParticipantTypes) {
			String parCode = parType.getCode();
			List<String> jointTypeCodeList = parType.getJointTypeCodeList();

			List<ParticipantType> list = new ArrayList<ParticipantType>();
    		if(jointTypeCodeList != null){
    			for (String code : jointTypeCodeList) {
    				// A member code with no matching type adds a null element to the list.
    				ParticipantType participantType = allParticipantType.get(code);
    				list.add(participantType);
    			}
    			// A joint type whose code list is null is left out of the map, while an empty code
    			// list maps to an empty list.
    			jointTypeParticipant.put(parCode, list);
    		}
		}
		
		return jointTypeParticipant;
	}
}
