/*
 * Puts one message row in the current message table back to state 1 with a single UPDATE, binding
 * the message ID as a BIGINT, so the loader can load it again.
 */
package com.peldelia.workflow.message.engine;

import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.persistent.SQLTemplateExt;

import java.sql.Types;
import java.util.ArrayList;

public class SafeStop{
	
	public static void modifyToReadyState(long msgid) {
		String tbname = MessageConfig.getCurrentMSGTableName();
		String sql = "update " + tbname + " set currentState=1 where messageid=?";
		ArrayList vals = new ArrayList(1);
		vals.add(new Long(msgid));
		ArrayList types = new ArrayList(1);
		types.add(Types.BIGINT);
		SQLTemplateExt.execute(sql, vals, types);
	}
}
