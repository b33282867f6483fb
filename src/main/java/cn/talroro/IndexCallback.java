package cn.talroro;

/**
 * Callback for a changed index.
 */
public interface IndexCallback {
    public void onIndexChanged(int index);
}
