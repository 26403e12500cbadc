/*
 * Binds a list of download tasks to list rows, each showing a title, a status line, an icon, a
 * progress bar and one action button. getView reuses rows through a ViewHolder kept in the row's
 * tag, then runs initViews, bindActions and setData in that order. The progress bar's tag holds
 * the id of the task the row last showed, which ties recycled rows to tasks. A button click reads
 * the task's numeric status, logs a statistics event, writes the new status into the task, redraws
 * the row and sends the request to ApkDownloadService. mType selects between the download-progress
 * row and a plain row with description and open icon.
 */
package com.obnotra.android.sdads.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnotra.android.sdads.adapter.base.BaseListAdapter;
import com.obnotra.android.sdads.bussiness.StatisticsBusiness;
import com.obnotra.android.sdads.bussiness.StatisticsType;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.manager.ApkFileManager;
import com.obnotra.android.sdads.service.ApkDownloadService;
import com.obnotra.android.sdads.utils.AndroidUtil;
import com.obnotra.android.sdads.utils.ToastUtil;
import com.obnotra.wifibooster.R;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class DownloadTaskListAdapter extends BaseListAdapter<DownloadTask>
{
    // Common
    private static final String TAG = DownloadTaskListAdapter.class
            .getSimpleName();

    /**
     * Row mode chosen by the caller: TYPE_DOWNLOADING shows download progress and status per task;
     * any other value hides progress and shows the task description with the open icon.
     */
    private int mType;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; stored as the
     * row view's tag.
     */
    private class ViewHolder
    {
        TextView title; // name of the apk file

        TextView desc;

        ImageView adsLogo; // app's logo

        /**
         * Besides showing progress, this bar's tag carries the id of the task last bound to the
         * row, read by isTheSameTask and updateDownloadStatus.
         */
        ProgressBar progress;

        /**
         * The row's only action button; its background icon (pause, download or open) signals what
         * a click will do.
         */
        Button download;
    }

    public DownloadTaskListAdapter(Context context, List<DownloadTask> data,
            int type)
    {
        super(context, data);
        mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_* attributes get no parent to
            // apply to.
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.li_downloads, null);

            holder.title = (TextView) convertView
                    .findViewById(android.R.id.text1);
            holder.desc = (TextView) convertView
                    .findViewById(android.R.id.text2);
            holder.adsLogo = (ImageView) convertView
                    .findViewById(android.R.id.icon);
            holder.progress = (ProgressBar) convertView
                    .findViewById(android.R.id.progress);
            holder.download = (Button) convertView
                    .findViewById(android.R.id.button1);

            convertView.setTag(holder);
        }
        else holder = (ViewHolder) convertView.getTag();

        // Order matters: initViews compares against the progress tag left by the previous bind,
        // before setData overwrites it with this task's id.
        initViews(holder, position);
        bindActions(holder, position);
        setData(holder, position);
        return convertView;
    }

    /**
     * Presets the bar only when the recycled row already shows this same task. In downloading mode
     * it becomes visible with the task's progress, or 0 while pending (status 1); otherwise it is
     * GONE. Example: a row tagged "a" rebound to task "a" at status 2 with progress 40 shows 40 at
     * once.
     */
    private void initViews(ViewHolder holder, int position)
    {
        if (isTheSameTask(holder, position))
        {
            // download list
            if (mType == DownloadCenterFragmentAdapter.TYPE_DOWNLOADING)
            {
                holder.progress.setVisibility(View.VISIBLE);
                if (isIdle(position)) holder.progress.setProgress(0);
                else holder.progress.setProgress(getProgress(position));
            }
            else
            {
                holder.progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only for a non-null task id equal to the id stored in the bar's tag; a newly inflated
     * row has no tag, so it is false there.
     */
    private boolean isTheSameTask(ViewHolder holder, int position)
    {
        DownloadTask data = getItem(position);
        return data.getId() != null
                && data.getId().equals(holder.progress.getTag());
    }

    private void setData(ViewHolder holder, int position)
    {
        DownloadTask data = getItem(position);
        holder.title.setText(data.getName());
        // Stored so a later click's status update and the next initViews can tell which task this
        // row shows.
        holder.progress.setTag(data.getId());
        // init download status
        updateDownloadProgress(holder, data);
        // set image
        Ion.with(holder.adsLogo).placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.ic_place_holder).load(data.getIcon());
    }

    private void bindActions(final ViewHolder holder, final int position)
    {
        // A new listener is set on every bind, replacing the one left from the task this recycled
        // row showed before.
        holder.download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The task is looked up at click time from the position captured when the row was
                // bound.
                DownloadTask downloadTask = getItem(position);
                // status: 1 pending, 2 running, 4 paused, 8 canceled,
                // 16 finished, 32 failed
                switch (downloadTask.getStatus())
                {
                    // Pending, failed and canceled tasks all go through startDownload, which
                    // queues them with addDownload rather than resuming.
                    case 1:
                    case 32:
                    case 8:
                        StatisticsBusiness.getInstance(getContext()).download(
                                downloadTask.getId(),
                                StatisticsType.DOWNLOAD_TASK_START);
                        startDownload(holder, downloadTask);
                        break;
                    // A running task is paused.
                    case 2:
                        StatisticsBusiness.getInstance(getContext()).download(
                                downloadTask.getId(),
                                StatisticsType.DOWNLOAD_TASK_PAUSE);
                        pauseDownload(holder, downloadTask);
                        break;
                    // A paused task is resumed.
                    case 4:
                        StatisticsBusiness.getInstance(getContext()).download(
                                downloadTask.getId(),
                                StatisticsType.DOWNLOAD_TASK_RESUME);
                        resumeDownload(holder, downloadTask);
                        break;
                    // A finished task opens the installer; a toast tells the user when
                    // openInstaller returns false.
                    case 16:
                        StatisticsBusiness.getInstance(getContext()).download(
                                downloadTask.getId(),
                                StatisticsType.DOWNLOAD_TASK_INSTALL);
                        if (!ApkFileManager.getInstance(getContext())
                                .openInstaller(downloadTask))
                        {
                            ToastUtil.showToast(getContext(),
                                    R.string.info_apk_open_failed);
                        }
                        break;
                    // Any other status value makes the click do nothing.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The status becomes running (2) and the service is called only if the network check passes;
     * on a failed check the task and row stay as they were.
     */
    private void startDownload(ViewHolder holder, DownloadTask task)
    {
        if (AndroidUtil.checkNetworkOKAndToast(getContext()))
        {
            updateDownloadStatus(holder, task, 2);
            ApkDownloadService.addDownload(getContext(), task);
        }
    }

    private void resumeDownload(ViewHolder holder, DownloadTask task)
    {
        if (AndroidUtil.checkNetworkOKAndToast(getContext()))
        {
            updateDownloadStatus(holder, task, 2);
            ApkDownloadService.resumeDownload(getContext(), task);
        }
    }

    @SuppressWarnings("unused")
    private void pauseAndResumeDownload(ViewHolder holder, DownloadTask task)
    {
        if (AndroidUtil.checkNetworkOKAndToast(getContext()))
        {
            updateDownloadStatus(holder, task, 2);
            ApkDownloadService.pauseAndResumeDownload(getContext(), task);
        }
    }

    /**
     * Unlike start and resume, pausing skips the network check and sets status 4 before telling
     * the service.
     */
    private void pauseDownload(ViewHolder holder, DownloadTask task)
    {
        updateDownloadStatus(holder, task, 4);
        ApkDownloadService.pauseDownload(getContext(), task);
    }

    @SuppressWarnings("unused")
    private void cancelDownload(ViewHolder holder, DownloadTask task)
    {
        updateDownloadStatus(holder, task, 8);
        ApkDownloadService.cancelDownload(getContext(), task);
    }

    /**
     * Writes the status into the task object held by the list, then redraws the row only if its
     * bar's tag refers to this task. The tag is compared to the id by reference, which matches
     * when setData stored this task's own id object, so a row since rebound to another task keeps
     * its display.
     */
    private void updateDownloadStatus(ViewHolder holder,
            DownloadTask downloadTask, int status)
    {
        downloadTask.setStatus(status);
        if (holder != null && holder.progress != null)
        {
            String tag = (String) holder.progress.getTag();
            if (tag != null && tag == downloadTask.getId())
                updateDownloadProgress(holder, downloadTask);
        }
    }

    /**
     * In mode TYPE_DOWNLOADING the row follows the status. Running shows the bar and the pause icon.
     * Paused, pending and canceled hide the bar (INVISIBLE keeps its space) and offer download.
     * Finished offers open, and failed offers download again. Any other status leaves the row
     * unchanged.
     */
    private void updateDownloadProgress(ViewHolder holder, DownloadTask data)
    {
        if (mType == DownloadCenterFragmentAdapter.TYPE_DOWNLOADING)
        {
            if (data != null)
            {
                switch (data.getStatus())
                {
                    case 2:
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.progress.setProgress(data.getProgress());
                        holder.download
                                .setBackgroundResource(R.drawable.ic_pause);
                        holder.desc.setTextColor(getContext().getResources()
                                .getColor(com.obnotra.stormdroid.R.color.aquamarine));
                        holder.desc.setText(R.string.desc_downloading);
                        break;
                    case 4:
                    case 1:
                    case 8:
                        holder.progress.setVisibility(View.INVISIBLE);
                        holder.progress.setProgress(data.getProgress());
                        holder.download
                                .setBackgroundResource(R.drawable.ic_download);
                        holder.desc.setTextColor(getContext().getResources()
                                .getColor(com.obnotra.stormdroid.R.color.coral));
                        holder.desc.setText(R.string.desc_waiting);
                        break;
                    case 16:
                        holder.progress.setVisibility(View.INVISIBLE);
                        holder.download
                                .setBackgroundResource(R.drawable.ic_open);
                        holder.desc.setTextColor(getContext().getResources()
                                .getColor(R.color.cadet_blue));
                        holder.desc.setText(R.string.desc_finished);
                        break;
                    case 32:
                        holder.progress.setVisibility(View.INVISIBLE);
                        holder.download
                                .setBackgroundResource(R.drawable.ic_download);
                        holder.desc.setText(R.string.desc_failed);
                        holder.desc.setTextColor(getContext().getResources()
                                .getColor(com.obnotra.stormdroid.R.color.crimson));
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // With no task, the row falls back to the waiting look: bar invisible, download
                // icon, coral waiting text.
                holder.progress.setVisibility(View.INVISIBLE);
                holder.download.setBackgroundResource(R.drawable.ic_download);
                holder.desc.setTextColor(getContext().getResources().getColor(
                        com.obnotra.stormdroid.R.color.coral));
                holder.desc.setText(R.string.desc_waiting);
            }
        }
        else
        {
            // setData runs after initViews, so in this mode the bar ends INVISIBLE even though
            // initViews set it to GONE.
            holder.progress.setVisibility(View.INVISIBLE);
            holder.download.setBackgroundResource(R.drawable.ic_open);
            holder.desc.setText(data.getDesc());
        }
    }

    /**
     * Idle means status 1, pending.
     */
    private boolean isIdle(int pos)
    {
        DownloadTask downloadTask = getItem(pos);
        return downloadTask.getStatus() == 1;
    }

    /**
     * The task's raw progress value, passed straight to ProgressBar.setProgress by initViews.
     */
    private int getProgress(int pos)
    {
        DownloadTask downloadTask = getItem(pos);
        return downloadTask.getProgress();
    }
}
