/*
 * Task rows are read on a background AsyncTask, and that AsyncTask, not view creation, creates the
 * adapter the first time it finishes. Later loads replace the adapter's data. Between loads,
 * ApkDownloadService broadcasts patch the shown rows. Progress events set the ProgressBar found by
 * the task id tag, without going through the adapter. Pause, resume, success, cancel and failure
 * events pass the task to the adapter's update.
 */
package com.obnotra.android.sdads.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;

import com.obnotra.android.sdads.adapter.DownloadCenterFragmentAdapter;
import com.obnotra.android.sdads.adapter.DownloadTaskListAdapter;
import com.obnotra.android.sdads.download.DownloadManager;
import com.obnotra.android.sdads.download.DownloadTask;
import com.obnotra.android.sdads.download.SDDownloadManager;
import com.obnotra.android.sdads.fragment.base.BaseListFragment;
import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.service.ApkDownloadService;
import com.obnotra.android.sdads.utils.LogUtil;
import com.obnotra.wifibooster.R;

import java.util.List;

/**
 * List of download tasks. TYPE_DOWNLOADING shows unfinished tasks, and other types show
 * getAllDownloadTask(16). The list reloads on every resume and follows download broadcasts while
 * the fragment is started.
 */
public class DownloadTaskListFragment extends BaseListFragment {

    private static final String TAG = DownloadTaskListFragment.class.getSimpleName();

    /**
     * Read from the arguments; it chooses which tasks are loaded and is passed to the adapter.
     */
    private int mType;
    /**
     * Non-null only between onStart and onStop, so unregistering when no receiver is set does
     * nothing.
     */
    private ApkDownloadReceiver mApkDownloadReceiver;

    public static Fragment newInstance(int pos){
        Bundle bundle = new Bundle();
        bundle.putInt(ParamType.PARAM_TYPE.getParam(), pos);
        DownloadTaskListFragment fragment = new DownloadTaskListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initFromArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey(ParamType.PARAM_TYPE.getParam()))
            mType = bundle.getInt(ParamType.PARAM_TYPE.getParam(), 0);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initData is not overridden here, so the first load comes from onResume.
        setEmptyText(getString(R.string.info_empty_list));
    }

    @Override
    public void bindActions(Bundle savedInstanceState) {

    }

    private void getData() {
        // The manager is taken from the singleton on the calling thread and passed as the task's
        // only parameter; every call starts a new AsyncTask.
        new DownloadAsyncTask().execute(SDDownloadManager.getInstance(getActivity()).getDownloadManager());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up changes made while the fragment was stopped and no receiver was
        // listening.
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerApkDownloadReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterApkDownloadReceiver();
    }

    private void registerApkDownloadReceiver(){
        // A new receiver is built on every start, and onStop releases it.
        mApkDownloadReceiver = new ApkDownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ApkDownloadService.ACTION_APK_DOWNLOAD_SERVICE);
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mApkDownloadReceiver, intentFilter);
    }

    private void unregisterApkDownloadReceiver(){
        if(mApkDownloadReceiver!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mApkDownloadReceiver);
            mApkDownloadReceiver = null;
        }
    }

    class ApkDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null){
                return;
            }

            if(ApkDownloadService.ACTION_APK_DOWNLOAD_SERVICE.equals(intent.getAction())){
                // A broadcast without a type extra gives -1.
                int type = intent.getIntExtra(ParamType.PARAM_TYPE.getParam(), -1);
                DownloadTask task = ApkDownloadService.getDownloadTaskFromIntent(intent);
                LogUtil.d(TAG, type, task);
                // Before the list is first read there is no adapter; that read shows the change.
                if(type != ApkDownloadService.TYPE_ON_DOWNLOAD_UPDATED && getListAdapter() == null){
                    return;
                }
                // progress updates, and status changes that refresh the item
                switch (type){
                    case ApkDownloadService.TYPE_ON_DOWNLOAD_UPDATED:
                        if(getActivity()!=null && !getActivity().isFinishing() && task!=null && getListView()!=null){
                            // The lookup relies on each row's ProgressBar being tagged with its
                            // task id, and a bar that is not found is skipped.
                            ProgressBar pb = (ProgressBar) getListView().findViewWithTag(task.getId());
                            if(pb!=null) {
                                pb.setProgress(task.getProgress());
                            }
                        }
                        break;
                    // These casts reach a non-null adapter because the earlier return drops status
                    // events whenever no adapter is set yet.
                    case ApkDownloadService.TYPE_ON_DOWNLOAD_PAUSED:
                        ((DownloadTaskListAdapter) getListAdapter()).update(task);
                        break;
                    case ApkDownloadService.TYPE_ON_DOWNLOAD_RESUMED:
                        ((DownloadTaskListAdapter) getListAdapter()).update(task);
                        break;
                    case ApkDownloadService.TYPE_ON_DOWNLOAD_SUCCESS:
                        ((DownloadTaskListAdapter) getListAdapter()).update(task);
                        break;
                    case ApkDownloadService.TYPE_ON_DOWNLOAD_CANCELED:
                        ((DownloadTaskListAdapter) getListAdapter()).update(task);
                        break;
                    case ApkDownloadService.TYPE_ON_DOWNLOAD_FAILED:
                        ((DownloadTaskListAdapter) getListAdapter()).update(task);
                        break;

                }
            }
        }

    }

    class DownloadAsyncTask extends AsyncTask<DownloadManager, Object, List<DownloadTask>> {

        @Override
        protected List<DownloadTask> doInBackground(DownloadManager[] params) {
            List<DownloadTask> taskList = null;
            // The instanceof check also rejects a null first element.
            if(params!=null && params.length > 0 && params[0] instanceof DownloadManager) {
                if(mType == DownloadCenterFragmentAdapter.TYPE_DOWNLOADING) {
                    taskList = params[0].getAllUnfinishedDownloadTask();
                    if(taskList!=null){
                        // tasks marked as downloading but no longer running are set back to status 1
                        for(DownloadTask task:taskList){
                            if(task.getStatus() == 2 &&
                                    !SDDownloadManager.getInstance(getActivity()).getDownloadManager().hasTask(task))
                                SDDownloadManager.getInstance(getActivity()).getDownloadManager()
                                        .updateDownloadTaskStatus(task, 1);
                        }
                    }
                }else{
                    // Other types read every task with argument 16, without status correction.
                    taskList = params[0].getAllDownloadTask(16);
                }
            }
            // null when the parameter was unusable or the manager returned null, and onPostExecute
            // then leaves the list unchanged.
            return taskList;
        }

        @Override
        protected void onPostExecute(List<DownloadTask> downloadTasks) {
            // A null result keeps whatever the list already shows.
            if(downloadTasks!=null){
                if(downloadTasks.size()>0){
                    if(getListAdapter()==null){
                        setListAdapter(new DownloadTaskListAdapter(getActivity(), downloadTasks, mType));
                    }else{
                        ((DownloadTaskListAdapter)getListAdapter()).setData(downloadTasks);
                    }
                }else{
                    // An empty result still installs an adapter, so the list view can show the
                    // empty text and later status broadcasts are no longer dropped for lack of an
                    // adapter.
                    if(getListAdapter()==null){
                        setListAdapter(new DownloadTaskListAdapter(getActivity(), null, mType));
                    }
                    ((DownloadTaskListAdapter)getListAdapter()).setData(downloadTasks);
                }
            }
        }
    }
}
