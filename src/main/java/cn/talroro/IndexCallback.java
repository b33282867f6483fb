package cn.talroro;

/**
 * Callback for a changed index i.
 */
public interface IndexCallback {
    public void onIndexChanged(int i);
}
