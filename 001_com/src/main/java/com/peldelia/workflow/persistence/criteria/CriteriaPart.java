package com.peldelia.workflow.persistence.criteria;

import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.sql.SqlStatement;

import java.util.Iterator;

/**
 * Each part adds its own clause and takes its values from the iterator in placeholder order. The
 * caller adds any WHERE prefix and joins the parts.
 */
public interface CriteriaPart {
	
	/**
	 * 组装出这部分的Sql语句，至于加不加where这些前缀，这个交由调用者处理 <br>
	 * @param statement
	 * @param parameters
	 * @param forHistory	true 仅在历史表中查询 <br>
	 * 					false 仅在当前表中查询
	 */
	public void fillSqlStatement(SqlStatement statement, Iterator parameters, boolean forHistory) throws PlException;
	 
}
