// A stand-in of XPopup (com.lxj.xpopup) for running the app here; told when the confirm popup's OK button is tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
