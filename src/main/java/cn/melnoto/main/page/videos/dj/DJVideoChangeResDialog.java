/*
 * Bottom popup that lists the video's play sources and reports a tap through onResSelected, which
 * each subclass implements. onCreate binds the popup layout, builds a MultiTypeAdapter over the
 * given list and registers a PlayFromViewBinder. That binder's selection callback forwards to
 * onResSelected.
 */
package cn.melnoto.main.page.videos.dj;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

import cn.melnoto.main.R;
import cn.melnoto.main.databinding.DialogChangeResBinding;
import cn.melnoto.main.page.videos.dj.adapter.PlayFromViewBinder;

import com.welvovel.base.bean.VodBean.PlayFromBean;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.drakeet.multitype.MultiTypeAdapter;

public abstract class DJVideoChangeResDialog
        extends BottomPopupView {
    /**
     * The caller's list is kept as is, not copied, so the popup shows whatever that list holds
     * when it binds. getVodRes returns the same object.
     */
    private final ArrayList<PlayFromBean> playFromList;


    private DialogChangeResBinding binding;

    public Map<Integer, View> viewCache = new LinkedHashMap();
    public DJVideoChangeResDialog(Context context, ArrayList<PlayFromBean> vodRes) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(vodRes, "vodRes");
        this.playFromList = vodRes;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Bound to the popup's own content view. The field is set here and read a few lines below
        // to attach the adapter.
        DialogChangeResBinding binding = DialogChangeResBinding.bind(getPopupImplView());
        Intrinsics.checkNotNullExpressionValue(binding, "bind(popupImplView)");
        this.binding = binding;
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(playFromList);
        PlayFromViewBinder playFromViewBinder = new PlayFromViewBinder() {
            @Override
            public void onPlayFromSelected(PlayFromBean playFrom) {
                Intrinsics.checkNotNullParameter(playFrom, "item");
                DJVideoChangeResDialog.this.onResSelected(playFrom);
            }

        };
        multiTypeAdapter.register(PlayFromBean.class, playFromViewBinder);
        DialogChangeResBinding dialogBinding = this.binding;
        if (dialogBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            dialogBinding = null;
        }
        dialogBinding.recyclerView.setAdapter(multiTypeAdapter);
    }

    public final ArrayList<PlayFromBean> getVodRes(){
        return playFromList;
    }

    /**
     * Called for each tapped source. Nothing in this class dismisses the popup or switches the
     * source, so the subclass handles both.
     */
    public abstract void onResSelected(PlayFromBean playFrom);


    @Override
    protected int getImplLayoutId() {
        return R.layout.L;
    }
}
