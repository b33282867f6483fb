/*
 * Lets the user pick a new avatar from a grid of images loaded page by page through
 * SettingViewModel. The current portrait from the stored login data is shown in a round preview,
 * and tapping a grid item swaps that preview and the pending URL. Scrolling to the bottom raises
 * the page number and requests the next page. The list observer appends each page and rolls the
 * number back on a null result. The header action returns the chosen URL to the caller, while a
 * successful response on the sms data stream saves it into the login data and goes back.
 */
package cn.melnoto.main.page.setting.change;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.setting.SettingViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.AppState;
import com.welvovel.base.bean.AvatarListBean;
import com.welvovel.base.bean.LoginDataBean;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 头像设置页面
 */
public final class ChangeAvatarActivity extends BaseVmActivity<SettingViewModel> {
    /**
     * Filled lazily by _$_findCachedViewById, one entry per id that resolved to a view.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
    /**
     * The adapter holds this same list, so pages appended here show up after notifyDataSetChanged.
     */
    private final ArrayList<AvatarListBean.ListDTO> avatarList = new ArrayList<>();
    private final MyAdapter adapter = new MyAdapter(avatarList);
    /**
     * Number of the last requested page, starting at 1.
     */
    private int page = 1;

    /**
     * Avatar being previewed; it starts as the stored portrait, changes on each grid tap, is
     * returned by onActionClick and is saved when the sms data reports code 1.
     */
    private String avatarUrl = "";

    @Override
    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = this._$_findViewCache;
        View view = cache.get(id);
        // Only views that were found are cached, so an id with no view is looked up again on every
        // call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected boolean getLightMode() {
        return true;
    }


    @Override
    protected Class<SettingViewModel> viewModelClass() {
        return SettingViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a;
    }

    @Override
    protected void initData() {
        // The first page; its result arrives through the avatar list observer set up in observe.
        getMViewModel().getAvatarList(page);
    }

    @Override
    protected void initView() {
        setHeadBackgroundColor(R.drawable.a);
        setHeadTitleColor(R.color.r);
        setHeadTitle("头像设置");
        setBackVisible(true);
        setHeadRightText("确定");
        setHeadRightTextSize(14);
        LoginDataBean loginData = AppState.instance.getLoginData();
        // Throws when there is no login data or no portrait, so this page needs a logged-in user
        // with a portrait.
        avatarUrl = Objects.requireNonNull(loginData != null ? loginData.getUser_portrait() : null);
        Glide.with(Objects.requireNonNull(getMContext())).load(avatarUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) _$_findCachedViewById(R.id.aa));
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).setEnableRefresh(false);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).setOnLoadMoreListener(ChangeAvatarActivity.this::onLoadMore);
        ((RecyclerView) _$_findCachedViewById(R.id.bu)).setLayoutManager(new GridLayoutManager(getMContext(), 4));
        ((RecyclerView) _$_findCachedViewById(R.id.bu)).setAdapter(adapter);
        // A tap only changes the preview and the pending URL; nothing is stored until a later
        // step.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // String.valueOf turns a null image URL into the text "null".
            avatarUrl = String.valueOf(avatarList.get(position).getImg_url());
            Glide.with(Objects.requireNonNull(getMContext())).load(avatarUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) _$_findCachedViewById(R.id.aa));
        });
    }

    private final void onLoadMore(RefreshLayout it) {
        // Raised before the request, so the first load-more asks for page 2.
        page++;
        getMViewModel().getAvatarList(page);
    }

    @Override
    public void observe() {
        super.observe();
        SettingViewModel mViewModel = getMViewModel();
        mViewModel.getAvatarList().observe(this, bean -> {
            if (bean != null) {
                // With a total of 3, the response for page 3 turns load-more off; that page is
                // still appended below.
                if (bean.getTotal() == page) {
                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).setEnableLoadMore(false);
                }
                // Throws if a non-null response carries no list.
                avatarList.addAll(Objects.requireNonNull(bean.getList()));
                adapter.notifyDataSetChanged();
            } else {
                // A failed page is asked for again by the next load-more.
                page--;
            }
            ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).finishLoadMore();
        });
        // The message is shown for any response; only code 1 saves the avatar and leaves.
        mViewModel.getSmsData().observe(this, bean -> {
            if (bean != null) {
                ToastUtils.instance.showToast(bean.getMsg());
                if (bean.getCode() == 1) {
                    LoginDataBean loginData = AppState.instance.getLoginData();
                    if (loginData != null) {
                        // Sets the in-memory login data first so the following save writes the new
                        // portrait.
                        loginData.setUser_portrait(avatarUrl);
                    }
                    AppState.instance.saveLoginData(Objects.requireNonNull(AppState.instance.getLoginData()));
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onActionClick() {
        // Reuses the launching intent to carry the URL under "user_avatar", with result code 1.
        getIntent().putExtra("user_avatar", avatarUrl);
        setResult(1, getIntent());
        finish();
    }

    public static final class MyAdapter extends BaseQuickAdapter<AvatarListBean.ListDTO, BaseViewHolder> {
        public MyAdapter(ArrayList<AvatarListBean.ListDTO> list) {
            super(R.layout.ap, list);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, AvatarListBean.ListDTO listDTO) {
            // Each cell loads its image circle-cropped; a null item loads a null model.
            Glide.with(baseViewHolder.itemView).load(listDTO != null ? listDTO.getImg_url() : null).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) baseViewHolder.getView(R.id.bz));
        }
    }
}
