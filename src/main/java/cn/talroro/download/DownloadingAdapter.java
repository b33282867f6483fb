/*
 * A MultiTypeAdapter holding one private checkable flag that starts false.
 */
package cn.talroro.download;

import com.drakeet.multitype.MultiTypeAdapter;

public class DownloadingAdapter extends MultiTypeAdapter {

    private boolean checkable = false;
}
