/*
 * Callback that resets progress or reports duration and position values.
 */
package cn.talroro.normal;

public interface ProgressCallback {

    void onReset();

    void onProgress(int duration, int position);
}
