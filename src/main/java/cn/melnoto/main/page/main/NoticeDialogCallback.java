/*
 * Receives the notice dialog's result; onResult matches the type against two view ids and acts on
 * neither.
 */
package cn.melnoto.main.page.main;

import cn.melnoto.main.R;

import com.welvovel.base.ui.AbsDialogFragment;

public final class NoticeDialogCallback implements AbsDialogFragment.DialogCallback {
    NoticeDialogCallback() {
    }

    @Override
    public void onResult(int type, Object dataStr, Object dataBundle) {
        if (type == R.id.cF) {
        } else if (type == R.id.cv) {
        }

    }
}
