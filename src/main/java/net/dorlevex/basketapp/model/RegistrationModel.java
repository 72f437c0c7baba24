/*
 * Plain mutable holder for registration fields, with one getter and one setter per field that
 * store and return the value unchanged with no checks. Unset fields keep Java defaults: 0 for ints
 * and null for Strings.
 */
package net.dorlevex.basketapp.model;

public class RegistrationModel {

	/**
	 * UserId, RegDate, RegExp, useBM, givenBM and typeId are ints; the rest are Strings.
	 * LoginModel holds regDate, useBm and givenBm as Strings instead, so moving values between the
	 * two needs conversion.
	 */
	private int UserId;
	private String UserName;
	private String UserEmail;
	private String OauthId;
	private int RegDate;
	private String Verify;
	private int RegExp;
	private String ActCode;
	private int useBM;
	private int givenBM;
	private String UniqueId;
	private String secretApi;
	private String imageLocation;
	private String articleLocation;
	private int typeId;
	private String BetaType;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		// Capitalised fields such as UserId are assigned without a this prefix, since the
		// lower-case parameter name does not shadow them.
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	public String getOauthId() {
		return OauthId;
	}

	public void setOauthId(String oauthId) {
		OauthId = oauthId;
	}

	public int getRegDate() {
		return RegDate;
	}

	public void setRegDate(int regDate) {
		RegDate = regDate;
	}

	public String getVerify() {
		return Verify;
	}

	public void setVerify(String verify) {
		Verify = verify;
	}

	public int getRegExp() {
		return RegExp;
	}

	public void setRegExp(int regExp) {
		RegExp = regExp;
	}

	public String getActCode() {
		return ActCode;
	}

	public void setActCode(String actCode) {
		ActCode = actCode;
	}

	public int getUseBM() {
		return useBM;
	}

	public void setUseBM(int useBM) {
		this.useBM = useBM;
	}

	public int getGivenBM() {
		return givenBM;
	}

	public void setGivenBM(int givenBM) {
		this.givenBM = givenBM;
	}

	public String getUniqueId() {
		return UniqueId;
	}

	public void setUniqueId(String uniqueId) {
		UniqueId = uniqueId;
	}

	public String getSecretApi() {
		return secretApi;
	}

	public void setSecretApi(String secretApi) {
		this.secretApi = secretApi;
	}

	public String getImageLocation() {
		return imageLocation;
	}

	public void setImageLocation(String imageLocation) {
		this.imageLocation = imageLocation;
	}

	public String getArticleLocation() {
		return articleLocation;
	}

	public void setArticleLocation(String articleLocation) {
		this.articleLocation = articleLocation;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getBetaType() {
		return BetaType;
	}

	public void setBetaType(String betaType) {
		BetaType = betaType;
	}

}
