/*
 * Callback that reports a changed text string.
 */
package cn.talroro.normal;

public interface TextCallback {
    void onTextChanged(String text);
}
