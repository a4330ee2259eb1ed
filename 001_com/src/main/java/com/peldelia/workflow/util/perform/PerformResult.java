/*
 * Counts finished executions for one unit during a fixed window and converts the count to
 * throughput and a score. startWork opens the window and schedules a task that closes it; workers
 * call addPerformNumber until it returns true.
 */
package com.peldelia.workflow.util.perform;

import java.util.Timer;
import java.util.TimerTask;

public class PerformResult {
    int cpuRate; // Maybe don't use it.
    long totalTransactions; // Total work number
    long testLastTime; // Test last time
    double baseScore;

    Timer timer;
    /**
     * Set by the timer thread without the lock; volatile makes the change visible to workers.
     */
    volatile boolean isTimeOut;

    /**
     * Returns true once the window has closed. The counter is incremented under this object's
     * lock, since many threads share it.
     */
    public synchronized boolean addPerformNumber() {
        if (isTimeOut) {
            return true;
        }
        totalTransactions++;
        return false;
    }

    public void startWork(int aLastTime) {
        isTimeOut = false;
        testLastTime = aLastTime;
        timer = new Timer();
        timer.schedule(new TT(), aLastTime);
    }

    public double getTransactionsPerSecond() {
        return totalTransactions * 1000.0 / testLastTime;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" TransactionssPerSecond="+getTransactionsPerSecond());
        sb.append(" testTime="+testLastTime);
        sb.append(" total transactions="+totalTransactions);
        return sb.toString();
    }

    public long getScore(){
        if(baseScore<0.0001){
            return 0;
        }
        // E.g. 9,460,729 transactions in 5000 ms give 1,892,145.8 per second; against base
        // 1892145.8 that scores 100.
        return Math.round(totalTransactions * 1000.0 / testLastTime *100.0 / baseScore);
    }
    class TT extends TimerTask {
        public void run() {
            // Cancelling ends the timer's own thread once the task has fired.
            timer.cancel();
            isTimeOut = true;
        }
    }


    public double getBaseScore() {
        return baseScore;
    }
    public void setBaseScore(double baseScore) {
        this.baseScore = baseScore;
    }
}
