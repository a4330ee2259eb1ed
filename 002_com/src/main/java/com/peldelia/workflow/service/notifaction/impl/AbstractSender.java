/*
 * Sends serializable messages to a remote JMX MBean server at a fixed ip and port. The static
 * factory returns the nested JMX-backed implementation. On each send it looks up the server
 * connection, builds an object name from the current application name, and calls process on a
 * MessageConsumerMBean proxy. start and stop only write log lines, so nothing is opened or held
 * between sends.
 */
package com.peldelia.workflow.service.notifaction.impl;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.management.MBeanServerAccessor;
import com.allavan.system.management.MBeanServerFactory;
import com.allavan.system.management.ObjectNameFactory;
import com.peldelia.workflow.commons.notification.notify.MessageConsumerMBean;
import com.peldelia.workflow.service.notifaction.impl.helper.WFMessageLog;

import java.io.Serializable;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public abstract class AbstractSender {

  private static WFMessageLog messageLogger = WFMessageLog.getWFMessageLogger(AbstractSender.class);

  /**
   * Every instance made here is an EOSMBeanCaller, while callers see only the abstract type.
   */
  public static AbstractSender createInstance(String ip, int port) {
    return new EOSMBeanCaller(ip, port);
  }

  public abstract void sendMessage(Serializable msg);

  public abstract void start();

  public abstract void stop();

  static class EOSMBeanCaller extends AbstractSender {

    String ip;

    int port;

    public EOSMBeanCaller(String aIp, int aPort) {
      ip = aIp;
      port = aPort;
    }

    public void sendMessage(Serializable msg) {
      // A null message is dropped silently and never reaches the remote consumer.
      if (msg == null) {
        return;
      }
      // The connection, name and proxy are looked up on every call rather than kept in fields, and
      // any exception from them propagates to the caller, which MemberManager treats as the member
      // being down.
      MBeanServerConnection mbsc = MBeanServerFactory.getMBeanServer(ip, port);
      String appName = ApplicationContext.getInstance().getAppName();
      ObjectName configName = ObjectNameFactory.buildObjectName("other", appName, "MessageConsumerMBean");
      MessageConsumerMBean configMBean = (MessageConsumerMBean) MBeanServerAccessor.newProxyInstance(mbsc, configName,
          MessageConsumerMBean.class);
      configMBean.process(msg);
    }

    public void start() {
      messageLogger.log(" EOSMBeanCaller start successfully . ");
    }

    public void stop() {
      messageLogger.log(" EOSMBeanCaller Send finished . ");
    }
  }
}
