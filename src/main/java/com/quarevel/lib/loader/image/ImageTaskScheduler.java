package com.quarevel.lib.loader.image;

import android.util.Log;
import android.util.SparseArray;

import java.util.Collection;
import java.util.HashMap;

/**
 * Синглтон обеспечивает обмотку вокруг {@link ImageLoadTaskManager} 
 * <p> цель - в том, чтобы задать тэг для текущей вьюхи, а в ней уже разбираться
 * в сортировочке.</p>
 * 
 *
 */
public class ImageTaskScheduler
{
    // синглтон
    private static volatile ImageTaskScheduler instance;

    // имплементация задачника
    private ImageLoadTaskManager mImageLoadTaskManager;
    
    // листы задач с тэгами
    private HashMap< String, SparseArray<ImageLoadTask.TaskParams> > mTaskListsByTag;
    
    // текущий тэг
    private String mCurrentTag;
    
    // индекс
    private int index;
    
    /**
     * Синглтон
     * @return экземпляр {@link ImageTaskScheduler}
     */
    public static ImageTaskScheduler getInstance() {
        // Not synchronized, unlike ImageLoadTaskManager.getInstance.
        if ( instance == null ) instance = new ImageTaskScheduler();
        return instance;
    }
    
    /**
     * синглтон
     */
    private ImageTaskScheduler()
    {
        
    }
    
    /**
     * Инициализация
     */
    public void init()
    {
        mTaskListsByTag = new HashMap<String, SparseArray<ImageLoadTask.TaskParams>>();
    }
    
    /**
     * задаем менеджер тасков
     * @param pManager -  менеджер тасков
     */
    public void setImageLoadTaskManager( ImageLoadTaskManager pManager )
    {
        mImageLoadTaskManager = pManager;
    }
    
    /**
     * обрубить все задачи
     */
    public void cancelAllTasks()
    {
        if (null!=mImageLoadTaskManager) mImageLoadTaskManager.cancelAllTasks();
        if (null!=mTaskListsByTag)
        {
            Collection< SparseArray<ImageLoadTask.TaskParams> > listSet = mTaskListsByTag.values();
            for( SparseArray<ImageLoadTask.TaskParams> array : listSet) array.clear();
            mTaskListsByTag.clear();
        }
    }
    
    /**
     * добавить задачу
     * @param pTag - тэг задачи
     * @param pParams - параметры добавляемой задачи
     * @return - индекс задачи
     */
    public int addTask( String pTag, ImageLoadTask.TaskParams pParams )
    {
        // Throws IllegalStateException before any change if no tag has been set.
        assertCurrentTagSet();
        
        Log.v( "KM Search", "$$$$ scheduler: adding task tag = " + pTag + ", key = " + pParams.imageKey );
        
        // Zero means "no index" to the manager, so every scheduled task gets a non-zero one that
        // the caller can later pass to removeTask.
        if (pParams.index == 0) pParams.index = getNonZeroIndex();
        // Tasks for the current tag go to the head of the manager's queue, so the newest ones load
        // first. Other tags are only stored until their tag becomes current.
        if ( pTag.equals(mCurrentTag)) mImageLoadTaskManager.insertLoadImageTask(pParams);
        
        SparseArray<ImageLoadTask.TaskParams> lTasksForTag = mTaskListsByTag.get(pTag);
        if (null==lTasksForTag)
        {
            lTasksForTag = new SparseArray<ImageLoadTask.TaskParams>();
            mTaskListsByTag.put(pTag, lTasksForTag);
        }
        
        lTasksForTag.append(pParams.index, pParams);
        
        return pParams.index;
    }
    
    /**
     * убрать задачу
     * @param pTag - тэг задачи
     * @param pIndex - индекс задачи
     */
    public void removeTask( String pTag, int pIndex )
    {
        SparseArray<ImageLoadTask.TaskParams> lTasksForTag = mTaskListsByTag.get(pTag);
        // Removing an entry stored under the tag forgets it, and for the current tag also cancels
        // the task already sent to the manager. Without such an entry the manager cancels by index.
        if ( null!=lTasksForTag && lTasksForTag.size()>0 && lTasksForTag.indexOfKey(pIndex)>-1 ) 
        {
            lTasksForTag.remove(pIndex);
            if ( pTag.equals(mCurrentTag) ) mImageLoadTaskManager.cancelTask( pIndex );
        } else
        { 
            mImageLoadTaskManager.cancelTask( pIndex );
        }
        
    }
    
    /**
     * установка текущего тэга
     * @param pTag - устанавливаемый тэг
     * @param pKillOld - при смене устанавливаемого тэга убить все текущие задачи
     */
    public void setCurrentTag( String pTag, boolean pKillOld )
    {
        Log.v( "KM Search", "$$$$ scheduler: setting current tag: " + pTag );
        
        // Setting the same tag again does nothing. Otherwise that tag's stored tasks would be
        // queued a second time.
        if ( null==mCurrentTag || !mCurrentTag.equals(pTag) )
        {
            if ( pKillOld ) mImageLoadTaskManager.cancelAllTasks();
            mCurrentTag = pTag;
            sendAllCurrentTasks();
        }
    }
    
    /**
     * вернуть текущий тэг
     * @return - текущий тэг
     */
    public String getCurrentTag()
    {
        return mCurrentTag;
    }
    
    // =======================================================================================================
    //  повседневная рутина
    // =======================================================================================================
    
    /**
     * запихнуть текущий лист задач в менеджер подгрузки 
     */
    private void sendAllCurrentTasks()
    {
        assertCurrentTagSet();
        
        SparseArray<ImageLoadTask.TaskParams> lTasksForTag = mTaskListsByTag.get(mCurrentTag);
        if ( null!=lTasksForTag ) 
        {
            int size = lTasksForTag.size();
            for(int i = 0 ; i < size ; ++i)
            {
                ImageLoadTask.TaskParams task = lTasksForTag.valueAt(i);
                // Each is inserted at the head, so the last task in the tag's list ends up first
                // in the queue.
                mImageLoadTaskManager.insertLoadImageTask( task );
            }
        }
    }
    
    // =======================================================================================================
    // рутина мелкомягкая
    // =======================================================================================================
    /**
     * ненулевой индекс
     * @return следующий индекс
     */
    private int getNonZeroIndex()
    {
        // Skips zero when wrapping: after MAX_VALUE-1 it continues from MIN_VALUE and then up
        // through negatives to 1.
        ++index;
        if(index == Integer.MAX_VALUE) {
            index = Integer.MIN_VALUE;
        } else if(index == 0) {
            index = 1;
        }
        return index;
    }
    
    /**
     * валидация установки текущего тэга
     */
    private void assertCurrentTagSet()
    {
        if ( null==mCurrentTag ) throw new IllegalStateException( "current tag not set" );
    }
}
