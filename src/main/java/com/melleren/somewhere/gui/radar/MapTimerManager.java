/*
 * Schedules the radar map's periodic and delayed work on two java.util.Timer objects and hands
 * most of it to the UI through radarView.getUi().postRunnableToHandler. mapTimer drives only the
 * map refresh and lives from init to unInit. otherTimer carries the shop fetch, progress bar, map
 * clean and cell-change wait tasks and lives from init to logout. Each enable method builds a
 * fresh TimerTask, because a Java TimerTask cannot be scheduled twice. The progress bar and clean
 * map tasks call MapControl directly on the timer thread instead of posting.
 */
package com.melleren.somewhere.gui.radar;

import java.util.Timer;
import java.util.TimerTask;

public class MapTimerManager {
    public static final int KMapFlushTime = 1500;
    public static final int KProgressBarTime = 300;
    /**
     * This is 120 * 1000 = 120000 ms, or two minutes, before the cell-change wait runnable is
     * posted.
     */
    public static final int KChangeCityWaitTime = 120 * 1000;
    public static final int KScreenShopGetTime = 2000;  //间隔大概2秒获取一次数据
    public static final int KZoomOutTimes = 10;
    public static final int KZoomProgressTime = 100;

    private MapControl mapControl = null;
    private RadarView radarView = null;

    private Timer mapTimer = null;
    private TimerTask refreshMapTask = null;
    private Runnable refreshMapRunnable = null;
    Runnable checkMapRunnable = null;

    private Timer otherTimer = null;
    private TimerTask getShopTask = null;
    private TimerTask progressBarTask = null;
    private CleanMapTask cleanMapTask = null;
    private ChangeCellWaitTask changeCellWaitTask = null;
    private Runnable changeCellWaitRunnable = null;
    private Runnable sendGetShopFriendMsgRunnable = null;

    private class RefreshMapTask extends TimerTask {
        @Override
        public void run() {
            // This runs on mapTimer's background thread, so the refresh work is handed to the UI
            // handler instead of being done here.
            radarView.getUi().postRunnableToHandler(refreshMapRunnable);
        }
    }

    private class GetScreenTask extends TimerTask {
        @Override
        public void run() {
            radarView.getUi().postRunnableToHandler(sendGetShopFriendMsgRunnable);
        }
    }

    private class SendGetShopFriendMsgRunnable implements Runnable {
        @Override
        public void run() {
            mapControl.sendGetShopFriendMsg();
        }
    }

    private class ProgressBarTask extends TimerTask {
        @Override
        public void run() {
            // Unlike the refresh task, this calls MapControl directly on otherTimer's thread.
            mapControl.onProgressBarTask();
        }
    }

    private class CleanMapTask extends TimerTask {
        @Override
        public void run() {
            mapControl.onCleanMapTask();
        }
    }

    private class ChangeCellWaitTask extends TimerTask {
        @Override
        public void run() {
            radarView.getUi().postRunnableToHandler(changeCellWaitRunnable);
        }
    }

    public MapTimerManager(RadarView radarView, Runnable refreshMapRunnable, Runnable checkMapRunnable, Runnable changeCellWaitRunnable) {
        mapControl = radarView.getMapControl();
        this.radarView = radarView;
        this.refreshMapRunnable = refreshMapRunnable;
        this.checkMapRunnable = checkMapRunnable;
        this.changeCellWaitRunnable = changeCellWaitRunnable;
        sendGetShopFriendMsgRunnable = new SendGetShopFriendMsgRunnable();
    }

    public void init() {
        // A new Timer is always made here, because unInit cancels the old one and a cancelled
        // Timer takes no new tasks. The first refresh comes after 3000 ms, then one every 1500 ms.
        mapTimer = new Timer();
        refreshMapTask = new RefreshMapTask();
        mapTimer.schedule(refreshMapTask, 3000, KMapFlushTime);

        if(getShopTask == null) {
            getShopTask = new GetScreenTask();
        }

        // otherTimer is kept across unInit and init pairs and is rebuilt only after logout nulls
        // it. The clean and cell-wait tasks are only created here, not scheduled.
        if(otherTimer == null) {
            cleanMapTask = new CleanMapTask();
            changeCellWaitTask = new ChangeCellWaitTask();
            otherTimer = new Timer();
        }
    }

    public void unInit() {
        // Requires init first, since mapTimer is null otherwise.
        mapTimer.cancel();
        mapTimer = null;
    }

    public void enableCheckMapTask() {
        radarView.getUi().postRunnableToHandler(checkMapRunnable);
    }

    public void enableProgressBarTask() {
        progressBarTask = new ProgressBarTask();
        // The first tick comes after 300 ms, then one every 300 ms. Each call makes a new task,
        // and only the latest is kept for stopProgressBarTask.
        otherTimer.schedule(progressBarTask, 300, KProgressBarTime);
    }

    public void stopProgressBarTask() {
        if(progressBarTask != null)
            progressBarTask.cancel();
    }

    public void enableGetShopTask() {
        // Requires init, which creates getShopTask and otherTimer. Cancelling the pending fetch
        // first means repeated calls fire once, 2000 ms after the last call, and the task runs
        // only once.
        getShopTask.cancel();
        getShopTask = new GetScreenTask();
        otherTimer.schedule(getShopTask, KScreenShopGetTime);
    }

    public void enableCleanMapTask() {
        // Same restart pattern, as a single run 100 ms after the latest call.
        if(cleanMapTask != null) {
            cleanMapTask.cancel();
        }
        cleanMapTask = new CleanMapTask();
        otherTimer.schedule(cleanMapTask, 100);
    }

    public void enablecheckChangeCellTask() {
        if(changeCellWaitTask != null) {
            changeCellWaitTask.cancel();
        }

        changeCellWaitTask = new ChangeCellWaitTask();
        // Each call restarts the countdown, so the runnable fires only after 120 s with no further
        // call.
        otherTimer.schedule(changeCellWaitTask, KChangeCityWaitTime);
    }


    public Timer getOtherTimer() {
        return otherTimer;
    }

    public void logout() {
        // Drops every pending otherTimer task at once. The next init creates a new Timer and new
        // task objects.
        otherTimer.cancel();
        otherTimer = null;
    }
}
