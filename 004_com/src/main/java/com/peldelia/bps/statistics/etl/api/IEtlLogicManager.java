package com.peldelia.bps.statistics.etl.api;

import com.peldelia.workflow.api.WFServiceException;

/**
 * Collects the statistics data (ETL) and keeps its settings; implemented by the statistics
 * module, which the console loads by class name.
 */
public interface IEtlLogicManager {

	/**
	 * Every method declares WFServiceException, so failures in collection and in settings both
	 * arrive as that checked exception.
	 */
	public void collectCurrentMonthData() throws WFServiceException;

	public void collectOneMonthData(int year, int month) throws WFServiceException;

	public void collectHistoryData(int year) throws WFServiceException;

	public void collectFactData() throws WFServiceException;

	public boolean isInitHistoryData() throws WFServiceException;

	public EtlConfigModel getTimerConfig() throws WFServiceException;

	public void saveTimerConfig(EtlConfigModel model) throws WFServiceException;

	public String getEtlEmail() throws WFServiceException;

	public void saveEtlEmail(String etlEmail) throws WFServiceException;

	public boolean getIsOpenProcedure() throws WFServiceException;

	public void saveIsOpenProcedure(boolean isOpen) throws WFServiceException;

	public void setUnLock(boolean flag) throws WFServiceException;
}
