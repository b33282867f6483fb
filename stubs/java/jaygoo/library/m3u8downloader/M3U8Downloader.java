// Stand-in of the m3u8 downloader library for running the app here: maps a playlist URL to its
// local folder (<storage>/<md5 of url>/) and local playlist (local.m3u8; play.ts beside it).
package jaygoo.library.m3u8downloader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class M3U8Downloader {
    static final String LOCAL_PLAYLIST = "local.m3u8";
    static final String MERGED = "play.ts";
    private static final M3U8Downloader INSTANCE = new M3U8Downloader();

    public static M3U8Downloader getInstance() { return INSTANCE; }

    /** Path of the local playlist written for this source URL (it exists once the task is done). */
    public String getM3U8Path(String url) { return new File(dirFor(url), LOCAL_PLAYLIST).getAbsolutePath(); }

    static File dirFor(String url) { return new File(M3U8Library.getStorageDir(), md5(url == null ? "" : url)); }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
