/*
 * Buffers outgoing messages for one remote cluster member and delivers them on a background thread
 * through an AbstractSender. addMessage appends to a bounded Vector and wakes the thread. The
 * thread sends a "heartbeat" string whenever the member is not alive or the queue is empty, then
 * sends the whole queue as one ArrayList batch and removes those entries only after success. The
 * alive and unSynchronize flags are shared between callers and the thread and decide whether
 * messages are kept or discarded. The senderThread object is the monitor for all wakeups.
 */
package com.peldelia.workflow.service.notifaction.impl;

import com.peldelia.workflow.service.notifaction.impl.helper.EmailNotifyManager;
import com.peldelia.workflow.service.notifaction.impl.helper.WFMessageLog;

import java.util.ArrayList;
import java.util.Vector;

public class MemberManager {

  private static WFMessageLog messageLogger = WFMessageLog.getWFMessageLogger(MemberManager.class);

  private String destIp;

  private int destPort;

  private int maxMessageSize;

  private int heartBeatInterval;

  private Vector<Object> messagesToSend;

  private SenderThread senderThread;

  /**
   * Set true only by the sender thread after a heartbeat succeeds, and set false after any failed
   * heartbeat or batch.
   */
  private boolean alive = false;

  /**
   * While true, addMessage discards new messages and the sender thread empties the queue. A
   * successful heartbeat or active() clears it.
   */
  private boolean unSynchronize = false;

  boolean stopped = false;

  AbstractSender sender;

  public MemberManager(String ip, int port, int maxSize, int interval) {
    destIp = ip;
    destPort = port;
    maxMessageSize = maxSize;
    heartBeatInterval = interval;
    sender = AbstractSender.createInstance(destIp, destPort);
    // maxSize serves both as the initial capacity and as the queue limit checked in addMessage.
    messagesToSend = new Vector<Object>(maxSize);
    senderThread = new SenderThread();
  }

  public synchronized void start() {
    sender.start();
    senderThread.start();
    // Because alive starts false, active resets unSynchronize and notifies the thread.
    active();
  }

  public synchronized void stop() {
    // The flag is set inside the monitor and followed by notifyAll, so a thread waiting out its
    // heartbeat interval wakes and leaves the loop at once.
    synchronized (senderThread) {
      stopped = true;
      senderThread.notifyAll();
      sender.stop();
    }
  }

  public synchronized void addMessage(Object message) {
    if (unSynchronize) {
      return;
    }
    // With maxSize 100 and 100 queued, the next message is dropped here. If the member is alive,
    // the queue is kept and an email report is raised. Otherwise the queue is marked
    // unsynchronized so the thread empties it.
    if (messagesToSend.size() >= maxMessageSize) {
      if (alive) {
        messageLogger.log(40000,
            getNameString() + ", Message size overflow ! Message List :  " + messagesToSend.toString());
        EmailNotifyManager.getInstance().sendEmailReport(2);
      }
      else {
        unSynchronize = true;
        messageLogger.log(40000,
            getNameString() + ", Message is unsynchronize ! Message size : " + messagesToSend.size());
        messageLogger.log(40000,
            " Current message [" + message + "], Message List :  " + messagesToSend.toString());
        synchronized (senderThread) {
          senderThread.notifyAll();
        }
      }
    }
    else {
      messagesToSend.add(message);
      synchronized (senderThread) {
        senderThread.notifyAll();
      }
    }
  }

  class SenderThread extends Thread {

    public void run() {
      while (!stopped) {
        try {
          // An unsynchronized backlog is cleared before the heartbeat, so stale messages are not
          // sent once the member answers again.
          if (unSynchronize) {
            messagesToSend.clear();
          }
          // The heartbeat acts as a liveness probe while the member is down and as a keep-alive
          // while the queue is idle.
          if ((!alive) || (messagesToSend.size() == 0)) {
            try {
              sender.sendMessage("heartbeat");
              if (!alive) {
                // The first successful heartbeat after a failure lets addMessage accept messages
                // again.
                alive = true;
                unSynchronize = false;
              }
            }
            catch (Throwable e) {
              alive = false;
              messageLogger.log(40000, getNameString() + ", Hertbeat check failed : "
                  + e.getMessage());
            }
          }
          if (alive && messagesToSend.size() > 0) {
            // The size is taken once, so messages added during the send sit after index size and
            // stay queued, because only the first size entries are removed afterwards.
            int size = messagesToSend.size();
            ArrayList<Object> listToSend = new ArrayList<Object>(size);
            for (int i = 0; i < size; i++) {
              listToSend.add(messagesToSend.get(i));
            }
            try {
              sender.sendMessage(listToSend);
              messageLogger.log(getNameString() + "#[SEND]" + String.valueOf(listToSend));
              for (int i = 0; i < size; i++) {
                messagesToSend.remove(0);
              }
            }
            catch (Throwable e) {
              // On failure the batch stays queued and alive goes false, so the next pass
              // heartbeats before retrying the same batch.
              alive = false;
              EmailNotifyManager.getInstance().sendEmailReport(1);
              messageLogger.log(40000, getNameString() + ", Message send failed ! ", e);
            }
          }
        }
        catch (Throwable th) {
          messageLogger.log(40000, getNameString(), th);
        }
        // With messages pending and the member alive, the loop retries at once. Otherwise it waits
        // up to heartBeatInterval ms or until notified.
        if ((messagesToSend.size() > 0) && (alive)) {
          continue;
        }
        synchronized (senderThread) {
          try {
            // A heartBeatInterval of 0 makes this wait until notified, with no periodic heartbeat.
            senderThread.wait(heartBeatInterval);
          }
          catch (Throwable e) {
          }
        }
      }

    }

  }

  /**
   * Does nothing for a live member. Otherwise it lifts the unsynchronized state so addMessage
   * accepts messages, and wakes the thread to heartbeat.
   */
  public synchronized void active() {
    if (alive) {
      return;
    }
    unSynchronize = false;
    synchronized (senderThread) {
      senderThread.notifyAll();
    }
  }

  public String getDestIp() {
    return destIp;
  }

  public int getDestPort() {
    return destPort;
  }

  public boolean isAlive() {
    return alive;
  }

  public String getNameString() {
    return "@IP=[" + destIp + "],port=[" + destPort + "],state=[" + alive + "]";
  }

}
