// Stand-in of the m3u8 downloader library for running the app here: a downloaded playlist
// (source URL, local folder and playlist, segment count, bytes, seconds).
package jaygoo.library.m3u8downloader.bean;

import java.util.Locale;

public class M3U8 {
    private final String url;
    private final String dirPath;
    private final String localPath;
    private final int tsCount;
    private final long fileSize;
    private final double durationSec;

    public M3U8(String url, String dirPath, String localPath, int tsCount, long fileSize, double durationSec) {
        this.url = url;
        this.dirPath = dirPath;
        this.localPath = localPath;
        this.tsCount = tsCount;
        this.fileSize = fileSize;
        this.durationSec = durationSec;
    }

    public String getUrl() { return url; }
    public String getDirFilePath() { return dirPath; }
    public String getLocalPath() { return localPath; }
    public int getTsCount() { return tsCount; }
    public long getFileSize() { return fileSize; }
    public double getDuration() { return durationSec; }

    /** e.g. "512B", "3.4KB", "12.0MB", "1.2GB". */
    public String getFormatFileSize() {
        double s = fileSize;
        if (s < 1024) return fileSize + "B";
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = -1;
        do { s /= 1024; i++; } while (s >= 1024 && i < units.length - 1);
        return String.format(Locale.US, "%.1f%s", s, units[i]);
    }
}
