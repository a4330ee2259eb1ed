/*
 * Keeps one MemberManager for each other engine in the cluster, built from the engine group's
 * current member list, and fans messages out by adding them to each manager. startService runs
 * only when clustering is enabled: it registers a handler for REFRESH_MEMBERS notices, does a
 * first refresh, then starts MemberCheckThread for periodic refreshes. A refresh creates managers
 * for new members, reactivates known ones, and stops and drops those no longer listed.
 * deleteMember removes a member's stored config, broadcasts a refresh notice and drops its
 * manager; if the deleted member is this server, it shuts the service and the service factory
 * down.
 */
package com.peldelia.workflow.service.notifaction.impl;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.engine.group.EngineGroupManager;
import com.peldelia.workflow.engine.group.WFEngineMember;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationHandler;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.NotificationMessage;
import com.peldelia.workflow.service.notifaction.NotificationServiceImplBase;
import com.peldelia.workflow.service.notifaction.impl.helper.MBeanServiceConfig;
import com.peldelia.workflow.service.notifaction.impl.helper.WFMessageLog;
import com.peldelia.workflow.service.persistence.SystemInfoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MessageChannelManager extends NotificationServiceImplBase {

	private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(MessageChannelManager.class);

	public static final String REFRESH_MEMBERS = "refresh_members";

	/**
	 * Holds managers for remote members only, because the refresh never builds one for this
	 * server.
	 */
	private Vector<MemberManager> memberManagerList = new Vector<MemberManager>(
			10);

	/**
	 * 向所有成员发送消息
	 * 
	 * @param message
	 */
	public void sendMessage(Object message) {
		// Works on a snapshot taken under the lock, so sending does not block a concurrent
		// refresh. A manager stopped after the snapshot is taken may still be handed the message.
		ArrayList<MemberManager> memberList = getMemberListClone();
		for (int i = 0; i < memberList.size(); i++) {
			MemberManager mm = memberList.get(i);
			mm.addMessage(message);
		}
	}

	
	public synchronized void refreshMemberManagerList() throws DataAccessException {
		List<WFEngineMember> list =EngineGroupManager.getInstance().getCurrentGroupMembers();		
		// If this server's own IP and admin port are missing from the group list, the refresh
		// fails here and the existing managers are left as they were.
		if(!isMember(list, MBeanServiceConfig.LOCAL_IPADRESS,MBeanServiceConfig.LOCAL_RMIPORT))
		{
			sysLogger.log(20000,"Can not find current server in cluster member config list ["
					+ MBeanServiceConfig.LOCAL_IPADRESS + ":"
					+ MBeanServiceConfig.LOCAL_RMIPORT + "]. Please check configuration");
			throw new WFRuntimeException( " Local server is not a member in cluster . Local ip ["
							+ MBeanServiceConfig.LOCAL_IPADRESS
							+ "], admin port ["
							+ MBeanServiceConfig.LOCAL_RMIPORT + "]");
		}

		for (int i = 0; i < list.size(); i++) {
			// The name stays empty if the failure happens before a manager is known, so the log
			// then shows only the message.
			String memberName = "";
			try {
				WFEngineMember member=list.get(i);
				String ip = member.getIp();
				int port = member.getAdminPort();
				if (isSelf(ip, port)) {						
				} else {
					MemberManager mm = findMemberManager(ip, port);
					if (mm != null) {
						mm.active();
					} else {
						// Only new members read the current size and heartbeat settings. Existing
						// managers keep the values they were created with.
						int maxsize = MBeanServiceConfig.getMaxMessageSize();
						int interval = MBeanServiceConfig.getHeartBeatInterval();
						mm = new MemberManager(ip, port, maxsize, interval);
						mm.start();
						memberManagerList.add(mm);						
					}
					memberName = mm.getNameString();
				}
			} catch (Throwable t) {
				WFMessageLog.getWFMessageLogger(this.getClass()).log(40000,memberName + ", Member start failed ! ", t);
			}
		}
		// The index only moves forward when nothing is removed, because removal shifts later
		// entries down. For example, with [A,B,C] and B gone: at i=1 B is removed, C moves to slot
		// 1 and is checked next.
		int i = 0;
		while (i < memberManagerList.size()) {
			MemberManager mm = memberManagerList.get(i);
			if (!isMember(list, mm.getDestIp() ,mm.getDestPort())) {
				mm.stop();
				memberManagerList.remove(mm);
				continue;
			}
			i++;
		}
	}

	/**
	 * 获取所有memberManager的克隆
	 * 
	 * @return
	 */
	public synchronized ArrayList<MemberManager> getMemberListClone() {
		ArrayList<MemberManager> al = new ArrayList<MemberManager>();
		for (int i = 0; i < memberManagerList.size(); i++) {
			MemberManager mem = memberManagerList.get(i);
			if (mem != null) {
				al.add(mem);
			}
		}
		return al;
	}
	
	public void deleteMember(String key) throws WFServiceException {
		
		// The config entry is removed before its value is parsed. The value is split on ':', with
		// the first part taken as the IP and the second parsed as the admin port.
		WFSystemInfo member = SystemInfoManager.findSystemInfo(key);
		SystemInfoManager.removeConfig(key);
		String address = member.getConfigValue();
		String[] ipAddress = address.split(":");
		String ip = ipAddress[0];
		int port = Integer.parseInt(ipAddress[1]);
		
		// The notice goes to every current manager, including the deleted one's, so all members
		// re-read the group list.
		sendNotificationMessage(new NotificationMessage(REFRESH_MEMBERS));

		synchronized (this) {
		
			MemberManager del_member = findMemberManager(ip, port);
			if(del_member!=null){
				// The member's queue is dropped when it stops, so its refresh notice is sent at once.
				try {
					del_member.sender.sendMessage(new NotificationMessage(REFRESH_MEMBERS));
				} catch (Throwable t) {
					WFMessageLog.getWFMessageLogger(this.getClass()).log(40000, del_member.getNameString() + ", Message send failed ! ", t);
				}
				del_member.stop();
				memberManagerList.remove(del_member);
			}
			WFMessageLog.getWFMessageLogger(this.getClass()).log(" Delete  other  cluster member " 
					+ "{" + "@IP=[" + ip + "]," + "port=[" + port + "]" + "}" + " successfully ! ");
		}

		// When this server deleted itself, it sleeps one second and then stops its own
		// notification service and the whole service factory. An interrupt during the sleep is
		// ignored.
		if (isSelf(ip, port)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			stopService();
			WFServiceFactory.stop();
			WFMessageLog.getWFMessageLogger(this.getClass()).
						log(" Delete  self  cluster member " + "{" + "@IP=[" + ip + "]," + "port=[" + port + "]"+ "}"+ " successfully ! ");
		}
	}
	
	public boolean isMember(List<WFEngineMember> addresses,String destIp, int destPort)
	{		
		if (addresses == null) {
			return false;
		}
		for(WFEngineMember member : addresses )
		{
			if( member.getIp().equals(destIp)&& member.getAdminPort() == destPort){
				return true;
			}
		}
		return false;
	}
	
	private boolean isSelf(String ip, int port) {
		return MBeanServiceConfig.LOCAL_IPADRESS.equals(ip)
				&& MBeanServiceConfig.LOCAL_RMIPORT == port;
	}

	public MemberManager findMemberManager(String ip, int port) {
		MemberManager member = null;
		// There is no locking here; both callers in this class already hold this object's monitor.
		if (memberManagerList.size() > 0) {
			Iterator<MemberManager> iter = memberManagerList.iterator();
			while (iter.hasNext()) {
				MemberManager internalMember = iter.next();
				if (internalMember.getDestIp().equals(ip)
						&& internalMember.getDestPort() == port) {
					member = internalMember;
					break;
				}
			}
		}
		return member;
	}

	public void sendNotificationMessage(NotificationMessage msg) {
		sendMessage(msg);
	}

	public void stopService() {
		// The checker is stopped first so that a periodic refresh cannot recreate managers after
		// the list has been cleared.
		MemberCheckThread.getInstance().stop();
		synchronized (this) {
			unRegisteNotificationHandler(REFRESH_MEMBERS);
			
			for (int i = 0; i < memberManagerList.size(); i++) {
				MemberManager mm = memberManagerList.get(i);
				mm.stop();
			}
			memberManagerList.clear();
		}
	}

	public void startService() {
		// Boolean.parseBoolean treats anything other than "true" (ignoring case), null included,
		// as false, and then nothing is started.
		boolean isCluster = Boolean.parseBoolean(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled());
		if (isCluster) {
			try {	
				// A DataAccessException from the first refresh stops the service, which also
				// unregisters this handler, and is rethrown wrapped. A WFRuntimeException for a
				// missing self entry passes straight through without that cleanup.
				registeNotificationHandler(REFRESH_MEMBERS,new RefreshMemberHandle());				
				refreshMemberManagerList();
			} catch (DataAccessException e) {
				WFMessageLog.getWFMessageLogger(this.getClass()).log(40000, " Notification service start failed ! ", e);
				stop();
				throw new WFRuntimeException(e);
			}
			// The periodic checker starts only after the first refresh has succeeded.
			MemberCheckThread.getInstance().start();
			WFMessageLog.getWFMessageLogger(this.getClass()).log(" Notification service start successfully ! ");
		} else {
			WFMessageLog.getWFMessageLogger(this.getClass()).log(" This engine's cluster configuration is false ,Notification service do not need to start! ");
		}
	}

	
	/**
	 * DataAccessException is logged and swallowed here, but runtime exceptions from the refresh
	 * still propagate to the caller.
	 */
	public void refreshMembers() {
		try {
			refreshMemberManagerList();
			WFMessageLog.getWFMessageLogger(this.getClass()).log(" Refresh member list success! ");
			System.out.println("Refresh member list success !");
		} catch (DataAccessException e) {	
			WFMessageLog.getWFMessageLogger(this.getClass()).log(40000," Refresh member list failed ! ", e);
			System.out.println("Refresh member list failed !");
		}
	}

	// events Service
	class RefreshMemberHandle implements INotificationHandler {
		/**
		 * The message content is ignored: any REFRESH_MEMBERS notice triggers a full refresh.
		 */
		public void handle(NotificationMessage msg) {
			refreshMembers();
		}
	}

	@Override
	public void config(Configuration.Group[] group) {
	}

	public Class getServiceInterface() {
		return INotificationService.class;
	}

	public void init() {
		
	}

	public void start() {
		startService();
	}

	@Override
	public void stop() {
		stopService();
	}
}
