/*
 * Keeps one MemberManager per other cluster member and fans each notification out to all of them.
 * refreshMemberManagerList reads the current group, starts managers for new members, reactivates
 * existing ones, and stops and removes managers whose member is gone. It runs from startService
 * and whenever a REFRESH_MEMBERS notification arrives. deleteMember removes a member's stored
 * config and broadcasts a refresh, and it shuts the service down when the deleted member is this
 * server. Changes to memberManagerList happen under this object's lock, while sendMessage works on
 * a copy.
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

/**
 * 集群成员间的消息发布服务，为每个其他成员维护一个消息发送管理器。<p>
 * 
 */
public class MessageChannelManager extends NotificationServiceImplBase {

  private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(MessageChannelManager.class);

  public MessageChannelManager() {
  }

  public static final String REFRESH_MEMBERS = "refresh_members";

  /**
   * Holds managers for remote members only, because refresh skips this server through isSelf.
   * Entries are identified by ip and admin port.
   */
  private Vector<MemberManager> memberManagerList = new Vector<MemberManager>(10);

  /**
   * Iterates over a snapshot so a concurrent refresh can add or remove managers without disturbing
   * the loop. Each manager queues the message independently and may drop it under its own overflow
   * rules.
   */
  public void sendMessage(Object message) {
    ArrayList<MemberManager> memberList = getMemberListClone();
    for (int i = 0; i < memberList.size(); i++) {
      MemberManager mm = (MemberManager) memberList.get(i);
      mm.addMessage(message);
    }
  }

  public synchronized void refreshMemberManagerList() throws DataAccessException {
    List<WFEngineMember> list = EngineGroupManager.getInstance().getCurrentGroupMembers();
    // The local server must appear in the group list. If it does not, refresh fails before any
    // manager is touched.
    if (!isMember(list, MBeanServiceConfig.LOCAL_IPADRESS, MBeanServiceConfig.LOCAL_RMIPORT)) {
      sysLogger.log(20000, "Can not find current server in cluster member config list ["
          + MBeanServiceConfig.LOCAL_IPADRESS + ":" + MBeanServiceConfig.LOCAL_RMIPORT + "]. Please check configuration");
      throw new WFRuntimeException(" Local server is not a member in cluster . Local ip ["
          + MBeanServiceConfig.LOCAL_IPADRESS + "], admin port [" + MBeanServiceConfig.LOCAL_RMIPORT + "]");
    }

    // 首先检查列表中的memeber, member管理器是否创建, 并启动
    for (int i = 0; i < list.size(); i++) {
      // This stays empty until a manager exists, so an early failure is logged without a member
      // name.
      String memberName = "";
      // Each member gets its own try, so one member failing to start does not stop the rest from
      // being processed.
      try {
        WFEngineMember member = list.get(i);
        String ip = member.getIp();
        int port = member.getAdminPort();
        if (!isSelf(ip, port)) {
          MemberManager mm = findMemberManager(ip, port);
          if (mm != null) {
            // For an existing member, reactivating lets a previously unsynchronized queue accept
            // messages again.
            mm.active();
          }
          else {
            int maxsize = MBeanServiceConfig.getMaxMessageSize();
            int interval = MBeanServiceConfig.getHeartBeatInterval();
            mm = new MemberManager(ip, port, maxsize, interval);
            mm.start();
            memberManagerList.add(mm);
          }
          memberName = mm.getNameString();
        }
      }
      catch (Throwable t) {
        WFMessageLog.getWFMessageLogger(getClass()).log(40000, memberName + ", Member start failed ! ",
            t);
      }
    }

    // 其次清理已经不存在的memeber
    for (int i = 0; i < memberManagerList.size();) {
      MemberManager mm = memberManagerList.get(i);
      if (!isMember(list, mm.getDestIp(), mm.getDestPort())) {
        mm.stop();
        memberManagerList.remove(mm);
        continue;
      }
      i++;
    }
  }

  /**
   * The copy is taken under the lock, and null entries are skipped.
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
    WFSystemInfo member = SystemInfoManager.findSystemInfo(key);
    SystemInfoManager.removeConfig(key);
    String address = member.getConfigValue();
    // The stored value must have the form ip:port, so "host:9000" gives ip "host" and port 9000. A
    // value without a colon or with a non-numeric port throws before any notification is sent.
    String[] ipAddress = address.split(":");
    String ip = ipAddress[0];
    int port = Integer.parseInt(ipAddress[1]);
    // The refresh is queued to every current member, including the one being deleted, before its
    // manager is removed.
    sendNotificationMessage(new NotificationMessage(REFRESH_MEMBERS));
    synchronized (this) {
      MemberManager del_member = findMemberManager(ip, port);
      if (del_member != null) {
        // The member's queue is dropped when it stops, so its refresh notice is sent at once.
        try {
          del_member.sender.sendMessage(new NotificationMessage(REFRESH_MEMBERS));
        }
        catch (Throwable t) {
          WFMessageLog.getWFMessageLogger(getClass()).log(40000, del_member.getNameString() + ", Message send failed ! ", t);
        }
        del_member.stop();
        memberManagerList.remove(del_member);
      }
      WFMessageLog.getWFMessageLogger(getClass()).log(
          " Delete  other  cluster member {@IP=[" + ip + "],port=[" + port + "]} successfully ! ");
    }
    // When this server is the deleted member, a one-second pause gives sender threads time to
    // deliver the queued refresh before all managers and the service factory are stopped.
    if (isSelf(ip, port)) {
      // try to wait server send message to all .
      try {
        Thread.sleep(1000);
      }
      catch (InterruptedException e) {
      }
      stopService();
      WFServiceFactory.stop();
      WFMessageLog.getWFMessageLogger(getClass()).log(
          " Delete  self  cluster member {@IP=[" + ip + "],port=[" + port + "]}  successfully ! ");
    }
  }

  /**
   * Matches on the exact ip string and admin port. A null list counts as containing no one.
   */
  public boolean isMember(List<WFEngineMember> addresses, String destIp, int destPort) {
    if (addresses == null) {
      return false;
    }
    for (WFEngineMember member : addresses) {
      if (member.getIp().equals(destIp) && (member.getAdminPort() == destPort)) {
        return true;
      }
    }
    return false;
  }

  private boolean isSelf(String ip, int port) {
    return (MBeanServiceConfig.LOCAL_IPADRESS.equals(ip) && (MBeanServiceConfig.LOCAL_RMIPORT == port));
  }

  /**
   * Does a linear scan and returns the first manager with matching ip and port, or null. It takes
   * no lock itself, and both callers in this class invoke it while holding this object's lock.
   */
  public MemberManager findMemberManager(String ip, int port) {
    MemberManager member = null;
    if (memberManagerList.size() > 0) {
      Iterator<MemberManager> iter = memberManagerList.iterator();
      MemberManager internalMember;
      do {
        if (iter.hasNext()) {
          internalMember = (MemberManager) iter.next();
        }
        else {
          return member;
        }
      } while ((!internalMember.getDestIp().equals(ip)) || (internalMember.getDestPort() != port));
      member = internalMember;
    }
    return member;
  }

  public void sendNotificationMessage(NotificationMessage msg) {
    sendMessage(msg);
  }

  /**
   * Unregisters the refresh handler, then stops every manager and empties the list under the lock.
   */
  public void stopService() {
    synchronized (this) {
      unRegisteNotificationHandler(REFRESH_MEMBERS);
      for (int i = 0; i < memberManagerList.size(); i++) {
        MemberManager mm = (MemberManager) memberManagerList.get(i);
        mm.stop();
      }
      memberManagerList.clear();
    }
  }

  public void startService() {
    // Nothing starts unless the cluster-enabled setting parses as true. Any other value leaves the
    // service idle.
    if (Boolean.parseBoolean(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled())) {
      try {
        registeNotificationHandler(REFRESH_MEMBERS, new RefreshMemberHandle());
        refreshMemberManagerList();
      }
      catch (DataAccessException e) {
        WFMessageLog.getWFMessageLogger(getClass()).log(40000,
            " Notification service start failed ! ", e);
        // If reading the group fails during startup, any managers already started are stopped
        // before the wrapped exception is thrown.
        this.stop();
        throw new WFRuntimeException(e);
      }
      WFMessageLog.getWFMessageLogger(getClass()).log(" Notification service start successfully ! ");
    }
    else {
      WFMessageLog.getWFMessageLogger(getClass()).log(
          " This engine's cluster configuration is false ,Notification service do not need to start! ");
    }
  }

  class RefreshMemberHandle implements INotificationHandler {

    public void handle(NotificationMessage msg) {
      refreshMembers();
    }

  }

  /**
   * DataAccessException is logged here rather than propagated, so a failed refresh triggered by a
   * notification does not reach the handler's caller. A WFRuntimeException from refresh still
   * propagates.
   */
  public void refreshMembers() {
    try {
      refreshMemberManagerList();
      WFMessageLog.getWFMessageLogger(getClass()).log(" Refresh member list success! ");
      System.out.println("Refresh member list success !");
    }
    catch (DataAccessException e) {
      WFMessageLog.getWFMessageLogger(getClass()).log(40000, " Refresh member list failed ! ", e);
      System.out.println("Refresh member list failed !");
    }
  }

  @Override
  public void stop() {
    this.stopService();
  }

  public void config(Configuration.Group[] group) {
  }

  public Class getServiceInterface() {
    return INotificationService.class;
  }

  public void init() {
  }

  public void start() {
    this.startService();
  }
}
