/*
 * Bottom popup that lists the episode URLs of one play source and passes taps on to its subclass.
 * onCreate binds the layout with the same binding class the source dialog uses. When the source
 * has a URL list, it registers a DJVideoAdapter whose callbacks forward to onEpisodeSelected and
 * onEpisodeMore. When getUrls returns null, no adapter is set and the list stays empty.
 */
package cn.melnoto.main.page.videos.dj;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

import cn.melnoto.main.R;
import cn.melnoto.main.databinding.DialogChangeResBinding;
import cn.melnoto.main.page.videos.dj.adapter.DJVideoAdapter;

import com.welvovel.base.bean.VodBean.PlayFromBean;
import com.welvovel.base.bean.VodBean.UrlBean;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drakeet.multitype.MultiTypeAdapter;

public abstract class DJVideoSelectEpisodeDialog
        extends BottomPopupView {
    private final PlayFromBean resourceBean;

    private DialogChangeResBinding binding;

    public Map<Integer, View> viewCache = new LinkedHashMap();
    public DJVideoSelectEpisodeDialog(Context context,PlayFromBean resourceBean) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resourceBean, "resourceBean");
        this.resourceBean = resourceBean;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        DialogChangeResBinding binding = DialogChangeResBinding.bind(getPopupImplView());
        Intrinsics.checkNotNullExpressionValue(binding, "bind(popupImplView)");
        this.binding = binding;
        List<UrlBean> urls = resourceBean.getUrls();
        if(urls != null) {
            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(urls);
            DJVideoAdapter adapter = new DJVideoAdapter() {
                @Override
                public void onAdDenied(){
                    // The adapter's denied-ad signal is forwarded as a request for more episodes.
                    DJVideoSelectEpisodeDialog.this.onEpisodeMore();
                }

                @Override
                public void onPlayItem(UrlBean urlBean,boolean hadPlay){
                    Intrinsics.checkNotNullParameter(urlBean, "item");
                    // The hadPlay flag from the adapter is passed on unchanged.
                    DJVideoSelectEpisodeDialog.this.onEpisodeSelected(urlBean,hadPlay);

                }
            };
            multiTypeAdapter.register(UrlBean.class, adapter);
            DialogChangeResBinding dialogBinding = this.binding;
            if(dialogBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding = null;
            }

            dialogBinding.recyclerView.setAdapter(multiTypeAdapter);
        }

    }
    /**
     * Implemented by whoever opens the dialog. The UrlBean and hadPlay come straight from
     * DJVideoAdapter's onPlayItem.
     */
    public abstract void onEpisodeSelected(UrlBean urlBean, boolean hadPlay);

    public abstract void onEpisodeMore();

    @Override
    protected int getImplLayoutId() {
        return R.layout.T;
    }

    public final PlayFromBean getResourceBean(){
        return resourceBean;
    }
}
