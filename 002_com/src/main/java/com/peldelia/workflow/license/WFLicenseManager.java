/*
 * Handles workflow license checks. isValid caches the result of a one-time component check, and
 * compare and dateLength do day arithmetic on millisecond timestamps. validateVersion acts only
 * for the Express edition: it reads the licensed participant limit and counts leaf participants in
 * the organization model through countLeafOMService. That count walks every root participant's
 * subtree with recursionParticipants, gathering matches into one LimitedOMCountMap, so a
 * participant reached along several paths is counted once. A count above the limit makes
 * validateVersion throw WFLicenseException.
 */
package com.peldelia.workflow.license;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.ext.common.l7e.IImprimaturValidator;
import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.ext.common.l7e.ImprimaturProperty;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class WFLicenseManager {
	private static boolean init = false;
	private static boolean valid = false;
	private static String WF_COMP_NAME = "Lib/Workflow";
	/**
	 * Synchronized so the component check runs at most once; after the first call the cached
	 * result is returned, even when it was false.
	 */
	public static synchronized boolean isValid() {
		if (init){
			return valid;		
		}
		valid = ImprimaturMgr.checkComponent("workflow");
		init = true;
		return valid;
	}

	/**
	 * 判断授权是否过期
	 * @param date
	 * @param day
	 * @return true未过期，false过期
	 */
	public static boolean compare(long date ,int day){
		// Returns true only when the current time is after date but no later than date plus day
		// days; for example, a date one day ago with day 3 gives true, while a future date gives
		// false.
		boolean flag = false;

		//获得当前时间
		Calendar calendar = Calendar.getInstance();
		long curDate = calendar.getTimeInMillis();
		//当前时间不晚于授权时间时返回false
		if(curDate > date){

			// This is 86,400,000 and fits in an int; because it is stored as long, day *
			// millsPerDay below is computed in long.
			long millsPerDay = 1000* 60 * 60 * 24;



			// A date of 0 is treated as expired whatever day is.
			if(date == 0){
				return false;
			}
			//授权时间加上天数
			if((date + (day * millsPerDay)) >= curDate ){
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获得时间间隔天数
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public static int dateLength(long beginTime, long endTime){
		int date = 0;


		long lengthMill = endTime - beginTime;

		// Whole days, truncated toward zero: 36 hours gives 1, 20 hours gives 0, and an endTime 36
		// hours before beginTime gives -1.
		date = (int)(lengthMill / (24*60*60*1000));

		return date;
	}
	
	
	/**
	 * 计算组织模型中参与者：展开计算到部门树的末端
	 * @return
	 * @throws WFLicenseException
	 */
	public static int countLeafOMService(IWFOMService omservice) throws WFLicenseException {
		// If several types are marked leaf, the last one in the list wins; if none is, this stays
		// null, no participant type code equals it, and the count is 0.
		String leafParticipantType = null;
		List<ParticipantType> participantTypes = omservice.getParticipantTypes();
		Iterator<ParticipantType> iter = participantTypes.iterator();
		while(iter.hasNext()){
			ParticipantType pt = iter.next();
			if(pt.isLeafParticipant()==true){
				leafParticipantType=pt.getCode();
			}
		}
		
		
		//检查组织模型数目
		int totalCount = 0;
		// One map is shared by all root traversals, so a participant found under several roots or
		// types is counted once.
		LimitedOMCountMap limitedCountMap = new LimitedOMCountMap();
		final Iterator iter1 = participantTypes.iterator();
		while (iter1.hasNext()) {
			final ParticipantType participantType = (ParticipantType) iter1.next();
			List<WFParticipant> rootParticipants = omservice.findRootParticipants(participantType.getCode());
            if (rootParticipants != null) {
                for (Iterator iterator = rootParticipants.iterator(); iterator.hasNext(); ) {
                    final WFParticipant participant = (WFParticipant) iterator.next();
                    recursionParticipants(omservice,participant,leafParticipantType,limitedCountMap);
                }
            }
		}

		return limitedCountMap.getSize();
	}

	private static void recursionParticipants(final IWFOMService omservice,
			final WFParticipant participant,final String leafParticipantType, LimitedOMCountMap limitedCountMap) throws WFLicenseException {
		// A matching participant is counted, but the walk still descends into its children, so
		// leaves nested below other leaves are also reached.
		if(participant.getTypeCode().equals(leafParticipantType)){
			limitedCountMap.put(participant);
		}
        int childCount = 0;
		List<WFParticipant> childParticipants = omservice.getAllChildParticipants(participant.getTypeCode(),participant.getId());
        if (childParticipants == null) {
        	return;
        }
        
        final Iterator iter = childParticipants.iterator();
        while (iter.hasNext()) {
            final WFParticipant childParticipant = (WFParticipant) iter.next();
            recursionParticipants(omservice, childParticipant,leafParticipantType, limitedCountMap);
        }
	}

	
	public static boolean validateVersion() throws WFLicenseException{
		
		// Other editions return true without counting anything.
		if (ImprimaturMgr.getImprimatur().getEdition().equals("Express")) {
			// The validator parses the licensed limit from the license property, counts leaf
			// participants, and passes only when the count is at most the limit; any Throwable,
			// such as a non-numeric limit, is printed and treated as not authorized.
			boolean authorized = ImprimaturMgr.checkComponent("LimitedWFOMCount",new IImprimaturValidator(){
				public boolean validate(ImprimaturProperty property, String k) {
					//获取授权属性值
					String dynamicPropertyValue = null;
					try {
						dynamicPropertyValue = ImprimaturMgr.getImprimaturPropertyValue(property.getName());
						int LimitedWFOMCount = Integer.valueOf(dynamicPropertyValue);
						//获取OMService
						IWFOMService omService = (IWFOMService) WFServiceFactory.getService(IWFOMService.class);
						//检查组织模型参与者数量
						if(countLeafOMService(omService)<=LimitedWFOMCount){
							return true;
						}
						else{
							return false;
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					
					return false;
				}
				
			});
			
			if(authorized==false){
				//"用户组织数量大于开发版限制数量"
				throw new WFLicenseException(21092501);
			}
			
		}	
		return true;
	}
}
