package ru.velralin.browser.ui.background;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.background.cache.BackgroundImageLoader;
import app.background.picker.model.BackgroundRepository;
import app.background.picker.model.BackgroundRepositoryImpl;

import ru.velralin.browser.app.KMApplication;

/**
 * Each intent is handled one at a time on the service's worker thread and passed to the image
 * downloader.
 */
public class DownloadService extends IntentService {
	/**
	 * Обработчик загрузок, которому передаются задачи сервиса.
	 */
	public BackgroundImageLoader downloadManager;

	/**
	 * Создать {@link android.content.Intent Intent} для
	 * запуска сервиса с параметрами.
	 *
	 * @param context        Контекст.
	 * @param id             Идентификатор загрузки.
	 * @param url            Адрес загрузки.
	 * @return Необходимый интент для загрузки.
	 */
	public static Intent createIntent(Context context, String id, String url) {
		Intent intent = new Intent(context, DownloadService.class);
		// The extra keys must match the ones read in onHandleIntent.
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		return intent;
	}

	public DownloadService() {
		super("downloadBackgroundService");
		// The background repository is made but not kept.
		final BackgroundRepository mHomePageModel = new BackgroundRepositoryImpl();
		downloadManager = new BackgroundImageLoader(KMApplication.instance);
	}

	/**
	 * Передать загрузку обработчику в фоновом режиме.
	 *
	 * @param intent Intent аргументы сервиса.
	 *
	 * Сервис получает следующие экстра-параметры:
	 * <ul>
	 *   <li>{@code id} Идентификатор загрузки.</li>
	 *   <li>{@code url} Адрес загрузки.</li>
	 * </ul>
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		// Either extra may be null if the intent was not built by createIntent; both are passed on
		// unchecked.
		String id = intent.getStringExtra("id");
		String url = intent.getStringExtra("url");
		downloadManager.processImage(id, url);
	}

}
