/*
 * Consent dialog. It builds a welcome message that names the app, then makes the two bracketed
 * agreement titles clickable spans that open BaseAgreementActivity with "用户协议" or "隐私政策". The
 * agree and refuse buttons notify an optional AgreementListener and then dismiss. Outside touches
 * do not close the dialog. createView also starts an HTTP GET whose JSON body, if non-empty, is
 * parsed with Gson into protocolBean.
 */
package cn.melnoto.main.page.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.talroro.parser.HttpHelper;
import cn.melnoto.main.R;

import com.blankj.utilcode.util.GsonUtils;
import com.welvovel.base.BaseAgreementActivity;
import com.welvovel.base.bean.SpjjBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class AgreementDialog extends Dialog {
    /**
     * Optional: when it is null, both buttons still dismiss the dialog without notifying anyone.
     */
    private AgreementListener listener;
    /**
     * When non-empty, createView shows this plain text in place of the spanned welcome message.
     */
    private String content = "";
    private Context context;
    private TextView contentText;

    /**
     * Filled asynchronously from the HTTP response. It stays null if the request fails, the body
     * is empty, or parsing throws.
     */
    SpjjBean protocolBean;

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        createView();
    }

    private View createView() {
        View view = View.inflate(context, R.layout.S, null);
        TextView reclineTv = view.findViewById(R.id.l);//不同意按钮
        TextView agreeBtn = view.findViewById(R.id.bV);//  同意按钮
        contentText = view.findViewById(R.id.bk);

        String str = "欢迎使用“" + context.getString(R.string.a) + "”，我们非常重视您的个人信息和隐私保护。在您使用“" + context.getString(R.string.a) + "”服务之前，请仔细阅读《" + context.getString(R.string.a) + "用户协议》《" + context.getString(R.string.a) + "隐私政策》 " +
                "我们将按照您同意的条款使用您的个人信息，以便为您提供服务。";

        SpannableString spannableString = new SpannableString(str);
        // str is built from the same pieces, so both titles are found. Each index points at the
        // opening "《", so the span includes the brackets.
        int userAgreementIndex = str.indexOf("《" + context.getString(R.string.a) + "用户协议》");
        int privacyAgreementIndex = str.indexOf("《" + context.getString(R.string.a) + "隐私政策》");

        //            设置点击内容的监听
        StyleSpan styleSpan = new StyleSpan(() -> {
            BaseAgreementActivity.Companion.launch(context, "用户协议");
        });
        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, but not text
        // inserted at its end.
        spannableString.setSpan(styleSpan, userAgreementIndex, userAgreementIndex + ("《" + context.getString(R.string.a) + "用户协议》").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan2 = new StyleSpan(() -> {
            BaseAgreementActivity.Companion.launch(context, "隐私政策");
        });
        spannableString.setSpan(styleSpan2, privacyAgreementIndex, privacyAgreementIndex + ("《" + context.getString(R.string.a) + "用户协议》").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

//        设置文字
        contentText.setText(spannableString);
//           设置内容可点击
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
            }
        });
        reclineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefuse();
                }
                dismiss();
            }
        });
        if (content != null && !"".equals(content)) {
            contentText.setText(content);
        }
        // Each call to createView starts a new request.
        requestProtocol();
        return view;
    }

    private void requestProtocol() {
        String requestUrl = "https://config.example/links.json";
        HttpHelper.getInstance().get(requestUrl, new HttpHelper.ResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and closes it. It can be read only
                    // once.
                    String data = response.body().string();
                    if (!TextUtils.isEmpty(data)) {
                         // Any parse failure falls into the catch below, where it is only printed,
                         // and protocolBean keeps its previous value.
                         protocolBean = GsonUtils.fromJson(data, SpjjBean.class);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public interface AgreementListener {
        void onAgree();

        void onRefuse();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only outside touches are blocked. Back-key cancel is not turned off by this call.
        setCanceledOnTouchOutside(false);
        // The content view comes from a fresh createView call, which inflates a new layout,
        // rebinds its listeners and sends another request.
        setContentView(createView());
    }

    /**
     * ClickableSpan that forwards taps to a callback. It draws its text in a fixed color with no
     * underline.
     */
    public static class StyleSpan extends ClickableSpan {

        private OnSpanClickListener listener;

        public StyleSpan(OnSpanClickListener onSpanClickListener) {
            this.listener = onSpanClickListener;
        }

        @Override
        public void onClick(View widget) {
            // Logs every tap at error level under the tag "tag".
            Log.e("tag", "点击了！");
            if (listener != null) {
                listener.onSpanClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline, and the next two lines override
            // both.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FF7833"));
            ds.setUnderlineText(false);
        }

        public interface OnSpanClickListener {
            void onSpanClick();
        }
    }

}
