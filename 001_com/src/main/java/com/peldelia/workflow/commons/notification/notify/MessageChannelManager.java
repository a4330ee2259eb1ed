/*
 * Keeps one MemberManager per other cluster member and fans each outgoing message out to all of
 * them. refreshMemberManagerList reconciles these managers with the group membership read from
 * EngineGroupManager: it starts managers for new peers and stops those no longer listed, and it
 * shuts the local node down when the node itself is absent. The "refresh_members" handler
 * registered in startService calls back into that refresh, so a notification from one node makes
 * the receiving nodes resynchronise. memberManagerList is shared state, guarded by this object's
 * monitor in the methods that change or copy it.
 */
package com.peldelia.workflow.commons.notification.notify;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.EngineGroupManager;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.SystemInfoManager;
import com.peldelia.workflow.api.WFEngineMember;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.listener.WFStartUpListener;
import com.peldelia.workflow.commons.notification.INotificationHandler;
import com.peldelia.workflow.commons.notification.NotificationMessage;
import com.peldelia.workflow.commons.notification.NotificationServiceImplBase;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 成员之间的消息管理(1-N)
 * 
 */
public class MessageChannelManager extends NotificationServiceImplBase {
	/**
	 * Holds remote peers only, because the refresh skips the entry whose address matches the local
	 * IP and RMI port.
	 */
	private Vector<MemberManager> memberManagerList = new Vector<MemberManager>(
			10);

	/**
	 * 发送消息
	 * 
	 * @param message
	 *            消息
	 * 
	 */
	public void sendMessage(Object message) {
		// clone , 可以异步处理
		ArrayList memberList = getMemberListClone();
		// Loops over a snapshot without holding the lock, so a concurrent refresh that adds or
		// removes managers does not disturb this iteration.
		for (int i = 0; i < memberList.size(); i++) {
			MemberManager mm = (MemberManager) memberList.get(i);
			mm.addMessage(message);
		}
	}

	/**
	 * 成员列表同步 同步
	 * 
	 */
	public synchronized void refreshMemberManagerList()
			throws DataAccessException {
		// Membership is read fresh on each refresh; a DataAccessException goes to the caller,
		// where refreshMembers logs it and startService rethrows it.
		List<WFEngineMember> list = EngineGroupManager.getInstance()
				.getCurrentGroupMembers();
		// When the local address and RMI port are not listed, the node marks itself not started,
		// unloads services and stops every member manager before throwing.
		if (!isMember(list, MBeanServiceConfig.LOCAL_IPADRESS,
				MBeanServiceConfig.LOCAL_RMIPORT)) {
			WFStartUpListener.isStarted = false;
			ServiceFactory.unLoad();
			
			this.stopService();
			
			throw new WFRuntimeException(
					" Localhost is not a member in cluster . ");		
		}
		for (int i = 0; i < list.size(); i++) {
			// Stays empty if the failure happens before a manager is found or created, so the log
			// line then starts with ", Member start failed".
			String memberName = "";
			try {
				WFEngineMember member = list.get(i);
				String ip = member.getIp();
				int port = member.getAdminPort();
				if (!isSelf(ip, port)) {
					MemberManager mm = findMemberManager(ip, port);
					if (mm != null) {
						// A known peer is reactivated through active() rather than replaced.
						mm.active();
					} else {
						// 新增的成员
						int maxsize = MBeanServiceConfig
								.getMaxMessageSize();
						int interval = MBeanServiceConfig
								.getHeartBeatInterval();
						// Queue limit and heartbeat interval are read at creation and passed to
						// the constructor, so later configuration changes reach only managers
						// created afterwards.
						mm = new MemberManager(ip, port, maxsize, interval);
						mm.start();
						memberManagerList.add(mm);
					}
					memberName = mm.getNameString();
				}

			} catch (Throwable t) {
				// Each peer's failure is caught and logged, so the remaining peers are still
				// processed and the stale-member pass below still runs.
				WFMessageLog.getWFMessageLogger(this.getClass()).log(
						40000,
						memberName + ", Member start failed ! ", t);
			}
		}
		// The index advances only when nothing was removed; with managers [A,B,C] and B gone from
		// the list, B is removed at i=1, C shifts to index 1 and is checked next with i still 1.
		for (int i = 0; i < memberManagerList.size();) {
			MemberManager mm = memberManagerList.get(i);
			// 不存在的需要删除。
			if (!isMember(list, mm.getDestIp(), mm.getDestPort())) {
				mm.stop();
				memberManagerList.remove(mm);
				// 被删除了，i就不需要加1，需要继续处理自动前移的元素
			} else {
				i++;
			}
			
		}
	}

	/**
	 * 成员列表克隆 同步
	 * 
	 * @return
	 */
	public synchronized ArrayList<MemberManager> getMemberListClone() {
		// Null entries are skipped; the copy holds the same MemberManager objects, not copies of
		// them.
		ArrayList<MemberManager> al = new ArrayList<MemberManager>();
		for (int i = 0; i < memberManagerList.size(); i++) {
			MemberManager mem = memberManagerList.get(i);
			if (mem != null) {
				al.add(mem);
			}

		}
		return al;
	}

	/**
	 * 删除成员
	 * 
	 * @param key
	 * @throws WFServiceException
	 */
	public void deleteMember(String key) throws WFServiceException {
		// The entry's config value is "ip:port", so "hostA:9000" gives ip "hostA" and port 9000;
		// the entry is removed from configuration before the address is parsed from the object
		// already fetched.
		WFSystemInfo member = SystemInfoManager.findSystemInfo(key);
		SystemInfoManager.removeConfig(key);
		String address = member.getConfigValue();
		String[] ipAddress = address.split(":");
		String ip = ipAddress[0];
		int port = Integer.parseInt(ipAddress[1]);

		// Peers are told to refresh before the local manager is dropped; the deleted member's
		// queue is dropped when it stops, so its notice is sent at once below.
		sendNotificationMessage(new NotificationMessage(
				"refresh_members"));
		// Lookup, direct notice and removal happen under the same lock as refresh and snapshot, so
		// neither can interleave with them.
		synchronized (this) {
			MemberManager del_member = findMemberManager(ip, port);
			if (del_member != null) {
				try {
					// Goes straight through the member's sender rather than its queue; a failure
					// is logged and the member is still stopped and removed.
					del_member.sender.sendMessage(new NotificationMessage(
							"refresh_members"));
				} catch (Throwable t) {
					WFMessageLog.getWFMessageLogger(this.getClass()).log(
							40000,
							del_member.getNameString() + ", Message send failed ! ", t);
				}
				del_member.stop();
				memberManagerList.remove(del_member);
			}
			WFMessageLog.getWFMessageLogger(this.getClass()).log(
					" Delete  other  cluster member " + "{@IP=[" + ip
							+ "],port=[" + port + "]} successfully ! ");
		}

		// When the deleted address is this node, it waits one second after queueing the refresh
		// notices, then stops all managers, marks itself not started and unloads services.
		if (isSelf(ip, port)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			this.stopService();
			
			WFStartUpListener.isStarted = false;
			
			ServiceFactory.unLoad();
			WFMessageLog.getWFMessageLogger(this.getClass()).log(
					" Delete  self  cluster member " + "{@IP=[" + ip
							+ "],port=[" + port + "]}  successfully ! ");
		}

	}

	/**
	 * 此地址是否已经存在
	 * 
	 * @param addresses
	 *            List
	 * @param destIp
	 *            String
	 * @param destPort
	 *            int
	 * @return boolean
	 */
	public boolean isMember(List<WFEngineMember> addresses, String destIp, int destPort) {
		// A null list counts as no members, which in refreshMemberManagerList leads to local
		// shutdown.
		if (addresses == null) {
			return false;
		}
		for (WFEngineMember member : addresses) {
			if (member.getIp().equals(destIp)
					&& member.getAdminPort() == destPort) {
				return true;
			}
		}
		return false;
	}

	/**
	 * localhost
	 */
	private boolean isSelf(String ip, int port) {
		// Member entries are compared by their admin port, so the local node matches only when
		// that port equals the configured RMI port.
		return MBeanServiceConfig.LOCAL_IPADRESS.equals(ip)
				&& MBeanServiceConfig.LOCAL_RMIPORT == port;
	}

	/**
	 * 等待消息的队列,查找等待消息的对象
	 * 
	 * @param ip
	 * @param port
	 * @return
	 */
	public MemberManager findMemberManager(String ip, int port) {
		MemberManager member = null;
		// Linear scan returning the first match, or null when none matches; it takes no lock
		// itself, and both callers shown hold the monitor.
		if (memberManagerList.size() > 0) {
			Iterator iter = memberManagerList.iterator();
			while (iter.hasNext()) {
				MemberManager internalMember = (MemberManager) iter.next();
				if (internalMember.getDestIp().equals(ip)
						&& internalMember.getDestPort() == port) {
					member = internalMember;
					break;
				}
			}
		}
		return member;
	}

	/**
	 * 发送通知消息
	 */
	public void sendNotificationMessage(NotificationMessage msg) {
		this.sendMessage(msg);
	}

	/**
	 * 停止所有成员并清空成员列表
	 */
	public void stopService() {
		synchronized (this) {
			for (int i = 0; i < memberManagerList.size(); i++) {
				MemberManager mm = memberManagerList.get(i);
				mm.stop();
			}
			memberManagerList.clear();
		}
	}

	/**
	 * 启动服务，注册成员刷新处理器并刷新成员, 失败时抛出运行期异常
	 */
	public void startService() {
		try {
			// The handler is registered before the first refresh, so a "refresh_members" notice is
			// dispatchable as soon as peers are contacted.
			this.registeNotificationHandler("refresh_members",
					new RefreshMemberHandle());
			this.refreshMemberManagerList();
		} catch (DataAccessException e) {
			WFMessageLog.getWFMessageLogger(this.getClass()).log(
					40000,
					" Notification service start failed ! ", e);
			// Rethrown unchecked so that a failed start stops the caller.
			throw new WFRuntimeException(e);
		}
		WFMessageLog.getWFMessageLogger(this.getClass()).log(
				" Notification service start successfully ! ");
	}

	/**
	 * Only DataAccessException is caught here; the WFRuntimeException thrown when the local node
	 * is no longer a member passes through to the caller.
	 */
	public void refreshMembers() {
		try {
			this.refreshMemberManagerList();
			WFMessageLog.getWFMessageLogger(this.getClass()).log(
					" Refresh member list success! ");
			System.out.println("Refresh member list success !");
		} catch (DataAccessException e) {
			WFMessageLog.getWFMessageLogger(this.getClass()).log(
					40000,
					" Refresh member list failed ! ", e);
			System.out.println("Refresh member list failed !");
		}
	}

	/**
	 * Runs refreshMembers for each notification of the type it is registered under in
	 * startService.
	 */
	class RefreshMemberHandle implements INotificationHandler {
		public void handle(NotificationMessage msg) {
			refreshMembers();
		}
	}
}
