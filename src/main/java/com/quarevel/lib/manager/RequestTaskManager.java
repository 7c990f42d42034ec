package com.quarevel.lib.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.quarevel.lib.loader.BaseRequestTask;
import com.quarevel.lib.loader.BaseRequestTaskSingleResult;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import ru.welvivel.api.util.Log;

/**
 * Singleton that runs request tasks on a shared pool of four threads and tracks them so they can
 * be cancelled together.
 */
public class RequestTaskManager {

	private static RequestTaskManager		INSTANCE;
	protected ThreadPoolExecutor 		mRequestsExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
	
	protected ArrayList<BaseRequestTask> mCurrentTasks;
	protected ArrayList<BaseRequestTaskSingleResult> mCurrentTasksSingleResult;
	
	/**
	 * Returns main request task manager instance
	 */
	public static RequestTaskManager getInstance(){
		// Not synchronized; it expects calls from one thread, such as the UI thread.
		if(INSTANCE == null) {
			INSTANCE = new RequestTaskManager();
		}
		return INSTANCE;
	}
	
	
	/**
	 * Constructor
	 */
	private RequestTaskManager(){
		mCurrentTasks = new ArrayList<BaseRequestTask>();
		mCurrentTasksSingleResult = new ArrayList<BaseRequestTaskSingleResult>();
	}
	
	/**
	 * May be better use getInstance, but i'm like using manager_name.get()
	 */
	public static RequestTaskManager get() {
		return getInstance();
	}
	
	/**
	 * executeRequestTask schedules AsyncTask to run given request url. Results are passed
	 * to OnFinishExecutionListener notifying resulting collection of elements. Task performs this on
	 * background thread
	 * @param queryString
	 * @param resultType
	 * @param resultsNum
	 * @param callback
	 * @param workListener
	 */
	@SuppressLint("NewApi")
	public BaseRequestTask executeRequestTask(String queryString, int resultType, int resultsNum,  
			BaseRequestTask.OnFinishExecutionListener callback, BaseRequestTask.OnBackgroundWorkListener workListener){
		
		
		if(queryString == null){	
			Log.d("ActivityParrent: trying to execute request task with null url");
			return null;
		}
		
		BaseRequestTask task = new BaseRequestTask(resultType, resultsNum, callback, workListener);
		// Tasks stay in the list until cancelAllTasks, even after they finish, so the list only
		// grows between cancellations.
		mCurrentTasks.add(task);
		// Before API 11 executeOnExecutor does not exist, so the default execute is used there.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(queryString);
		} else {
			task.executeOnExecutor(mRequestsExecutor, queryString);
		}
		return task;
		
	}
	
	
	/**
	 * Same as the six-argument form with forceCache false.
	 */
	public BaseRequestTaskSingleResult executeRequestTask(String queryString, int resultType, int resultsNum,  
			BaseRequestTaskSingleResult.OnFinishExecutionListener callback, 
			BaseRequestTaskSingleResult.OnBackgroundWorkListener workListener) {
		return this.executeRequestTask(queryString, resultType, resultsNum, callback, workListener, false);
	}
		
		
	/**
	 * executeRequestTask schedules AsyncTask to run given request url. Results are passed
	 * to OnFinishExecutionListener notifying resulting collection of elements. Task performs this on
	 * background thread
	 * @param queryString
	 * @param resultType
	 * @param resultsNum
	 * @param callback
	 * @param workListener
	 * @param forceCache
	 */
	@SuppressLint("NewApi")
	public BaseRequestTaskSingleResult executeRequestTask(String queryString, int resultType, 
													      int resultsNum,  
			BaseRequestTaskSingleResult.OnFinishExecutionListener callback, 
			BaseRequestTaskSingleResult.OnBackgroundWorkListener workListener,
			boolean forceCache){
		
		
		if(queryString == null){
			Log.d("ActivityParrent: trying to execute request task with null url");
			return null;
		}
		
		BaseRequestTaskSingleResult task = new BaseRequestTaskSingleResult(resultType, resultsNum, 
																		   callback, workListener, forceCache);
		mCurrentTasksSingleResult.add(task);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(queryString);
		} else {
			task.executeOnExecutor(mRequestsExecutor, queryString);
		}
		return task;
	}
	
	
	
	
	/**
	 * Cancel all currently running task of this manager
	 */
	public void cancelAllTasks() {
		if(mCurrentTasks != null) {
			for(BaseRequestTask task  : mCurrentTasks) {
				task.cancel(true);
			}
			mCurrentTasks.clear();
		}
		if(mCurrentTasksSingleResult != null) {
			for(BaseRequestTaskSingleResult task  : mCurrentTasksSingleResult) {
				task.cancel(true);
			}
			mCurrentTasksSingleResult.clear();
		}
	}
	
	/**
	 * Skips finished tasks; null is ignored.
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	
}
