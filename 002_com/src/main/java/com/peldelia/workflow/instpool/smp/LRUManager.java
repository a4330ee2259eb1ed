/*
 * Tracks the access order of cached process instances and evicts the least recently used ones from
 * a ProcInstMapWithLRU. Callers queue put, get, remove and clear events with putLRUEvent. One
 * background thread started by init takes them in order and applies each to an access-ordered
 * LinkedHashMap while holding this manager's monitor. A clear event offers the oldest entries to
 * the instance map for removal, then wakes the map's waiters. init must run once before events are
 * posted, and stopManager ends the thread.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class LRUManager {
    private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(LRUManager.class);
    public static final int OP_TYPE_PUT = 0;
    public static final int OP_TYPE_GET = 1;
    public static final int OP_TYPE_REMOVE = 2;
    public static final int OP_TYPE_CLEAR = 3;
    public static boolean DEBUG = false;
    //  按照Access顺序
    LinkedHashMap hm;
    /**
     * Shared queue: caller threads append and the runner removes from index 0, each single call
     * covered by Vector's own locking.
     */
    Vector eventList;
    Thread lruThread;
    private int maxEventListSize;
    boolean init;
    /**
     * Scratch lists filled by genTwoLists and read by changeSize during one clear event, only on
     * the runner thread under this manager's monitor.
     */
    List<Long> removeList = new ArrayList<Long>();
    List<Long> removeFailList = new ArrayList<Long>();
    boolean locked = false;
    ProcInstMapWithLRU instMap;
    LruRunner runner;

    public synchronized void init(ProcInstMapWithLRU procInstMap) {
        // A second call throws 21060015 instead of starting another runner thread.
        if (init) {
            throw new WFRuntimeException(21060015);
        }
        init = true;
        // Access-ordered because the third argument is true, so each get or put moves a key to the
        // end and iteration starts at the least recently used ID; each ID maps to itself.
        hm = new LinkedHashMap(16, 0.75f, true);
        eventList = new Vector();
        runner = new LruRunner();
        lruThread = new Thread(runner);
        instMap = procInstMap;
        maxEventListSize = instMap.getMaxEventListSize();
        lruThread.start();
    }

    public void stopManager() {
        if (runner != null) {
            runner.stop();
        }
        if (lruThread != null) {
            lruThread.interrupt();
        }
    }

    public void putLRUEvent(Long procInstID, int op_type) {
        OPEvent oe = new OPEvent();
        oe.instid = procInstID;
        oe.op_type = op_type;

        eventList.add(oe);
        // Back-pressure: after adding, the caller polls every 50 ms until the runner has drained
        // the queue to maxEventListSize or below; an interrupt is logged and the wait goes on.
        while (eventList.size() > maxEventListSize) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            	logger.log(40000, "", e);
            }
        }
    }
    //  -----------------------------------         内部部件      ---------------------------------
    class LruRunner implements Runnable {
        private boolean stopThread = false;

        public void stop() {
            stopThread = true;
        }

        public void run() {
            while (!stopThread) {
                try {
                    // Holding the runner's monitor per event; each event is applied under the
                    // manager's monitor, which clear() also locks.
                    synchronized (this) {
                        loopInner();
                    }
                } catch (Throwable th) {
                	logger.log(40000, "", th);
                }
            }
        }

        void loopInner() {
            OPEvent event = getEventBlock();
            try {
                synchronized (LRUManager.this) {
                    disposeEvent(event);
                }
            } catch (Throwable th) {
            	logger.log(40000, "LRURunner Error!", th);
            } finally {
                // Always wakes waiters and unlocks the map, even when eviction fails, so blocked
                // callers are not left waiting; done outside the manager's monitor, because the
                // map's clear() holds its gate lock while it waits for that monitor.
                if (event != null && event.op_type == OP_TYPE_CLEAR) {
                    instMap.weekUpAllAndUnLock();
                }
            }
        }

        //  取事件,不存在就阻塞
        private OPEvent getEventBlock() {
            OPEvent first;
            // Polls every 20 ms while the queue is empty; once stopped it returns null, and
            // disposeEvent then returns at once because stopThread is set. An interrupt becomes a
            // RuntimeException that run() logs.
            while (eventList.isEmpty() && !stopThread) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            if (!stopThread) {
                first = (OPEvent) eventList.remove(0);
            } else {
                return null;
            }
            return first;
        }

        private void disposeEvent(OPEvent first) {
            if (stopThread) {
                return;
            }
            switch (first.op_type) {
                case OP_TYPE_PUT:
                    // A tracked ID is only touched by the get, which moves it to the newest end; a
                    // new ID is appended there.
                    if (hm.get(first.instid) == null)
                        hm.put(first.instid, first.instid);
                    break;
                case OP_TYPE_GET:
                    //  如果不存在是不是应该加进hashtable里面去??   put(Object key, Object value)
                    hm.get(first.instid);
                    break;
                case OP_TYPE_REMOVE:
                    hm.remove(first.instid);
                    break;
                case OP_TYPE_CLEAR:
                    if (DEBUG) {
                        System.out.println("\nBeforeclear:hmsize=" + hm.size() +
                                " mapsize=" + instMap.size());
                        System.out.println(" hm=" + hm);
                        System.out.println(" map=" + instMap);
                    }
                    try {
                        // A failure while trimming is logged and the event ends normally, so
                        // loopInner's finally still wakes the map's waiters.
                        genTwoLists();
                        changeSize();
                        if (DEBUG) {
                            System.out.println("Afterclear:hmsize=" +
                                    hm.size() + " mapsize=" + instMap.size());
                            System.out.println(" hm=" + hm);
                            System.out.println(" map=" + instMap);
                        }
                    } catch (Throwable th) {
                        logger.log(40000, "LRURunner Error at genTwoLists! It may be be normal exception because the connection pool is full!", th);
                    }

                    break;
                default:
                    // Any other op_type is rejected with code 21060016, which loopInner logs
                    // before taking the next event.
                    throw new WFRuntimeException(21060016, new Object[]{new Integer(first.op_type)});
            }

        }

        private void genTwoLists() {
            int maxsize = instMap.getMaxSize();
            int currentSize = hm.size();
            // The tracker and the map must hold the same number of entries; on a mismatch nothing
            // is evicted for this clear event.
            if (currentSize != instMap.size()) {
                throw new WFRuntimeException(21060017,
                        new Object[]{new Integer(hm.size()), new Integer(instMap.size())});
            }
            removeList.clear();
            removeFailList.clear();

            // Evicts enough of the oldest IDs to bring the cache down to half its maximum: with
            // maxsize 100 and 130 tracked IDs, 80 are offered, leaving 50. A count of zero or less
            // skips the loop.
            int removeCount = (currentSize - maxsize / 2);
            Iterator it = hm.keySet().iterator();
            for (int i = 0; i < removeCount; i++) {
                Long first = (Long) it.next();
                // The map may decline a removal; declined IDs stay cached and are recorded
                // separately.
                if (instMap.removeByLruManager(first)) {
                    removeList.add(first);
                } else {
                    removeFailList.add(first);
                }
            }
        }

        private void changeSize() {
            Iterator<Long> it = removeList.iterator();
            while (it.hasNext()) {
                Long key = it.next();
                hm.remove(key);
            }
            // Declined IDs are read again so they move to the newest end and the next clear starts
            // with other candidates; removed IDs were dropped above so the tracker's size matches
            // the map again.
            for (int i = 0; i < removeFailList.size(); i++) {
                Long key = removeFailList.get(i);
                hm.get(key);
            }
        }
    }

    static class OPEvent {
        Long instid;
        int op_type;

        public String toString() {
            return "instid=" + instid + " tp=" + op_type;
        }
    }

    public String getSizeString() {
        return "  hmsize=" + hm.size() +
                " op_event_listsize=" + eventList.size();
    }

    public String toString() {
        return hm.toString();
    }

    public void clear() {
        synchronized (this) {
            // Drops pending events and the whole access history; holding the monitor keeps this
            // from interleaving with an event the runner is applying.
            eventList.clear();
            hm.clear();
        }
    }

}
