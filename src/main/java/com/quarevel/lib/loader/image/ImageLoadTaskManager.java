/*
 * Queues image load requests as TaskParams and creates an ImageLoadTask only when a slot is free,
 * so at most tasksPerTime loads run at once. addLoadImageTask appends a request and
 * insertLoadImageTask puts it at the front. Each added request and each finished task calls
 * attemptToExecuteParams, which starts tasks from the head of the queue. Requests with a non-zero
 * index are tracked in two SparseArrays, so cancelTask can drop a waiting one or cancel a running
 * one. init must run before any task starts, because tasks read getConfig() in the background.
 */
package com.quarevel.lib.loader.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.quarevel.lib.loader.CacheConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * По факту, представляет собой пул одновременно загрузимых картинок. Нельзя загружать все сразу -
 * закончится память на телефоне.
 *
 */

public class ImageLoadTaskManager {

        private static volatile ImageLoadTaskManager instance;

        private static final int DEFAULT_TASKS_PER_TIME = 4;

        private static final int AMOUNT_OF_THREADS = 4;
        
	/**
	 *  тип сервера - для картинок
	 */
	public static final int SERVER_TYPE_PICTURES = 0;
	/**
	 * тип сервера - для иконок и прочего
	 */
	public static final int SERVER_TYPE_NON_PICTURES = 1;

	private int tasksPerTime;

	/**
	 * число активных в данный момент тасков
	 */
	private int runningTasksAmount;

	private CacheConfig mConfig;
        
	/**
	 * Lazily creates the shared manager under the class lock, with the default limit of four
	 * concurrent tasks and no disk cache file.
	 */
	public static ImageLoadTaskManager getInstance() {
	    synchronized(ImageLoadTaskManager.class) {
	        if(instance == null)
	            instance = new ImageLoadTaskManager(DEFAULT_TASKS_PER_TIME);
	    }

	    return instance;
	}
	
        /**
         * конструктор
         * @param pTasksPerTime количество одновременно выполняемых тасков
         */
	private ImageLoadTaskManager(int pTasksPerTime) {
		this(pTasksPerTime, null);
	}

	/**
	 * конструктор
	 * @param pTasksPerTime
	 */
	private ImageLoadTaskManager(int pTasksPerTime, File pDiskCacheFile) {
            tasksPerTime = pTasksPerTime;
            cacheManager = new ImagesCacheManager(8388608, 10485760, pDiskCacheFile );
        }

        /**
         * инициализация пула тасков загрузки картинок
         * @param pConfig
         */
        public void init( CacheConfig pConfig) {
            mConfig = pConfig;
            cacheManager.init(pConfig, true);
        }
        
	
	/**
	 * Потоки исполнения
	 * 
	 * Загружаем только AMOUNT_OF_THREADS тасков единовременно
	 */
	private int threadsAmount = AMOUNT_OF_THREADS;
	protected ImagesCacheManager cacheManager;

	/**
	 * Field initializers run in textual order, so threadsAmount is already set when this pool is
	 * built with that many threads.
	 */
	private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadsAmount);

	private ArrayList<ImageLoadTask> waitingTasks = new ArrayList<ImageLoadTask>();
	private ArrayList<ImageLoadTask> executingTasks = new ArrayList<ImageLoadTask>();
	
	/**
	 * Набор параметров, независимых от задачи; создаем задачу в последний момент
	 */
	private ArrayList<ImageLoadTask.TaskParams> mWaitingTaskParams = new ArrayList<ImageLoadTask.TaskParams>();
	
	/**
	 * Контроль индексации запущенных задач
	 */
	private SparseArray<ImageLoadTask.TaskParams> mWaitingTasksIndex = new SparseArray<ImageLoadTask.TaskParams>();
	private SparseArray<ImageLoadTask> mExecutingTasksIndex = new SparseArray<ImageLoadTask>();

	/**
	 * Next base-URL position for each server type, indexed by SERVER_TYPE_PICTURES (0) and
	 * SERVER_TYPE_NON_PICTURES (1).
	 */
	private int[] serverIndex = new int[2];

	// пока выставлен, новые задачи не запускаются
	private boolean isWaiting = false;
	private ArrayList<String> imageKeys = new ArrayList<String>();

	/**
	 * runningTasksAmount is not reset here, because each cancelled task still reports back through
	 * onCancelled, and that call decrements it.
	 */
	public synchronized void cancelAllTasks() {
            for(ImageLoadTask task : executingTasks) {
                if (task.getStatus() == AsyncTask.Status.RUNNING)
                {
                    task.cancel(true);
                }
            }

            executingTasks.clear();
            waitingTasks.clear();
            imageKeys.clear();
            
            mWaitingTaskParams.clear();
            mWaitingTasksIndex.clear();
            mExecutingTasksIndex.clear();
	}
	
	/**
	 * Position 0 puts the request at the head, so it starts before older waiting requests; any
	 * other value appends it. Index 0 means untracked, and only a non-zero index makes a request
	 * cancellable through cancelTask. Every caller holds the manager's lock.
	 */
	private void addTaskParamsToQueue( ImageLoadTask.TaskParams task, int pPosition ) {
	    if (pPosition==0)
	    {
	        mWaitingTaskParams.add(0, task);
	    }
	    else
	    {
	        mWaitingTaskParams.add(task);
	    }
	    if (task.index != 0)
	    {
	        mWaitingTasksIndex.append(task.index, task);
	    }
	    
	    attemptToExecuteParams();
	}
	
	public void insertLoadImageTask( String pImageKey, int pServerType,
            ImageLoadTask.OnFinishExecutionListener pOnFinishExecutionListener) {
        insertLoadImageTask(pImageKey, -1, -1, pServerType, pOnFinishExecutionListener );
    }
	
	public void addLoadImageTask( String pImageKey, 
	        int pServerType, ImageLoadTask.OnFinishExecutionListener pOnFinishExecutionListener) {
	    addLoadImageTask(pImageKey, -1, -1, pServerType, pOnFinishExecutionListener, false );
	}
	
	public void addLoadImageTask( String pImageKey, 
	        int pServerType, ImageLoadTask.OnFinishExecutionListener pOnFinishExecutionListener, boolean pIsLongTimeCache) {
	    addLoadImageTask(pImageKey, -1, -1, pServerType, pOnFinishExecutionListener, pIsLongTimeCache );
	}
	
	public void addLoadImageTask( String pKey, int pWidth, int pMaxHeight, 
	        int pServerType, ImageLoadTask.OnFinishExecutionListener pListener ) {
	    addLoadImageTask( pKey, pWidth, pMaxHeight, pServerType, pListener, false );
	}
	
    /**
     * The built params keep index 0, so the request cannot be cancelled on its own. A width or
     * height below zero makes the task return the bitmap unscaled.
     */
    public void addLoadImageTask( String pKey, int pWidth, int pMaxHeight, 
            int pServerType, ImageLoadTask.OnFinishExecutionListener pListener, boolean  pIsLongTimeCache ) {
        ImageLoadTask.TaskParams task = new ImageLoadTask.TaskParams();
        task.imageKey = pKey;
        task.width = pWidth;
        task.maxHeight = pMaxHeight;
        task.serverType = pServerType;
        task.listener = pListener;
        task.useLongTimeCache = pIsLongTimeCache;
        addLoadImageTask(task);
    }
	
	public synchronized void addLoadImageTask(ImageLoadTask.TaskParams task) {						
		addTaskParamsToQueue(task, -1);
	}
	
	public synchronized void insertLoadImageTask(ImageLoadTask.TaskParams task)
        {
	        Log.v( "KM Search", "%%%% inserting imageTask, key = " + task.imageKey);
	        
	        addTaskParamsToQueue(task, 0);
        }
	
	public synchronized void insertLoadImageTask( String pImageKey, int pWidth, int pMaxHeight, 
            int pServerType, ImageLoadTask.OnFinishExecutionListener pListener )
        {
		ImageLoadTask.TaskParams task = new ImageLoadTask.TaskParams();
		task.imageKey = pImageKey;
		task.width = pWidth;
		task.maxHeight = pMaxHeight;
		task.serverType = pServerType;
		task.listener = pListener;
		
		insertLoadImageTask( task );		
        }
	
	/**
	 * Called from the task's onPostExecute or onCancelled, once for each started task, so this
	 * decrement balances the increment made when the task started.
	 */
	public synchronized void reportTaskFinished(ImageLoadTask task, String imageKey, Bitmap result, ImageLoadTask.TaskParams params) {
		runningTasksAmount--;
		
		if (params!=null)
		{
		    if (params.index != 0) 
		    {
		        mExecutingTasksIndex.remove(params.index);
		    }
		}
		
		int index = executingTasks.indexOf(task);
		if(index > -1) {
			executingTasks.remove(index);
		}
		attemptToExecuteParams();
	}
	
	@SuppressLint("NewApi")
    private void attemptToExecuteParams() {
	    if(mWaitingTaskParams.size() == 0) {
                return;
            }
            if(runningTasksAmount <= threadsAmount) {
                isWaiting = false;
            }

            if(isWaiting) {
                return;
            }
            while(mWaitingTaskParams.size() > 0) {
                if(runningTasksAmount >= tasksPerTime) {
                    isWaiting = true;
                    break;
                }
                ImageLoadTask.TaskParams params = mWaitingTaskParams.get(0);
                ImageLoadTask task = createImageLoadTask(params);
                task.setOnFinishExecutionListener(params.listener);
                runningTasksAmount++;
                // Before Honeycomb execute() is used; from Honeycomb on, the task runs on this
                // manager's fixed pool.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    task.execute();
                } else {
                    task.executeOnExecutor(executor);
                }
                mWaitingTaskParams.remove(0);
                executingTasks.add(task);
                // A started tracked request moves from the waiting index to the executing index,
                // so cancelTask now cancels the task instead of removing it from the queue.
                if (params.index!=0)
                {
                    mWaitingTasksIndex.remove(params.index);
                    mExecutingTasksIndex.append(params.index, task); 
                }
            }
    }

	public void clearCache() {
		if(cacheManager != null) {
			cacheManager.clear();
		}
		System.gc();
	}
	
	private ImageLoadTask createImageLoadTask(ImageLoadTask.TaskParams task)
        {        
		String url = null;
		if(!task.imageKey.startsWith("http://") && !task.imageKey.startsWith("https://")) {
			//выбор URL в зависимости от типа сервера
			String[] previewURLs = null;
			if(task.serverType == SERVER_TYPE_PICTURES) {
				previewURLs = URLConstTemp.PICTURES_PREVIEWS_URLS;
			}
			else if(task.serverType == SERVER_TYPE_NON_PICTURES) {
				previewURLs = URLConstTemp.NON_PICTURES_PREVIEWS_URLS;
			}
			if(previewURLs != null) {
                            url = previewURLs[serverIndex[task.serverType]] + task.imageKey;
                            ++serverIndex[task.serverType];
                            if(serverIndex[task.serverType] >= previewURLs.length) {
                                serverIndex[task.serverType] = 0;
                            }
			}
		} else {
			url = task.imageKey;
		}
				
		task.manager = this;
		task.url = url;
		return new ImageLoadTask( task );
        }

    /**
     * A waiting tracked request is dropped before any task exists for it. A running one is
     * cancelled, and it leaves the executing lists when its onCancelled reports back.
     */
    public synchronized void cancelTask(int pIndex) {
        ImageLoadTask.TaskParams waitingTask = mWaitingTasksIndex.get(pIndex);
        if (waitingTask!=null)
        {
            mWaitingTaskParams.remove(waitingTask);
            mWaitingTasksIndex.remove(pIndex);
        } else
        {
            ImageLoadTask executingTask = mExecutingTasksIndex.get(pIndex);
            if (executingTask!=null)
            {
                executingTask.cancel(true);
            }
        }
    }

    public CacheConfig getConfig() {
        return mConfig;
    }

}
