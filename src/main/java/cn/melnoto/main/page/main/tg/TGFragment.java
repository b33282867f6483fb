/*
 * Shows invite details as a fragment tab backed by MainViewModel. initView starts loading share
 * info for BaseApp's unique code and wires the share button. observe refills the text fields and a
 * 200×200 QR code of the invite link on each emission of the invite LiveData. Views are found
 * through a cache tied to the current view hierarchy, which is emptied in onDestroyView.
 */
package cn.melnoto.main.page.main.tg;

import kotlin.text.StringsKt;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.main.MainViewModel;
import cn.melnoto.main.util.QrCodeUtil;

import com.welvovel.base.BaseApp;
import com.welvovel.base.bean.InviteBean;
import com.welvovel.base.ui.BaseVmFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TGFragment extends BaseVmFragment<MainViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.aj;
    }

    /**
     * Caches views from the current getView() hierarchy only; entries become stale once that view
     * is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View _$_findCachedViewById(int i) {
        View view;
        View cached = this.viewCache.get(Integer.valueOf(i));
        if (cached != null) {
            return cached;
        }
        // Before onCreateView or after the view is destroyed, getView() is null, so the lookup
        // returns null and nothing is cached.
        View root = getView();
        if (root != null) {
            view = root.findViewById(i);
        } else {
            view = null;
        }
        if (view == null) {
            return null;
        }
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public Class<MainViewModel> viewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public void initView() {
        // The layout is shared with SpreadFragment; the tab shows no back arrow
        _$_findCachedViewById(R.id.actionBack).setVisibility(View.GONE);
        // The load starts as soon as the view is set up; the data reaches the screen only through
        // the observer registered in observe.
        getMViewModel().loadShareInfo(BaseApp.Companion.getUniCode());
        ((TextView) _$_findCachedViewById(R.id.dp)).setOnClickListener(view -> {
            // Reads the latest emitted invite at click time; if nothing has arrived yet, the link
            // becomes "" and the click does nothing.
            InviteBean value = getMViewModel().getInviteInfo().getValue();
            String link = value != null ? value.getLink() : null;
            if (link == null) {
                link = "";
            }
            if (link.length() != 0) {
                Intent intent = new Intent();
                // 3 combines the read and write URI-permission grant flags.
                intent.addFlags(3);
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", "请使用浏览器打开此链接：\n" + link);
                startActivityForResult(Intent.createChooser(intent, "分享到"), 1);
            }
        });
    }

    @Override
    public void observe() {
        // Each emission overwrites every field and regenerates the QR bitmap from the current
        // link.
        getMViewModel().getInviteInfo().observe(this, inviteBean -> {
            ((TextView) _$_findCachedViewById(R.id.cz)).setText("已推广" + inviteBean.getInvite_num() + "人");
            ((TextView) _$_findCachedViewById(R.id.cw)).setText(inviteBean.getInvite_code());
            ((TextView) _$_findCachedViewById(R.id.cH)).setText(inviteBean.getExplain_title());
            ((TextView) _$_findCachedViewById(R.id.cG)).setText(inviteBean.getExplain_desc());
            ((TextView) _$_findCachedViewById(R.id.di)).setText(inviteBean.getRule());
            ((TextView) _$_findCachedViewById(R.id.dh)).setText(inviteBean.getRule_desc());
            ((TextView) _$_findCachedViewById(R.id.db)).setText(inviteBean.getQuestion());
            // The answer comes as '$'-separated segments, shown one per line
            List<String> answerParts = StringsKt.split((CharSequence) inviteBean.getAnswer(), new String[]{"$"}, false, 0);
            // i marks the last segment so it gets no trailing newline. For example, "x$y" becomes
            // "x\ny", and a single segment is shown as it is.
            int i = 0;
            String answer = "";
            for (String part : answerParts) {
                int next = i + 1;
                if (i == answerParts.size() - 1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(answer);
                    sb.append(part);
                    answer = sb.toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(answer);
                    sb.append(part);
                    sb.append('\n');
                    answer = sb.toString();
                }
                i = next;
            }
            ((TextView) _$_findCachedViewById(R.id.da)).setText(answer);
            ((ImageView) _$_findCachedViewById(R.id.as)).setImageBitmap(QrCodeUtil.createQrCode(inviteBean.getLink(), 200, 200, null, ""));
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops a recreated view from getting views out of
        // the old hierarchy.
        _$_clearFindViewByIdCache();
    }
}
