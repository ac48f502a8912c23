/*
 * Serializable value object for one recognized bank card, so it can travel as an Intent extra. It
 * holds the number, bank name and code, card name and type, image path, a status code, and int
 * arrays for character info and the number rectangle. doJson ignores this instance's own fields
 * and formats only the five text fields of the object it is given.
 */
package com.fenvatia.cc.bank.card.vo;

import java.io.Serializable;

public class BankCardInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps already-serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 409085379395233356L;

	private String bankName;//银行
	
	private String cardName;//卡名称
	
	private String cardType;//卡类型
	
	private String num;//卡号
	
	private String imgPath;//图片路径
	
	private String nameCode;//银行代码
	
	/**
	 * The arrays are stored and returned by reference, so a caller changing them changes this
	 * object.
	 */
	private int[] charInfo;
	
	private int[] numRect;
	
	private int recStatus;
	
	public int getRecStatus() {
		return recStatus;
	}

	public void setRecStatus(int recStatus) {
		this.recStatus = recStatus;
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
	
	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
	public int[] getCharInfo() {
		return charInfo;
	}

	public void setCharInfo(int[] charInfo) {
		this.charInfo = charInfo;
	}
	
	public int[] getNumRect() {
		return numRect;
	}

	public void setNumRect(int[] numRect) {
		this.numRect = numRect;
	}

	/**
	 * Builds CRLF-separated "label：value" lines rather than JSON. For example, num "6222" and
	 * cardType "debit" start the text as "Num：6222\r\nCardtype：debit". A null field prints as
	 * "null", and imgPath, recStatus and both arrays are left out.
	 */
	public String doJson(BankCardInfo bcInfo) throws Exception{
		StringBuffer sb = new StringBuffer("");
		sb.append("Num：" + bcInfo.getNum())
		.append("\r\nCardtype：" + bcInfo.getCardType())
		.append("\r\nCardname：" + bcInfo.getCardName())
		.append("\r\nBankname：" + bcInfo.getBankName())
		.append("\r\nname_code：" + bcInfo.getNameCode());
		return sb.toString();
	}
}
