/*
 * Password reset screen. The confirm button checks that the username and new-password fields are
 * non-empty, toasting a prompt otherwise, then calls LoginViewModel.findPass. The result arrives
 * through getSmsCodeLiveData, observed in initData. Its message is always toasted, and code 1
 * opens LoginActivity. Companion.start launches this screen.
 */
package cn.melnoto.main.page.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.ToastUtils;

public final class FindPwdActivity extends BaseVmActivity<LoginViewModel> {

    /**
     * Single shared holder for start(); its private constructor prevents other instances.
     */
    public static final Companion Companion = new Companion();

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f;
    }

    @Override
    protected void initView() {


        findViewById(R.id.dn).setOnClickListener(v -> {

            // Username is checked first, so when both fields are empty only the username prompt
            // shows.
            if (TextUtils.isEmpty(((EditText) findViewById(R.id.M)).getText().toString())) {
                Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }

             if (TextUtils.isEmpty(((EditText) findViewById(R.id.K)).getText().toString())) {
                Toast.makeText(this, "请输入新的密码", Toast.LENGTH_SHORT).show();
                return;
            }

            getMViewModel().findPass(((EditText) findViewById(R.id.M)).getText().toString(), ((EditText) findViewById(R.id.K)).getText().toString(), "123");
        });

    }

 @Override
    protected void initData() {
        getMViewModel().getSmsCodeLiveData().observe(this, smsBean -> {
            // Null values are ignored, so no toast appears.
            if (null != smsBean) {
                ToastUtils.instance.showToast(smsBean.getMsg());
                // Only code 1 moves on to login; any other code just shows its message.
                if (1 == smsBean.getCode()) {
                    LoginActivity.Companion.launch(getMContext());
                }
            }
        });
    }

    @Override
    protected Class<LoginViewModel> viewModelClass() {
        return LoginViewModel.class;
    }

    public static final class Companion {

        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, FindPwdActivity.class));
        }
    }
}
