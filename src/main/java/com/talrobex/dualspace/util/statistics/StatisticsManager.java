/*
 * Queues statistics tasks and sends them on a single background thread, retrying failures. Each
 * send method validates its input and adds a task; schedule then submits the manager itself to the
 * executor unless a run is under way or the queue is empty. run flushes the queue, flushes again
 * for tasks added meanwhile, and posts a StatisticsWorker that calls schedule after a delay that
 * grows on failure. Caller threads add to the queue and StatisticsWorker reads it while the worker
 * thread removes sent tasks.
 */
package com.talrobex.dualspace.util.statistics;

import android.text.TextUtils;

import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StatisticsManager implements Runnable {
    private static StatisticsManager instance;
    /**
     * Set while run is flushing, so schedule does not submit another run.
     */
    private boolean working = false;
    /**
     * Retry back-off in milliseconds. It grows by five minutes per failed run and returns to 0
     * after a successful one.
     */
    private long delayMillis;
    CopyOnWriteArrayList<NormalStatisticsTask> queue = new CopyOnWriteArrayList<>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private StatisticsManager() {
    }

    public synchronized static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public void send(final String type, final String action, boolean persist) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)) {
            AppLogger.error("Statistics", "sendNormalStatistics error!!, type:" + type + " action:" + action);
            return;
        }
        AppLogger.debug("Statistics", "send type", type + " action :" + action);
        enqueue(new NormalStatisticsTask(action, type, persist));
    }

    /**
     * Send 重载方法
     */
    public void sendWithExtra(final String type, final String action, final String extra, boolean persist) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action) || TextUtils.isEmpty(extra)) {
            AppLogger.error("Statistics", "sendNormalStatistics error!!, type:" + type + " action:" + action);
            return;
        }
        AppLogger.debug("Statistics", "send type", type + " action :" + action);
        enqueue(new NormalStatisticsTask(action, type, extra, persist));
    }

    /**
     * 没有相同日志记录时才会加入。
     */
    public void sendIfAbsent(final String type, final String action, final String extra){
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action) || TextUtils.isEmpty(extra)) {
            AppLogger.error("Statistics", "sendNormalStatistics error!!, type:" + type + " action:" + action);
            // Even invalid input calls schedule, giving pending tasks another chance.
            schedule();
            return;
        }

        // A task matches only when action, type and extra are all equal. A match means the event
        // is already pending, so only schedule is called.
        boolean isAbsent = true;
        for(int i = 0; i < queue.size(); ++i){
            NormalStatisticsTask task = queue.get(i);
            if(false == task.getAction().equals(action)){
                continue;
            }

            if(false == task.getType().equals(type)){
                continue;
            }

            if(false == extra.equals(task.getExtra())){
                continue;
            }

            isAbsent = false;
            break;
        }

        if(isAbsent){
            AppLogger.debug("Statistics", "send type", type + " action :" + action);
            // Tasks added here always persist their outcome.
            enqueue(new NormalStatisticsTask(action, type, extra, true));
            return;
        }

        AppLogger.error("Statistics", "sendNormalStatistics error!!, type:" + type + " action:" + action);
        schedule();
    }

    private void enqueue(NormalStatisticsTask task) {
        queue.add(task);
        schedule();
    }

    void schedule() {
        if (working) {
            AppLogger.debug("Statistics", "work thread already started.", queue.size());
            return;
        }

        if (queue.isEmpty()) {
            AppLogger.debug("Statistics", "type list is empty.");
            return;
        } else {
            executor.execute(this);
        }
    }

    @Override
    public void run() {
        AppLogger.debug("Statistics", "start work thread", Thread.currentThread().getId(), queue.size());
        boolean success;
        working = true;
        success = flushQueue();
        // may add task already during flushing, flush queue again
        if (success && !queue.isEmpty()) {
            success = flushQueue();
        }
        // Only a fully successful run resets the back-off, so a failed second pass keeps it
        // growing.
        if (success) {
            delayMillis = 0;
        }
        // On success the next check comes after 5; on failure delayMillis grows first. Consecutive
        // failures give 300000, then 600000 and so on, and from the 24th failure the delay is the
        // 7200000 cap, two hours.
        AsyncUtils.postDelayed(new StatisticsWorker(this), success ? 5 :
                // max delay 2 hours
                (delayMillis += 5 * 60 * 1000) < 2 * 60 * 60 * 1000 ? delayMillis : 2 * 60 * 60 * 1000);
        working = false;
        AppLogger.debug("Statistics", "end work thread", Thread.currentThread().getId(), queue.size(), success);

    }

    /**
     * Iterates over a snapshot of the copy-on-write list, so removing sent tasks inside the loop
     * is allowed. Tasks added meanwhile wait for the next pass, and failed tasks stay queued.
     */
    private boolean flushQueue() {
        boolean isAllSucc = true;
        for (StatisticsTask task : queue) {
            boolean succ = task.execute();
            if (succ) {
                queue.remove(task);
            } else {
                isAllSucc = false;
            }
        }

        return isAllSucc;
    }


}
