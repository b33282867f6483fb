/*
 * Gesture video controller for the live player, whose visible parts all come from added
 * components. Its top bar shows the title and current line and forwards clicks to a listener.
 * initComponents must run before setTitle or setSource, since both write through the top bar it
 * creates.
 */
package cn.talroro.live;

import android.content.Context;

import cn.talroro.normal.ControllerClickListener;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.controller.GestureVideoController;

public class LiveVideoController extends GestureVideoController {
    private TopBarView topBar;

    public LiveVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // 0 is not a valid resource id, so no layout is named here; the visible UI comes from the
        // added components.
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    public void initComponents(ControllerClickListener clickListener) {
        CompleteView completeView = new CompleteView(getContext());
        ErrorView errorView = new ErrorView(getContext());
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();

        addControlComponent(completeView, errorView, prepareView);

        // Kept in a field because setTitle and setSource write to it; the listener passed in
        // receives the clicks the bar forwards.
        topBar = new TopBarView(getContext());
        topBar.setControllerClickListener(clickListener);
        addControlComponent(topBar);

        GestureView gestureView = new GestureView(getContext());
        addControlComponent(gestureView);

        setCanChangePosition(false);//是否可拖动播放器
    }

    public void setTitle(String str) {
        topBar.setTitle(str);
    }

    public void setSource(int i) {
        // Turns the 1-based line number into a label, so 2 becomes the line text followed by 2.
        topBar.setSource("线路" + i);
    }
}
