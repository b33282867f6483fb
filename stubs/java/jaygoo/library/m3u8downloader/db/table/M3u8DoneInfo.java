// Stand-in of the m3u8 downloader library for running the app here: a row of the finished list
// (curProgress = ms watched).
package jaygoo.library.m3u8downloader.db.table;

public class M3u8DoneInfo extends M3u8TaskInfo {
    private long curProgress;

    public M3u8DoneInfo() {}

    public M3u8DoneInfo(M3u8DoneInfo o) {
        super(o);
        curProgress = o.curProgress;
    }

    public long getCurProgress() { return curProgress; }
    public void setCurProgress(long v) { curProgress = v; }
}
