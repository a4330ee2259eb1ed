/*
 * Configuration for one benchmark unit, together with the result and thread pool the engine fills
 * while running it. Each unit gets a new PerformResult and RunningPool from the constructor.
 */
package com.peldelia.workflow.util.perform;

public class PerformUnit {

    String unitName;

    Class runnerClass;

    /**
     * Number of worker threads, each with its own Runner instance.
     */
    int threadNum;

    /**
     * Length in ms of each burst in which a worker calls execute repeatedly.
     */
    int standingTime;

    /**
     * Pause in ms between bursts; it is 0 in every unit built in PerformEngine.main.
     */
    int sleepTime;

    /**
     * Length in ms of the measurement window handed to PerformResult.startWork.
     */
    int testLastTime;

    PerformResult result;
    
    RunningPool runningPool;

    public PerformUnit(String aUnitName, Class aRunnerClass, int aThreadNum,
                       int aStandingTime, int aSleepTime, int aTestLastTime) {
        this.unitName = aUnitName;
        this.runnerClass = aRunnerClass;
        this.threadNum = aThreadNum;
        this.standingTime = aStandingTime;
        this.sleepTime = aSleepTime;
        this.testLastTime = aTestLastTime;
        this.result = new PerformResult();
        this.runningPool=new RunningPool();
    }

    public PerformResult getResult() {
        return result;
    }

    public void setResult(PerformResult result) {
        this.result = result;
    }

    public Class getRunnerClass() {
        return runnerClass;
    }

    public void setRunnerClass(Class runnerClass) {
        this.runnerClass = runnerClass;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getStandingTime() {
        return standingTime;
    }

    public void setStandingTime(int standingTime) {
        this.standingTime = standingTime;
    }

    public int getTestLastTime() {
        return testLastTime;
    }

    public void setTestLastTime(int testLastTime) {
        this.testLastTime = testLastTime;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
    public RunningPool getRunningPool() {
        return runningPool;
    }
        public String getUnitName() {
            return unitName;
        }
        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }
        /**
         * The base score is stored on the result, so after setResult getBaseScore reads the new
         * result's value, not one set earlier.
         */
        public double getBaseScore() {
            return result.getBaseScore();
        }
        public void setBaseScore(double baseScore) {
            this.result.setBaseScore(baseScore);
        }
    
}
