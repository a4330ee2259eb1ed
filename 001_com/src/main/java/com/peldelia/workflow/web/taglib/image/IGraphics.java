package com.peldelia.workflow.web.taglib.image;

import com.peldelia.workflow.api.WFServiceException;

import java.util.HashMap;
import java.util.List;

/**
 * Builds a process graph and can overlay one process instance's runtime status on it.
 */
public interface IGraphics {
	
	/**
	 * 生成流程实例
	 * @param procInsID
	 * @param queryMode
	 * @throws WFServiceException
	 */
	public void transform2ProcessInstGraph( long procInsID, int queryMode ) throws WFServiceException;
	
	public List<Connection> getConnections();
	/**
	 * 返回当前流程图中的所有活动节点
	 * @return
	 */
	public HashMap<String, State> getStates();
	
	/**
	 * 得到脚本生成器
	 * @return
	 */
	public ScriptGenerator getScriptGenerator();
	
	/**
	 * 画所有的连接线
	 * @param sbLine
	 * @param sbLineText
	 */
	public void drawConnections( StringBuffer sbLine, StringBuffer sbLineText );
	
	/**
	 * 画所有的状态
	 * @param sbState
	 */
	public void drawStates( StringBuffer sbState );
	
	/**
	 * 是否有下一个状态
	 * @return
	 */
	public boolean hasNextState( );
	
	/**
	 * 查找下一个状态
	 * @return
	 */
	public State getNextState( );
}
