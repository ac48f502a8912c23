package com.fenvatia.cc.bank.card.controler;

/**
 * Batch test of the bank card engine over the images in a folder, reporting to a DemoView.
 */
public interface DemoPresenter {

	void setDemoView(DemoView view);

	void startTest();

	boolean isRecorgnize();
}
