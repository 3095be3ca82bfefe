/*
 * Holds every value, counts included, as a string, with no checks or conversion. Setters and
 * getters keep their own names, which often differ from the fields they touch.
 */
package app.data;

/**
 * A downloaded template as SampleDbHelper stores it: one field per column of its table. sampleDir,
 * the template's folder on the media host, follows the name.
 */
public class VideoItem2 {
    public String id;
    public String videoPath;
    public String thumbPath;
    public String songName;
    public String name;
    public String viewCount;
    public String downloadCount;
    public String effect;
    public String templateData;
    public String uploadedBy;
    public String sampleDir;

    public String getId() {
        return id;
    }

    /**
     * setVideoId and getId share the id field.
     */
    public void setVideoId(String id) {
        this.id = id;
    }

    /**
     * Returns the path given to setSampleVideo.
     */
    public String getVideoFile() {
        return videoPath;
    }

    public void setSampleVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getBannerImage() {
        return thumbPath;
    }

    public void setBannerImage(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getFileName() {
        return name;
    }

    /**
     * The only setter that writes two fields; sampleDir changes nowhere else. For example, name
     * "abc" gives sampleDir "videos/abc".
     */
    public void setFileName(String name) {
        this.name = name;
        this.sampleDir = "videos/" + name;
    }

    /**
     * getDviewCount and setDviewCount share viewCount.
     */
    public String getDviewCount() {
        return viewCount;
    }

    public void setDviewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    /**
     * Returns templateData, the value setVideoColor stores; MagicVideoAdapter passes the
     * template's bgcolor there.
     */
    public String getVideoColor() {
        return templateData;
    }

    public void setVideoColor(String templateData) {
        this.templateData = templateData;
    }

    /**
     * Returns uploadedBy, filled by setFullName.
     */
    public String getFullName() {
        return uploadedBy;
    }

    public void setFullName(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }
}
