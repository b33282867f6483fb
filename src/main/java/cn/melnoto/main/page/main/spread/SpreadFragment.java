/*
 * Shows invite details in an activity that shares MainViewModel. initData asks the view model to
 * load share info for BaseApp's unique code. observe then refills every text field and a 200×200
 * QR code of the invite link each time the invite LiveData emits. The share button reads the
 * latest emitted link when it is clicked and offers it as plain text through a system chooser.
 * Views are found through a per-instance cache keyed by id.
 */
package cn.melnoto.main.page.main.spread;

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
import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SpreadFragment extends BaseVmActivity<MainViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.aj;
    }

    /**
     * Holds views already found, so repeated lookups in the observer skip findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View _$_findCachedViewById(int i) {
        // Only non-null results are cached, so an id missing from the layout is searched for again
        // on every call and returns null each time.
        View cached = this.viewCache.get(Integer.valueOf(i));
        if (cached != null) {
            return cached;
        }
        View view = findViewById(i);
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
    protected Class<MainViewModel> viewModelClass() {
        return MainViewModel.class;
    }

    @Override
    protected boolean isSecureWindow() {
        return false;
    }

    @Override
    protected void initView() {
        setHeadTitle("推广");
        setBackIsWhite(false);
        setHeadTitleColor(R.color.l);
        ((TextView) _$_findCachedViewById(R.id.dp)).setOnClickListener(view -> {
            // The value is read when the button is clicked, not when the listener is set. A click
            // before the load finishes sees null, which becomes "" below.
            InviteBean value = getMViewModel().getInviteInfo().getValue();
            String link = value != null ? value.getLink() : null;
            if (link == null) {
                link = "";
            }
            // An empty or missing link makes the click do nothing, so no chooser opens with an
            // empty message.
            if (link.length() != 0) {
                Intent intent = new Intent();
                // 3 is FLAG_GRANT_READ_URI_PERMISSION plus FLAG_GRANT_WRITE_URI_PERMISSION.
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
        // Each emission rewrites every field, so a later load replaces all shown values together,
        // including the regenerated QR bitmap.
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
            // i tracks the position so the last segment gets no trailing newline. For example,
            // "a$b$c" splits into three parts and becomes "a\nb\nc"; an empty answer splits into
            // one empty part and gives "".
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
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected void initData() {
        // The result is not returned here; it arrives through getInviteInfo, which observe has
        // already subscribed to.
        getMViewModel().loadShareInfo(BaseApp.Companion.getUniCode());
    }
}
