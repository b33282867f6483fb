package cn.talroro.live;

import android.content.Context;

import cn.talroro.normal.ControllerClickListener;

import xyz.doikki.videocontroller.a.c;
import xyz.doikki.videocontroller.a.d;
import xyz.doikki.videoplayer.controller.GestureVideoController;

/**
 * Gesture controller for live streams. It has no layout of its own, and every piece of UI comes
 * from the added components.
 */
public class LiveVideoController extends GestureVideoController {
    private TopBarView topBar;

    public LiveVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * initComponents must run before setTitle or setSource, because those dereference topBar.
     */
    public void initComponents(ControllerClickListener clickListener) {
        xyz.doikki.videocontroller.a.a_2 controller = new xyz.doikki.videocontroller.a.a_2(getContext());
        xyz.doikki.videocontroller.a.b_2 bar = new xyz.doikki.videocontroller.a.b_2(getContext());
        d component = new d(getContext());
        component.a();

        addControlComponent(controller, bar, component);

        topBar = new TopBarView(getContext());
        topBar.setControllerClickListener(clickListener);
        addControlComponent(topBar);

        c controller2 = new xyz.doikki.videocontroller.a.c(getContext());
        addControlComponent(controller2);

        // Seeking is turned off, since a live stream has no fixed timeline to drag through.
        setCanChangePosition(false);//是否可拖动播放器
    }

    public void setTitle(String str) {
        topBar.setTitle(str);
    }

    public void setSource(int i) {
        topBar.setSource("线路" + i);
    }
}
