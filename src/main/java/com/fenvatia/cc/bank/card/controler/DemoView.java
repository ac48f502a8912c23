package com.fenvatia.cc.bank.card.controler;

import android.app.Activity;

/**
 * The screen a DemoPresenter reports to: progress and end messages, and the activity the engine
 * reads its licence through.
 */
public interface DemoView {

	void setMessage(String message);

	Activity getActiviti();
}
