/*
 * Binds reply comments to list rows, showing the avatar, name, time, text and like count. The like
 * icon and its color are chosen by the is_up flag. A reply row prefixes its text with the
 * replied-to name.
 */
package cn.talroro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.bean.CommentBean;
import com.welvovel.base.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;

public final class CommentChildAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    private ArrayList<CommentBean> subComments;

    public CommentChildAdapter(ArrayList<CommentBean> sub) {
        super(R.layout.H, sub);
        this.subComments = sub;
        // Taps on the like count view bN and on bL go to the adapter's child click listener and
        // are not handled here.
        addChildClickViewIds(R.id.bN, R.id.bL);
    }

    protected void bindItem(BaseViewHolder helper, CommentBean bean) {
        ImageView viewById = helper.getView(R.id.N);
        if (bean != null) {
            ImageLoader imageLoader = ImageLoader.instance;
            Context context = getContext();
            String user_portrait = bean.getUser_portrait();
            imageLoader.loadImage(context, user_portrait, viewById, ImageLoader.instance.getAvatarOptions());
            // An is_up of 0 selects icon m and the first color below; any other value selects icon
            // n and the second color.
            Drawable drawableTop = getContext().getResources().getDrawable(bean.is_up() == 0 ? R.mipmap.m : R.mipmap.n);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its minimum size.
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            TextView textView = helper.getView(R.id.bN);
            textView.setCompoundDrawables(drawableTop, null, null, null);
            helper.setTextColor(R.id.bN, Color.parseColor(bean.is_up() == 0 ? "#858494" : "#12D265"));
            // comment_time is multiplied by 1000 to turn seconds into milliseconds, so a value of
            // 60 becomes 60000 ms.
            helper.setText(R.id.cj, bean.getComment_name())
                    .setText(R.id.ce, TimeUtils.millis2String(bean.getComment_time() * 1000))
                    .setText(R.id.bC, bean.getComment_content())
                    .setText(R.id.bN, String.valueOf(bean.getComment_up()));
            Collection<CommentBean> list = bean.getSub();
            // The emptiness of the replies is checked but not acted on.
            if (list != null) {
                list.isEmpty();
            }
            // For replies, the content set above is replaced with the prefixed version.
            if (bean.is_reply() == 1) {
                String nick_name = bean.getNick_name();
                String comment_content = bean.getComment_content();
                View view = helper.getView(R.id.bC);
                setReplyText(nick_name, comment_content, (TextView) view);
            }
        }
    }

    public final void setReplyText(String name, String content, TextView tv) {
        SpannableString spannableString = new SpannableString("回复 " + name + ": " + content);
        // "回复 " is three characters long, so the span runs from index 3 to 3 plus the name length.
        // For the name "abc" the text is "回复 abc: hi" and only "abc" is recolored.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#777777")), 3, name.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    @Override
    public void convert(BaseViewHolder holder, CommentBean bean) {
        this.bindItem(holder, bean);
    }
}
