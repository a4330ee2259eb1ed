/*
 * Runs a series of timed throughput tests and turns their counts into CPU, memory and IO scores.
 * For each unit in order, runUnit creates threadNum worker threads, each with its own Runner,
 * starts the unit's PerformResult timer, then starts the workers. It polls the unit's RunningPool
 * until no worker is alive. The workers count finished executions into the shared result until the
 * timer closes the window.
 */
package com.peldelia.workflow.util.perform;

import java.util.Iterator;

public class PerformEngine {

    /**
     * Units run one after another and never overlap, because runUnit returns only when all its
     * threads have ended; an exception from one unit is printed and the loop goes on to the next
     * unit.
     */
    public void run(PerformSolution aPerformSolution) {
        System.out.println("Start solution!");
        Iterator it = aPerformSolution.getPerformUnits().iterator();
        while (it.hasNext()) {
            PerformUnit pu = (PerformUnit) it.next();
            System.out.println("Now to unit:" + pu.getUnitName());
            try {
                runUnit(pu);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("Unit " + pu.getUnitName() + " finished");
        }
        System.out.println("End of solution!");
    }

    private void runUnit(PerformUnit aPu) {
        int thNum = aPu.getThreadNum();
        RunningPool runningPool = aPu.getRunningPool();
        // All threads are built and their runners initialized before the timer starts, so setup
        // work such as the file runners writing their files is not counted in the window.
        for (int i = 0; i < thNum; i++) {
            ThRun th = new ThRun();
            th.prepare(aPu);
            runningPool.getThreadList().add(th);
        }
        // 首先记录测试开始
        aPu.getResult().startWork(aPu.getTestLastTime());
        // 之后启动所有测试线程
        Iterator it = runningPool.getThreadList().iterator();
        while (it.hasNext()) {
            ThRun tr = (ThRun) it.next();
            tr.start();
        }
        // 等待测试完成
        while (true) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            if (runningPool.isStopped()) {
                break;
            }
        }

    }

    /**
     * Worker thread: prepare must be called before start, since run uses the unit, result and
     * runner that prepare sets.
     */
    static class ThRun extends Thread {
        PerformUnit unit;

        PerformResult result;

        Runner runner;

        public void prepare(PerformUnit aUnit) {
            this.unit = aUnit;
            this.result = aUnit.getResult();
            try {
                // Each thread gets its own runner instance, so runner fields are never shared
                // between threads; newInstance needs an accessible no-argument constructor.
                runner = (Runner) unit.getRunnerClass().newInstance();
            } catch (Throwable th) {
                throw new RuntimeException(th);
            }
            runner.initialize();
        }

        /**
         * Alternates bursts of standingTime ms, in which execute is called as fast as possible,
         * with pauses of sleepTime ms. The loop ends once addPerformNumber reports the window
         * closed or the sleep is interrupted, and destroy then runs.
         */
        public void run() {
            int standTime = this.unit.getStandingTime();
            int sleepTime = this.unit.getSleepTime();
            boolean stop = false;
            while (true) {
                if (stop) {
                    break;
                }
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < standTime) {
                    runner.execute();
                    // The execute call that finds the window closed is not counted.
                    stop = result.addPerformNumber();
                    if (stop) {
                        break;
                    }
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    stop = true;
                }
            }
            runner.destroy();
        }
    }

    /**
     * Each unit below runs for a 5000 ms window in 100 ms bursts with no pause; its base score is
     * the transactions per second that would earn 100 points.
     */
    public static void main(String[] arg) {
        PerformSolution ps = new PerformSolution();
        System.out.println("\n非WINDOWS OS 需要设置虚拟机参数：-DPERFORM_FILE_NAME=...\n");
        PerformUnit pu;
        PerformUnit pucpu1, pucpu2, pumem1, pumem2, puio1, puio2, puio3, puio4;
        pu = new PerformUnit("Add 100times 5 threads", RunnerAdd.class,
                5, 100, 0, 5000);
        pu.setBaseScore(1892145.8);
        ps.addPerformUnit(pu); // 0
        pucpu1 = pu;

        pu = new PerformUnit("Add 100times 50 threads", RunnerAdd.class,
                50, 100, 0, 5000);
        pu.setBaseScore(1881943.4);
        ps.addPerformUnit(pu); // 1
        pucpu2 = pu;

        pu = new PerformUnit("new Object()100times 5 threads", RunnerNewObject.class,
                5, 100, 0, 5000);
        pu.setBaseScore(633499.0);
        ps.addPerformUnit(pu); // 2
        pumem1 = pu;

        pu = new PerformUnit("new Object()100times 50 threads", RunnerNewObject.class,
                50, 100, 0, 5000);
        pu.setBaseScore(630375.8);

        ps.addPerformUnit(pu); // 3
        pumem2 = pu;

        pu = new PerformUnit("Write10m FILE 1 thread", RunnerWriteFile.class,
                1, 100, 0, 5000);
        pu.setBaseScore(8.6);
        ps.addPerformUnit(pu); // 4
        puio1 = pu;

        pu = new PerformUnit("Write10m FILE 2 thread", RunnerWriteFile.class,
                2, 100, 0, 5000);
        pu.setBaseScore(5.8);
        ps.addPerformUnit(pu); // 5
        puio2 = pu;

        pu = new PerformUnit("Read10m FILE 1 thread", RunnerReadFile.class,
                1, 100, 0, 5000);
        pu.setBaseScore(22.00);
        ps.addPerformUnit(pu); // 6
        puio3 = pu;

        pu = new PerformUnit("Read10m FILE 2 thread", RunnerReadFile.class,
                2, 100, 0, 5000);
        pu.setBaseScore(8.4);
        ps.addPerformUnit(pu); // 7
        puio4 = pu;

        PerformEngine eng = new PerformEngine();
        eng.run(ps);

        // Category scores average the unit scores with integer division, e.g. CPU unit scores 98
        // and 103 give (98+103)/2 = 100.
        int cpuscore=(int)((pucpu1.getResult().getScore()+pucpu2.getResult().getScore())/2);
        int memscore=(int)((pumem1.getResult().getScore()+pumem2.getResult().getScore())/2);
        int ioscore=(int)((puio1.getResult().getScore()+puio2.getResult().getScore()+puio3.getResult().getScore()+puio4.getResult().getScore())/4);
        ps.printResult();
        System.out.println("\n###系统评测结果(LH笔记本得分全部100分,JVM内存500M)");
        System.out.println("　CPU得分："+cpuscore+" 分");
        System.out.println("　MEM得分："+memscore+" 分");
        System.out.println("　IO 得分："+ioscore+" 分");
    }
}
