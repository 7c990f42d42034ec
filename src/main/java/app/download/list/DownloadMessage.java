/*
 * Maps each download error or pause case to its string resource.
 * DownloadListAdapter.getErrorMessage picks an entry from a DownloadManager errorCode, falls back
 * to ERROR_UNKNOWN, and resolves messageResId to text.
 */
package app.download.list;

import ru.velralin.browser.R;

public enum  DownloadMessage {
    ERROR_UNKNOWN(R.string.download_error_unknown),
    ERROR_FILE_ERROR(R.string.download_error_file_error),
    ERROR_UNHANDLED_HTTP_CODE(R.string.download_error_unhandled_http_code),
    ERROR_HTTP_DATA_ERROR(R.string.download_error_http_data_error),
    ERROR_TOO_MANY_REDIRECTS(R.string.download_error_too_many_redirects),
    ERROR_INSUFFICIENT_SPACE(R.string.download_error_insufficient_space),
    ERROR_DEVICE_NOT_FOUND(R.string.download_error_device_not_found),
    ERROR_CANNOT_RESUME(R.string.download_error_cannot_resume),
    ERROR_FILE_ALREADY_EXISTS(R.string.download_error_file_already_exists),
    ERROR_BLOCKED(R.string.download_error_blocked),
    PAUSED_WAITING_FOR_NETWORK(R.string.download_paused_waiting_for_network),
    PAUSED_QUEUED_FOR_WIFI(R.string.download_paused_waiting_for_wifi);
    /**
     * String resource id, set once by the constructor.
     */
    public int messageResId;

    DownloadMessage(int messageResId) {
        this.messageResId = messageResId;
    }
}
