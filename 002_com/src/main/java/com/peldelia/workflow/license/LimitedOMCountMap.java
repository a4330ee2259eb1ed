/*
 * Counts distinct workflow participants by id: put stores a participant only when its id is not
 * yet present, and getSize returns how many distinct ids were stored.
 */
package com.peldelia.workflow.license;

import com.allavan.workflow.omservice.WFParticipant;

import java.util.HashMap;
import java.util.Map;

public class LimitedOMCountMap {


	private static final long serialVersionUID = 4286608517180227500L;

	Map participants = new HashMap();
	
	int size = 0;
	
	public void put(WFParticipant participant){
		if(participants.get(participant.getId())==null){
			participants.put(participant.getId(), participant);
			size++;
		}
	}
	
	
	public int getSize() {
		return size;
	}
	
	
}
