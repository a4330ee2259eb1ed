/*
 * Persists BPS API invocation records for distributed transactions in the WFInvokeInfo table
 * through JDBC, one row per call. Rows are keyed by transaction id (xid) and ordered by a per-xid
 * sequence number. A single eager instance holds the DataAccessService and the blob helper. Each
 * operation opens its own connection, runs one statement, logs and wraps any failure in
 * WFRuntimeException, and releases resources in close. The invoke object is stored as
 * Java-serialized bytes: setPreparedStatement writes it and createInvokeInfo reads it back. Rows
 * in state 1 mark a begun transaction; the timeout scan collects them and deletes every row of any
 * xid whose begin time is too old.
 */
package com.peldelia.bps.disttrans.impl;

import com.peldelia.das.entity.impl.lob.type.BlobByteArrayType;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * WebService BPS API的调用信息存放器.<br/>
 */
public class WSApiInvokeContext extends AbstractApiInvokeContext {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WSApiInvokeContext.class);
	private static final String TABLE_NAME = "WFInvokeInfo";
	/**
	 * Created when the class loads, so the DataAccessService lookup in the constructor happens
	 * then as well, and getInstance always returns this one object.
	 */
	private static WSApiInvokeContext instance = new WSApiInvokeContext();
	private DataAccessService das;
	private BlobByteArrayType blobByteArrayType;

	private WSApiInvokeContext() {
		das = WFServiceFactory.getService(DataAccessService.class);
		blobByteArrayType = new BlobByteArrayType();
	}

	public static WSApiInvokeContext getInstance() {
		return instance;
	}

	/**
	 * 增加一个BPS API调用信息.<br/>
	 * 
	 * @param invokeInfo
	 *            BPS API调用信息.<br/>
	 */
	@Override
	protected void doAddInvoke(BPSApiInvokeInfo invokeInfo) {
		// xid, invokeId, userId, invoke, invokeState, invokeTime,
		// compensateState, extend1, extend2, extend3, extend4, extend5,
		// tenant_id, seqNum
		String sql = " insert into " + WSApiInvokeContext.TABLE_NAME + "(xid, invokeId, userId, invoke, "
				+ "invokeState, invokeTime,  " + "\tcompensateState, extend1, extend2, extend3, extend4, "
				+ "extend5, tenant_id, seqNum) " + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet result = null;
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(sql);
			// Fills parameters 1 to 13; parameter 14 must still be set below before executing.
			this.setPreparedStatement(invokeInfo, ps);
			// set sequence number.
			int maxSeqNum = this.getMaxSeqNum(invokeInfo.getXid());
			// The sequence number is read through a separate connection in getMaxSeqNum. For an
			// xid with no rows yet it is 0, so the first record gets seqNum 1, the next gets 2,
			// and so on.
			ps.setInt(14, maxSeqNum + 1);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.log(40000, e);
			throw new WFRuntimeException(e);
		} finally {
			this.close(conn, ps, result);
		}
	}

	/**
	 * 获取一个事务的BPS API调用信息.<br/>
	 * 
	 * @param xid
	 *            事务唯一标识.<br/>
	 * @return BPS API调用信息列表.<br/>
	 */
	public List<BPSApiInvokeInfo> getInvokes(String xid) {
		// Returns only rows in state 2, ordered by seqNum, so records come back in the order they
		// were added for that xid; an unknown xid gives an empty list, not null.
		String sql = " select xid, invokeId, userId, invoke, invokeState, invokeTime, compensateState, "
				+ " \textend1, extend2, extend3, extend4, extend5, tenant_id " + " from "
				+ WSApiInvokeContext.TABLE_NAME + " where xid = ? and invokeState = ? " + " order by seqNum ";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet result = null;
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, xid);
			ps.setInt(2, 2);
			result = ps.executeQuery();
			List<BPSApiInvokeInfo> invokeInfos = new ArrayList<BPSApiInvokeInfo>();
			while (result.next()) {
				invokeInfos.add(this.createInvokeInfo(result));
			}
			return invokeInfos;
		} catch (Exception e) {
			logger.log(40000, e);
			throw new WFRuntimeException(e);
		} finally {
			this.close(conn, ps, result);
		}
	}

	/**
	 * 移除指定的事务的BPS API调用信息.<br/>
	 * 
	 * @param xid
	 *            事务唯一标识
	 */
	public void removeInvokes(String xid) {
		// Deletes every row of the xid whatever its state, including the state-1 row that
		// isTransactionBegin counts.
		String sql = " delete from " + WSApiInvokeContext.TABLE_NAME + " where xid = ? ";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet result = null;
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, xid);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.log(40000, e);
			throw new WFRuntimeException(e);
		} finally {
			this.close(conn, ps, result);
		}
	}

	/**
	 * Reports whether the xid has at least one row in state 1; a count of 0, or no row from the
	 * count query, gives false.
	 */
	public boolean isTransactionBegin(String xid) {
		String sql = " select count(*) " + " from " + WSApiInvokeContext.TABLE_NAME
				+ " where xid = ? and invokeState = ? ";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet result = null;
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, xid);
			ps.setInt(2, 1);
			result = ps.executeQuery();
			int count = 0;
			if (result.next()) {
				count = result.getInt(1);
			}
			boolean isBegin = count > 0;
			return isBegin;
		} catch (Exception e) {
			logger.log(40000, e);
			throw new WFRuntimeException(e);
		} finally {
			this.close(conn, ps, result);
		}
	}

	/**
	 * Maps one result-set row by column name. extend1 to extend3 are read as strings and extend4
	 * and extend5 as BigDecimal, which matches the types setPreparedStatement casts to.
	 */
	private BPSApiInvokeInfo createInvokeInfo(ResultSet result) throws SQLException, IOException,
			ClassNotFoundException {
		// xid, invokeId, userId, invoke, invokeState, invokeTime,
		// compensateState, extend1, extend2, extend3, extend4, extend5,
		// tenant_id
		BPSApiInvokeInfo invokeInfo = new BPSApiInvokeInfo();
		invokeInfo.setXid(result.getString("xid"));
		invokeInfo.setInvokeId(result.getString("invokeId"));
		invokeInfo.setUserId(result.getString("userId"));
		// The blob column is read as bytes, Java-deserialized and cast to BPSApiInvoke, so the
		// stored class must be loadable and compatible or the caller gets WFRuntimeException.
		invokeInfo.setInvoke((BPSApiInvoke) this.deserializeObject((byte[]) this.blobByteArrayType.nullSafeGet(
				result, new String[] { "invoke" }, null)));
		invokeInfo.setInvokeState(result.getInt("invokeState"));
		invokeInfo.setInvokeTime(result.getTimestamp("invokeTime"));
		invokeInfo.setCompensateState(result.getInt("compensateState"));
		invokeInfo.putExtAttribute("extend1", result.getString("extend1"));
		invokeInfo.putExtAttribute("extend2", result.getString("extend2"));
		invokeInfo.putExtAttribute("extend3", result.getString("extend3"));
		invokeInfo.putExtAttribute("extend4", result.getBigDecimal("extend4"));
		invokeInfo.putExtAttribute("extend5", result.getBigDecimal("extend5"));
		invokeInfo.setTenantId(result.getString("tenant_id"));
		return invokeInfo;
	}

	/**
	 * Parameter indexes follow the insert column list. The extension attributes must hold String
	 * values for extend1 to extend3 and BigDecimal for extend4 and extend5, or the casts throw
	 * ClassCastException.
	 */
	private void setPreparedStatement(BPSApiInvokeInfo invokeInfo, PreparedStatement ps) throws SQLException,
			IOException {
		// xid, invokeId, userId, invoke, invokeState, invokeTime,
		// compensateState, extend1, extend2, extend3, extend4, extend5,
		// tenant_id
		ps.setString(1, invokeInfo.getXid());
		ps.setString(2, invokeInfo.getInvokeId());
		ps.setString(3, invokeInfo.getUserId());
		// A null invoke is passed on as a null byte array rather than serialized.
		this.blobByteArrayType.nullSafeSet(ps, this.serializeObject(invokeInfo.getInvoke()), 4);
		ps.setInt(5, invokeInfo.getInvokeState());
		// A missing invoke time is stored as SQL null; otherwise the Date's milliseconds become a
		// Timestamp.
		ps.setTimestamp(6, invokeInfo.getInvokeTime() == null ? null : new Timestamp(invokeInfo.getInvokeTime()
				.getTime()));
		ps.setInt(7, invokeInfo.getCompensateState());
		ps.setString(8, (String) invokeInfo.getExtAttribute("extend1"));
		ps.setString(9, (String) invokeInfo.getExtAttribute("extend2"));
		ps.setString(10, (String) invokeInfo.getExtAttribute("extend3"));
		ps.setBigDecimal(11, (BigDecimal) invokeInfo.getExtAttribute("extend4"));
		ps.setBigDecimal(12, (BigDecimal) invokeInfo.getExtAttribute("extend5"));
		ps.setString(13, invokeInfo.getTenantId());
	}

	/**
	 * Each non-null resource is closed in its own try, so one failure does not stop the others
	 * from being closed; errors are only printed.
	 */
	private void close(Connection conn, PreparedStatement ps, ResultSet result) {
		if (ps != null) {
			try {
				ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (result != null) {
			try {
				result.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null bytes, as written for a null invoke, give back null without opening a stream.
	 */
	private Object deserializeObject(byte[] bytes) throws IOException, ClassNotFoundException {
		if (bytes == null) {
			return null;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		return ois.readObject();
	}

	private byte[] serializeObject(Object obj) throws IOException {
		if (obj == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		oos.flush();
		return baos.toByteArray();
	}

	/**
	 * 获取所有处于事务开始状态的BPS API调用信息.<br/>
	 */
	private List<BPSApiInvokeInfo> getTxBeginInvokes() {
		// Selects state-1 rows across all transactions, with no xid filter; in this class only the
		// timeout scan calls it.
		String sql = " select xid, invokeId, userId, invoke, invokeState, invokeTime, compensateState, "
				+ " \textend1, extend2, extend3, extend4, extend5, tenant_id " + " from "
				+ WSApiInvokeContext.TABLE_NAME + " where invokeState = ? ";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet result = null;
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(sql);
			ps.setInt(1, 1);
			result = ps.executeQuery();
			List<BPSApiInvokeInfo> invokeInfos = new ArrayList<BPSApiInvokeInfo>();
			while (result.next()) {
				invokeInfos.add(this.createInvokeInfo(result));
			}
			return invokeInfos;
		} catch (Exception e) {
			logger.log(40000, e);
			throw new WFRuntimeException(e);
		} finally {
			this.close(conn, ps, result);
		}
	}

	/**
	 * 获取指定事务当前最大的调用序号，无记录时返回0.<br/>
	 */
	private int getMaxSeqNum(String xid) {
		String sql = " select max(seqNum) from " + WSApiInvokeContext.TABLE_NAME + " where xid = ? ";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet result = null;
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, xid);
			result = ps.executeQuery();
			// max over no rows still returns one row holding SQL null, which getInt reads as 0;
			// the empty-result branch is an extra guard.
			if (!result.next()) {
				return 0;
			}
			return result.getInt(1);
		} catch (Exception e) {
			logger.log(40000, e);
			throw new WFRuntimeException(e);
		} finally {
			this.close(conn, ps, result);
		}
	}

	/**
	 * 扫描超时的事务，并处理超时的事务.<br/>
	 */
	@Override
	protected void onScanTransactionTimeout() {
		// The configured timeout is in seconds, and 1000L keeps the multiplication in long; e.g.
		// 60 becomes 60000 ms.
		long timeoutMillis = DistTransConfig.getTransactionTimeout() * 1000L;
		List<BPSApiInvokeInfo> txBeginInvokes = this.getTxBeginInvokes();
		for (BPSApiInvokeInfo txBeginInvoke : txBeginInvokes) {
			// Each begin row's age is measured against a clock reading taken for that row; with a
			// 60000 ms limit, a row begun 61000 ms ago counts as expired.
			long beginTime = txBeginInvoke.getInvokeTime().getTime();
			long currentTime = System.currentTimeMillis();
			if (currentTime - beginTime > timeoutMillis) {
				logger.log(40000, "WebService transaction with id {0} is timeout. "
						+ "The BPS API invokes are removed.", new Object[] { txBeginInvoke.getXid() });
				// Removes all rows of that xid, not only the begin row, so the transaction's
				// recorded invokes are dropped too.
				this.removeInvokes(txBeginInvoke.getXid());
			}
		}
	}
}
