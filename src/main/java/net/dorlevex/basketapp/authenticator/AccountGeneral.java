/*
 * Holds the fixed strings for the app's account: its account name and two auth token types, read
 * only and full access, each with a display label.
 */
package net.dorlevex.basketapp.authenticator;

public class AccountGeneral {

	/**
	 * Account name
	 */
	public static final String ACCOUNT_NAME = "BasketApp";

	/**
	 * Auth token types
	 */
	public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
	public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Read only access to an Examplesoft account";

	public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
	public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an Examplesoft account";

}
