/*
 * Adds download progress to DownloadInfoBean: a total size, the size downloaded so far and a
 * downloading flag, each with a plain accessor.
 */
package cn.valmetia.bean.local;

public class DownloadCourseInfoBean extends DownloadInfoBean {

    private int totalSize;
    private boolean isDownloading;
    private int downloadSize;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    /**
     * Nothing checks that downloadSize stays between zero and totalSize.
     */
    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }
}
