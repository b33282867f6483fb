/*
 * Callback for a tap, a submitted string, or a cancel action.
 */
package cn.talroro.normal;

public interface ActionCallback {
    void onTap();
    void onSubmit(String str);
    void onCancel();
}
