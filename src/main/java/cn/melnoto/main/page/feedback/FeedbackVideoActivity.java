/*
 * Feedback form that reports content errors. initView hides several views and sets a fixed title
 * and header. A radio group's checked title is mapped into feedbackType, and the submit button
 * sends content, title, contact and the caller's "name" extra to FeedbackViewModel.submitFeedback.
 * The submit result, observed in observe, clears the content field on success. That change goes
 * through the text watcher and deselects the submit button. Another button opens the configured
 * download URL in a browser, and the header's right action opens the feedback list.
 */
package cn.melnoto.main.page.feedback;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnoto.main.R;

import com.welvovel.base.AppState;
import com.welvovel.base.bean.AppConfigBean;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.ToastUtils;

public final class FeedbackVideoActivity extends BaseVmActivity<FeedbackViewModel> {
    /**
     * Set to false in initView when ad tag 6 is empty; otherwise it keeps its initial true.
     */
    private boolean contactEnabled = true;
    private String sourceName = "";
    /**
     * Category code 0 to 3, matching the four radio titles; it stays 0 until a radio button is
     * checked.
     */
    private int feedbackType;


    @Override
    protected void initData() {

    }

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d;
    }

    // 0：内容报错 1：资源找片 2：功能建议 3：其他
    @Override
    protected void initView() {
        findViewById(R.id.cR).setVisibility(View.GONE);
        findViewById(R.id.H).setVisibility(View.GONE);
        findViewById(R.id.L).setVisibility(View.GONE);

        if (TextUtils.isEmpty(AppState.instance.getAdTag(6))){
            contactEnabled = false;
        }
        ((TextView) findViewById(R.id.dz)).setText("内容报错");
        // sourceName comes from the "name" extra that the launching caller puts on the intent.
        sourceName = getIntent().getStringExtra("name").toString();
        getIntent().getIntExtra("type",0);
        setHeadTitle("内容报错");

        findViewById(R.id.bq).setVisibility(View.GONE);
        findViewById(R.id.dd).setVisibility(View.GONE);


        setBackVisible(true);
        setBackIsWhite(false);
        setHeadTitleColor(R.color.l);

        setHeadRightText("列表");
        setHeadRightTextSize(14);
        setHeadRightTextColor(R.color.l);

        ((RadioGroup) findViewById(R.id.bq)).setOnCheckedChangeListener((rgroup, checkedId) -> {
            RadioButton rb = findViewById(checkedId);
            String title = rb.getText().toString();



            // Matches on the button's visible text, so a title that is not one of the four cases
            // leaves feedbackType unchanged.
            switch (title) {
                case "内容报错"://0
                    feedbackType = 0;
                    break;
                case "资源找片"://1
                    feedbackType = 1;
                    break;
                case "功能建议"://2
                    feedbackType = 2;
                    break;
                case "其他"://3
                    feedbackType = 3;
                    break;
            }
        });


        findViewById(R.id.cC).setOnClickListener(v -> {
            AppConfigBean appConfig = AppState.instance.getAppConfig();
            String url = appConfig != null ? appConfig.getDownload_url() : null;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A missing config or download URL makes this parse an empty string instead of the
            // URL.
            intent.setData(Uri.parse(url != null ? url : ""));
            // resolveActivity returns null when no installed activity handles ACTION_VIEW for this
            // Uri. Calling startActivity then would throw, so a toast is shown instead.
            if (intent.resolveActivity(getPackageManager()) == null) {    // 判断是否有浏览器
                Toast.makeText(this, "没有找到您手机上的浏览器!", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(intent);
        });

        findViewById(R.id.dr).setOnClickListener(v -> {
            String content =  ((EditText) findViewById(R.id.O)).getText().toString();
            String contact = ((EditText) findViewById(R.id.L)).getText().toString();
            if (contact == null){
                contact = "";
            }

            String title = ((EditText) findViewById(R.id.J)).getText().toString();
            if (title == null){
                title = "";
            }

            // Only content is required. An empty title or contact is still sent, as an empty
            // string.
            if (TextUtils.isEmpty(content)){
                ToastUtils.instance.showToast("请输入提交内容");
                return;
            }

            // The outcome is not returned here; it arrives through getSubmitResult, which observe
            // watches.
            getMViewModel().submitFeedback(feedbackType,content,sourceName,title,contact);
        });

        ((EditText) findViewById(R.id.O)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the submit button's selected state equal to "content is non-empty" after
                // every edit.
                findViewById(R.id.dr).setSelected(!TextUtils.isEmpty(((EditText) findViewById(R.id.O)).getText().toString()));
            }
        });
        // Sets the starting state, because the watcher only fires on later text changes.
        findViewById(R.id.dr).setSelected(!TextUtils.isEmpty(((EditText) findViewById(R.id.O)).getText().toString()));

        findViewById(R.id.ak).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onActionClick() {
        startActivity(new Intent(this,FeedbackListActivity.class));
    }

    @Override
    protected Class<FeedbackViewModel> viewModelClass() {
        return FeedbackViewModel.class;
    }

    @Override
    public void observe() {
        super.observe();
        getMViewModel().getSubmitResult().observe(this,it->{
            // Only a true result clears the content field. Clearing it also deselects the submit
            // button through the text watcher.
            if (it){
                ((EditText) findViewById(R.id.O)).setText("");
            }
        });
    }


}
