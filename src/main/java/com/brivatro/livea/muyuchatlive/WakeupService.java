/*
 * Job that starts ConnectService. Returning false from onStartJob marks the job finished at once,
 * and false from onStopJob asks for no retry.
 */
package com.brivatro.livea.muyuchatlive;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * 定时任务, 拉起 ConnectService
 */
public class WakeupService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(getApplicationContext(), ConnectService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
