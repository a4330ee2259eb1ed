/*
 * Keeps process instances in a concurrent map keyed by Long ID and posts an event to an LRUManager
 * for each hit, put and removal, using codes 0 to 3. put and remove pass a gate: getLock counts a
 * writer in, releaseLock counts it out, and once the map reaches cacheMaxSize the gate closes, so
 * new writers wait on the lock monitor. When the last writer leaves a closed gate, code 3 is
 * posted; weekUpAllAndUnLock or clear reopens the gate. init must run exactly once before any
 * other call, because it creates the manager and the monitor.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.WFConcurrentHashMap;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Map;

public class ProcInstMapWithLRU extends WFConcurrentHashMap {

    private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(ProcInstMapWithLRU.class);
    private static WFTraceLogger traceLogger = WFTraceLogger.getWFTraceLogger(ProcInstMapWithLRU.class);

    /**
     * Created in init and handed this map; unLoad stops it.
     */
    LRUManager lrum;

    boolean useLock; // To use lock service when LRU remove

    boolean inited;

    Object lock;

    /**
     * Gate flag: while true, getLock blocks; releaseLock sets it once size reaches cacheMaxSize,
     * and weekUpAllAndUnLock or clear resets it.
     */
    boolean isLocked;

    /**
     * Count of put and remove calls between getLock and releaseLock; guarded by lock.
     */
    int runningNumber = 0;

    private int cacheMaxSize;

    private int maxEventListSize = 5000;

    public synchronized void init() {
        // A second init is rejected, so the manager and monitor are created only once.
        if (inited) {
            throw new WFRuntimeException(21060015);
        }
        inited = true;

        lrum = new LRUManager();
        
        // The flag comes from a fixed string, so useLock ends up true and removeByLruManager
        // consults LockService.
        String sUseLock = "true";
        if ("false".equals(sUseLock)) {
            useLock = false;
        } else {
            useLock = true;
        }
        try {
            // Any failure to read or parse the configured value falls back to 3000 entries.
            cacheMaxSize = Integer.parseInt(WFConfigurationHelper.retrieveWFConfiguration()
                    .getClusterInstPoolMaxNodes());
            sysLogger.log("Local LRU size:" + cacheMaxSize);
        } catch (Exception e) {
            sysLogger.log("config [inst_cache_max_nodes] property ,default to " + 3000);
            cacheMaxSize = 3000;
            sysLogger.log("Here need be configed!");
        }

        // getLock, releaseLock and clear synchronize on this object, so calling them before init
        // throws NullPointerException.
        lock = new Object();
        lrum.init(this);
    }

    public void unLoad() {
        if (lrum != null) {
            lrum.stopManager();
        }
    }

    /**
     * 在put，remove方法上进行了锁定
     */
    public boolean getLock() {
        synchronized (lock) {

            // Looping rather than waiting once covers spurious wakeups and a gate that closes
            // again before this thread resumes.
            while (isLocked) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new WFRuntimeException(e);
                }
            }

            runningNumber++;
        }
        return true;
    }

    public void releaseLock() {
        boolean evict = false;
        synchronized (lock) {
            runningNumber--;
            // Example: cacheMaxSize 3000 and two puts in flight; the first to leave drops
            // runningNumber to 1 and closes the gate, the second drops it to 0 and sets evict.
            if (this.size() >= this.cacheMaxSize && !isLocked) {
                isLocked = true;
            }

            if (isLocked) {
                if (runningNumber == 0) {
                    evict = true;
                } else if (runningNumber < 0) {
                    throw new WFRuntimeException("Can't come here!");
                }
            }
        }
        // Posted outside the gate monitor: it may wait for the runner, which needs that monitor.
        if (evict) {
            lrum.putLRUEvent(null, 3);
        }
    }

    public void weekUpAllAndUnLock() {
        synchronized (lock) {
            isLocked = false;
            lock.notifyAll();
        }
    }

    public int getMaxSize() {
        return cacheMaxSize;
    }

    public int getMaxEventListSize() {
        return maxEventListSize;
    }

    @Override
    public Object get(Object key) {
        // don't care if the lock on.
        Object obj = super.get(key);
        // Reads skip the gate; code 1 is posted only on a hit, and only then is the key cast to
        // Long.
        if (obj != null) {
            lrum.putLRUEvent((Long) key, 1);
        }
        return obj;
    }

    @Override
    public Object put(Object key, Object value) {
        boolean b = false;
        try {
            b = getLock();
            // Code 0 is posted before the entry is stored; a non-Long key throws here, and finally
            // still releases the gate.
            lrum.putLRUEvent((Long) key, 0);
            return super.put(key, value);
        } finally {
            // getLock either returns true or throws, so each entry through the gate is matched by
            // exactly one releaseLock.
            if (b) {
                this.releaseLock();
            }
        }
    }

    @Override
    public Object remove(Object key) {
        boolean b = false;
        try {
            b = getLock();
            Object ret = super.remove(key);
            // Code 2 is posted only when an entry was actually removed.
            if (ret != null) {
                lrum.putLRUEvent((Long) key, 2);
            }
            return ret;
        } finally {
            if (b) {
                this.releaseLock();
            }
        }
    }

    @Override
    public void clear() {
        // Clears the map and the manager's state under the monitor, then reopens the gate and
        // wakes every blocked writer.
        synchronized (lock) {
            super.clear();
            lrum.clear();
            isLocked = false;
            lock.notifyAll();
        }

    }

    @Override
    public void putAll(Map t) {
        // Rejecting putAll means every insert goes through put, with its gate and event.
        throw new WFRuntimeException("not supported now!");

    }

    /**
     * 由LRUManager调用
     * 
     * @param instid
     */
    public boolean removeByLruManager(Long instid) {
        // Removes through super.remove, so it neither passes the gate nor posts an event; returns
        // true only when an entry existed and was removed.
        if (useLock) {
            try {
                // An instance locked in LockService is kept, and any Throwable from the check also
                // keeps it, so false means only "not removed now".
                if (WFServiceFactory.getService(LockService.class).isProcInstanceLocked((instid.longValue()))) {
                    // is locked, do not remove this procinst now.
                    traceLogger.log(30000, "The instance is locked, remove at next time! key = " + instid);
                    return false;
                }
                Object ret = super.remove(instid);
                if (ret == null) {
                    return false;
                }
                return true;
            } catch (Throwable e) {
                // Can't get the lock, don't remove
                traceLogger.log(30000, "Can't get the lock in removeByLruManager! key = " + instid);
                return false;
            }

        } else {
            Object ret = super.remove(instid);
            if (ret != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    public String getString() {
        StringBuffer sb = new StringBuffer();
        sb.append("size=").append(this.size()).append("\nlurm=").append(lrum.getSizeString()).append(
                "\ncache max size=").append(this.cacheMaxSize);
        return sb.toString();
    }

    public void printSize() {
        sysLogger.log("thissize=" + this.size() + "  lrum:" + lrum.getSizeString());
    }

}
