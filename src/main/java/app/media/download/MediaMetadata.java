/*
 * Raw metadata strings from MediaMetadataRetriever, each null when the source lacks it.
 */
package app.media.download;

public class MediaMetadata {
    public String height;
    public String width;
    public String title;
    public String duration;
}
