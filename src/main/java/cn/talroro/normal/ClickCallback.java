/*
 * Callback for a single click notification that takes no arguments.
 */
package cn.talroro.normal;

public interface ClickCallback {
    void onClick();
}
