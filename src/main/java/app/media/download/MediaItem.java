/*
 * Mutable record of one found media resource, with its state kept as an integer code that getState
 * maps back to DownloadState. Equality and hashing use the name alone.
 */
package app.media.download;

public class MediaItem {
    public boolean isVideo;

    public int stateCode;
    public long size;
    public String name = "";
    public String url = "";
    public String fileName = "";
    public String extension;
    public String description = "";

    public MediaItem() {
    }

    public DownloadState getState() {
        int code = stateCode;
        DownloadState[] states = DownloadState.values();
        // Linear scan of the enum; an unknown code returns null.
        for (DownloadState state : states) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }

    public void setMimeType(String mimeType) {
        // Any MIME type containing video, such as video/mp4, marks the item as video; others count
        // as audio.
        isVideo = mimeType.contains("video");
    }

    @Override
    public boolean equals(Object another) {
        if(this == another) {
            return true;
        }

        if (another == null || getClass() != another.getClass()) {
            return false;
        }

        MediaItem item = (MediaItem) another;

        return name != null ? name.equals(item.name) : item.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
