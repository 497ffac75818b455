package com.talrobex.dualspace.service.alive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talrobex.dualspace.service.SuperBoostService;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ReliveService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // 如果服务被销毁了，拉活服务
        Intent intent = new Intent(this, SuperBoostService.class);
        Bundle bundle = new Bundle();
        StringBuilder builder = new StringBuilder();
        builder.append("waked_by_jobSchedule_for_");
        switch (jobParameters.getJobId()) {
            case 1:
                builder.append("periodic");
                break;
            case 2:
                builder.append("charging");
                break;
            case 3:
                builder.append("idle");
                break;
            case 4:
                builder.append("network");
                break;
        }
        bundle.putString("wake_msg", builder.toString());
        bundle.putBoolean("wake_statis", true);
        intent.putExtras(bundle);
        startService(intent);
        jobFinished(jobParameters, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
