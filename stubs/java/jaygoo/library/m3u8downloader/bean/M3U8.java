// Stand-in of the m3u8 downloader library for running the app here: a downloaded playlist (its
// size in bytes, which the app shows).
package jaygoo.library.m3u8downloader.bean;

import java.util.Locale;

public class M3U8 {
    private final long fileSize;

    public M3U8(long fileSize) { this.fileSize = fileSize; }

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
