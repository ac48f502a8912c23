/*
 * Holds the signer's name, ID number and ID type. The constructor turns the card type into its
 * string code, so IDType is "1" for an identity card.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.json.annotation.ExportedField;

/**
 * The person who signs: name, ID document type and number.
 */
public class Signer {
	public enum SignerCardType {
		TYPE_IDENTITY_CARD("1");

		final String code;

		SignerCardType(String code) {
			this.code = code;
		}
	}

	@ExportedField
	public String Name;
	@ExportedField
	public String IDType;
	@ExportedField
	public String IDNumber;

	public Signer(String name, String idNumber, SignerCardType cardType) {
		Name = name;
		IDNumber = idNumber;
		IDType = cardType.code;
	}
}
