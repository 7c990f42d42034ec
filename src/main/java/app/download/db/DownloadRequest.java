/*
 * Holds the fields of a new download request; retryDownload fills only url and platform and leaves
 * the rest null.
 */
package app.download.db;

public class DownloadRequest {

	public String url;
	public String platform;
	public String title;
	public String path;
	public String description;

	public DownloadRequest(String url, String platform, String title, String path, String description) {
		this.url = url;
		this.platform = platform;
		this.title = title;
		this.path = path;
		this.description = description;
	}

}
