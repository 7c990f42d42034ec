package com.quarevel.lib.loader.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.quarevel.lib.loader.HTTPClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one image, taking it from the long-time repository or cache first, then from the network,
 * and then fits it to the requested size. Equality and hash come from the manager hash, the url
 * and the key only, so two tasks for the same image from the same manager are equal.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	
	/**
	 * список возможных ошибок
	 */
	
	/**
	 * все success
	 */
	public static final int REQUEST_ERROR_NO_ERROR = 0;
	/**
	 * ошибка соединения
	 */
	public static final int REQUEST_ERROR_CONNECTION = 1;
	/**
	 * результатов нет
	 */
	public static final int REQUEST_ERROR_NO_RESULTS = 2;

	private String hashString;
	/**
	 * A value below zero in either field skips all scaling and cropping and returns the decoded
	 * image as is.
	 */
	private int imageWidth = -1, imageHeight = -1;
	private ImageLoadTaskManager taskManager;
	private String url, originalKey;
        
        /**
         * loader param structure
         */
        private TaskParams mParams;
        
        /**
         * Chooses the lookup path: false checks the timed cache, true checks the in-memory
         * repository and then the long-time cache.
         */
        private boolean mIsLongTimeCachePicture = false;
        
        public static class TaskParams {
           public int width = -1, maxHeight = -1;
           public int serverType;
           public ImageLoadTask.OnFinishExecutionListener listener;
           public ImageLoadTaskManager manager;
           // file url, or file key name, if file url is null
           public String imageKey;
           /**
            * Key used for cache reads and writes and passed back to the manager on finish; the
            * task reads imageKey, not this field.
            */
           public String originalKey;
           public String url;
           public boolean useLongTimeCache;
           /**
            * Zero means "not indexed": the manager keeps index maps only for params with a
            * non-zero index.
            */
           public int index;
        }

        public interface OnFinishExecutionListener {
                public void doOnFinish(Bitmap resultImage);
        }

        private OnFinishExecutionListener finishListener;
        /**
         * 
         * @param manager
         * @param url
         * @param originalKey
         */
        public ImageLoadTask(ImageLoadTaskManager manager, String url, String originalKey) {
                this(manager, -1, -1, url, originalKey);
        }

        /**
         * @param manager
         * @param width
         * @param maxHeight
         * @param url
         * @param originalKey
         */
        public ImageLoadTask(ImageLoadTaskManager manager, int width, int maxHeight, String url, String originalKey) {
            this(width, maxHeight, manager, url, originalKey, false);
        }
        
        public ImageLoadTask(ImageLoadTaskManager pImageLoadTaskManager, int pWidth, int pMaxHeight,
                String pUrl, String pKey, boolean pIsLongTimeCache) {
            this(pWidth, pMaxHeight, pImageLoadTaskManager, pUrl, pKey, pIsLongTimeCache);
        }
        
        public ImageLoadTask(TaskParams params)  {
            this(params.width, params.maxHeight, params.manager, params.url, params.imageKey, params.useLongTimeCache);
            // Kept so the manager can drop the index entry in reportTaskFinished; the other
            // constructors leave it null, and then no index cleanup happens.
            mParams = params;
        }
        
        /**
         * 
         * @param width - <0 - загружать как есть
         * @param maxHeight <0 - загружать как есть
         * @param pIsLongTimeCache is long time caching needed
         * @param manager
         * @param url
         * @param originalKey
         */
        public ImageLoadTask(int width, int maxHeight, ImageLoadTaskManager manager, String url, String originalKey, boolean pIsLongTimeCache) {
                super();
                imageWidth = width;
                imageHeight = maxHeight;
                taskManager = manager;
                this.originalKey = originalKey;
                this.url = url;
                mIsLongTimeCachePicture = pIsLongTimeCache;
                // Absent parts are skipped, not written as "null", so a null url and an empty url
                // give the same hash string.
                StringBuffer buf = new StringBuffer();
                // хэш таска составляется из хэша менеджера, url и ключа
                if(manager != null) {
                        buf.append(manager.hashCode());
                }
                if(url != null) {
                        buf.append(url);
                }
                if(originalKey != null) {
                        buf.append(originalKey);
                }
                hashString = buf.toString();
        }

        /**
         * загрузка картинки (из кэша или по сети) и подгонка под заданный размер
         * @param requests - url запроса (только 1), если не задан - используется url таска
         * @return результирующая картинка
         */
	@Override
	protected Bitmap doInBackground(String... requests) {
		String request;
		// An empty argument list or a null first argument falls back to the url given at
		// construction.
		if(requests.length == 0 || requests[0] == null) {
			request = url;
		}
		else {
			request = requests[0];
		}

		HTTPClient client = new HTTPClient(taskManager.getConfig().authCode, false);
                Bitmap result = null;
                if ( ! mIsLongTimeCachePicture )
                {
                    // try to get picture from cache
                    long cacheTime = taskManager.cacheManager.getCacheEntryTime(originalKey);
                    // The read is accepted only while the entry's age is under cacheUpdateTime.
                    if(System.currentTimeMillis() - cacheTime < taskManager.getConfig().cacheUpdateTime) {
                            result = BitmapFactory.decodeStream(taskManager.cacheManager.getCacheEntryContent(originalKey));
                    }
                }
                else 
                {
                    // try to find image in repository
                    result = ImageRepository.get().getImage(originalKey);
                    // A hit in the long-time cache is also stored in the repository, so later
                    // requests skip decoding.
                    if (result==null)
                    {
                        // try to find image in cache
                        InputStream cachedStream = taskManager.cacheManager.getLongtimeCacheEntryContent(originalKey);
                        result = BitmapFactory.decodeStream( cachedStream );
                        if (result!=null) {
                            ImageRepository.get().setImage(originalKey, result);
                        }
                    } else 
                    {
                        Log.v("KM Search", "Get image from hashtable");
                    }
                }
		// загрузка по сети, до 3 попыток
		if(result == null) {
			// Each attempt that returns no stream or an undecodable stream moves on to the next
			// one. After three failures the task returns null.
			for(int i = 0 ; i < 3 ; ++i) {
				InputStream responseStream = client.processRequest(request);
				// Checked after each request, so a cancelled task never decodes or caches the
				// response.
				if(isCancelled()) {
					return null;
				}
				if(responseStream != null) {
					result = BitmapFactory.decodeStream(responseStream);
					try {
						responseStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(result != null) {
					    // Only decoded bitmaps are cached, and the long-time flag picks which
					    // cache gets them.
					    taskManager.cacheManager.saveBitmapToCache(originalKey, result, mIsLongTimeCachePicture);
						break;
					}
				}
			}
		}
		if(result == null) {
			return null;
		}

		if(imageWidth < 0 || imageHeight < 0) {
			return result;
		}
		//if we need to scale image proportionally
		int resultWidth = result.getWidth();
		int resultHeight = result.getHeight();
		// Example: a 200x100 target for a 400x400 source gives ratios 0.5 and 0.25.
		float widthDifRatio = (float)imageWidth/resultWidth;
		float heightDifRatio = (float)imageHeight/resultHeight;

		float difRatio;

		// Picking the larger ratio when both are at most 1 makes the image cover the target in
		// both dimensions. In the example it becomes 200x200, and the crop below then trims the
		// excess.
		if(widthDifRatio > 1f && heightDifRatio > 1f) { //оба раза растягиваем - берем минимальный
			difRatio = Math.min(widthDifRatio, heightDifRatio);
		}
		else if(widthDifRatio <= 1f && heightDifRatio > 1f) { //надо растянуть по высоте - по ней подгоняем
			difRatio = heightDifRatio;
		}
		else if(widthDifRatio > 1f && heightDifRatio <= 1f) { //надо растянуть по ширине - по ней подгоняем
			difRatio = widthDifRatio;
		}
		else if(widthDifRatio <= 1f && heightDifRatio <= 1f) { //оба раза сужаем - берем максимальный
			difRatio = Math.max(widthDifRatio, heightDifRatio);
		}
		else {
			difRatio = 1f;
		}
		
		if( difRatio != 1f) {
		// Rounding can leave one side a pixel short of the target, and the crop below then reads
		// outside the bitmap.
		result = Bitmap.createScaledBitmap(result, Math.round(resultWidth*difRatio), Math.round(resultHeight*difRatio), false);
		}

		resultWidth = result.getWidth();
		resultHeight = result.getHeight();
		//if bitmap is greater then customer needs
		if(resultWidth > imageWidth) {
			result = Bitmap.createBitmap(result, (resultWidth-imageWidth)/2, 0, imageWidth, imageHeight);
		}
		else if(resultHeight > imageHeight) {
			result = Bitmap.createBitmap(result, 0, (resultHeight-imageHeight)/2, imageWidth, imageHeight);
		}

		return result;
	}
	
	/**
	 * код, выполняемый по завершению процесса загрузки
	 * @param result результирующая картинка
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		// Reported before the listener runs, so the manager's slot and index are freed even when
		// the task was cancelled.
		if(taskManager != null) {
			taskManager.reportTaskFinished(this, originalKey, result, mParams);
		}
		// A cancelled task never calls its listener.
		if(!isCancelled() && finishListener != null) {
			finishListener.doOnFinish(result);
		}
	}

        @Override
        protected void onCancelled() {
            // Cancellation also releases the running slot; otherwise runningTasksAmount would keep
            // counting this task.
            if(taskManager != null) {
                    taskManager.reportTaskFinished(this, originalKey, null, mParams);
            }
        }
	
	@Override
	public int hashCode() {
		return hashString.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof ImageLoadTask)) {
			return false;
		}
		ImageLoadTask task = (ImageLoadTask)o;
		return task.hashString.equals(hashString);
	}

	public void setOnFinishExecutionListener(OnFinishExecutionListener finishListener) {
		this.finishListener = finishListener;
	}

}
