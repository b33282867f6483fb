/*
 * Click listener that receives the View; LocalVideoControlView forwards speed-label taps here.
 */
package cn.talroro.normal;

import android.view.View;

public interface ControllerClickListener {
    void onClick(View view);
}
