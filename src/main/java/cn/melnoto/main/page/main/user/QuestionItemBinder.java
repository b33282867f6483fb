/*
 * Row binder for the question strings; a tap on a row reaches onItemClick, which does nothing.
 */
package cn.melnoto.main.page.main.user;

import cn.melnoto.main.page.main.user.a.ClickableStringBinder;

public final class QuestionItemBinder extends ClickableStringBinder {
    QuestionItemBinder() {
    }

    @Override // cn.melnoto.main.page.main.user.a.ClickableStringBinder
    public void onItemClick(String item) {
        // 点击问题时不做处理
    }
}
