/*
 * Periodically uploads stored statistics. A main-thread Handler repeats a Runnable that, when the
 * network is up, reads logged entries from the database grouped by integer status. It then cuts
 * each group into batches of 20 and hands each batch to an AsyncTask running on a shared pool of
 * 10 threads. postHandler starts the loop after policytime milliseconds, each run reposts itself
 * with the same delay, and removeHandler cancels the pending run.
 */
package com.pelvolin.statist;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.pelvolin.db.JPDBUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class StatistHanlder {
    /**
     * Carries one status and one batch, and performs the upload in doInBackground off the posting
     * thread. The returned value is just the incoming params.
     */
    public class StatistAsyncTask extends AsyncTask<Object, Object, Object> {
        private int status;
        private List<StatistBean> statists;

        public StatistAsyncTask(int status, List<StatistBean> statists) {
            this.status = status;
            this.statists = statists;
        }

        @Override
        protected Object doInBackground(Object... params) {
            JPStatisticalControlUtil.getInstance().uploadStatistLog(mContext, status, statists);
            return params;
        }
    }

    /**
     * Batch size. Each upload task gets at most this many entries.
     */
    private final int STATIST_COUNT = 20;
    private final int DB_QUERY_LIMIT = 200;
    /**
     * Declared before executor, so static initialisation builds the pool with 10 threads. Changing
     * this field afterwards does not resize the pool.
     */
    private static int httpThreadCount = 10;
    private Context mContext;
    /**
     * Lazily created. The first caller's Context is kept, and Contexts passed by later callers are
     * ignored.
     */
    private static StatistHanlder instance;
    /**
     * Delay in milliseconds, used both before the first run and between runs. It is read once in
     * the constructor.
     */
    private long policytime = 0L;
    /**
     * The no-arg Handler binds to the looper of the thread that creates this object, so mRunnable
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    private StatistAsyncTask statistTask;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalHttp #" + mCount.getAndIncrement());
            // Priority 4 is one below Thread.NORM_PRIORITY (5), so the upload threads yield to
            // normal-priority work.
            thread.setPriority(4);
            return thread;
        }
    };
    private static final Executor executor = Executors.newFixedThreadPool(httpThreadCount, sThreadFactory);
    /**
     * Guards postHandler so that repeated calls do not queue the Runnable more than once.
     */
    private boolean started = false;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // When offline, nothing is read or sent, but control still reaches the repost at the
            // end, so polling continues.
            if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                JPLog.d("", "send new statist log!");
                Map<Integer, List<StatistBean>> map = JPDBUtils.getInstance().queryStatisticalLog(DB_QUERY_LIMIT);
                Set<Integer> keys = map.keySet();
                if (keys != null && !keys.isEmpty()) {
                    Iterator<Integer> iter = keys.iterator();
                    while (iter.hasNext()) {
                        Integer key = iter.next();
                        List<StatistBean> statists = map.get(key);
                        int size = statists.size();
                        int group = 0;
                        // Ceiling division. For example, 45 entries give 45/20 + 1 = 3 batches,
                        // while 40 entries give exactly 2.
                        if (size % STATIST_COUNT == 0) {
                            group = size / STATIST_COUNT;
                        } else {
                            group = size / STATIST_COUNT + 1;
                        }
                        JPLog.i("", "statist status =" + key + " size =" + size + " group =" + group);
                        if (group > 0) {
                            for (int i = 1; i <= group; ++i) {
                                List<StatistBean> groupList = getGroupList(statists, i);
                                execute(key, groupList);
                            }
                        }
                    }
                }
            } else {
                JPLog.d("", "send new statist log! pause");
            }
            // Reposts right after dispatching. The upload tasks run on the pool, so the next delay
            // starts without waiting for them.
            mHandler.postDelayed(mRunnable, policytime);
        }
    };

    private List<StatistBean> getGroupList(List<StatistBean> statists, int group) {
        List<StatistBean> list = new ArrayList<StatistBean>();
        // Batches are 1-based. For batch 3 of 45 entries, start is 40 and 60 > 45 caps end at 45,
        // yielding 5 entries copied into a fresh list.
        int start = (group - 1) * STATIST_COUNT;
        int end = 0;
        if (group * STATIST_COUNT <= statists.size()) {
            end = group * STATIST_COUNT;
        } else {
            end = statists.size();
        }
        for (int i = start; i < end; ++i) {
            list.add(statists.get(i));
        }
        return list;
    }

    private StatistHanlder(Context mContext) {
        this.mContext = mContext;
        policytime = ConfigPrefs.getInstance(mContext).getPolicyTime();
        JPLog.i("", "statist policytime = " + policytime);
    }

    public static StatistHanlder getInstance(Context mContext) {
        if (instance == null) {
            instance = new StatistHanlder(mContext);
        }
        return instance;
    }

    public void postHandler() {
        if (!started) {
            started = true;
            JPLog.d("", "send new statist log! start");
            // removeHandler nulls the Handler, so it is recreated here, and stop followed by start
            // works.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(mRunnable, policytime);
        }
    }

    public void removeHandler() {
        started = false;
        if (mHandler != null) {
            JPLog.d("", "send new statist log! stop");
            // Cancels only the pending run. Batches already handed to the pool keep uploading.
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    public <T> void execute(int status, List<StatistBean> statists) {
        // Each call overwrites statistTask, so the field only refers to the most recent batch.
        statistTask = new StatistAsyncTask(status, statists);
        // executeOnExecutor on the shared pool lets up to 10 batches upload at once, instead of
        // queueing them one by one on AsyncTask's default serial executor.
        statistTask.executeOnExecutor(executor, new Void[0]);
    }

}
