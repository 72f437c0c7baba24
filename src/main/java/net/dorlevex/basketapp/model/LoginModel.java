/*
 * Plain mutable holder for user account fields: each field has a getter and a setter that store
 * and return the value unchanged, with no validation or copying. Fields that are never set keep
 * Java defaults, 0 for the int fields and null for the Strings.
 */
package net.dorlevex.basketapp.model;

public class LoginModel {

	/**
	 * userID, expDate and typeID are ints; every other field here is a String, including regDate,
	 * which RegistrationModel keeps as an int.
	 */
	private int userID;
	private String userEmail;
	private String userName;
	private int expDate;
	private String actCode;
	private String useBm;
	private String givenBm;
	private String uniqueId;
	private String secretApi;
	private String regDate;
	/**
	 * Verify and OauthId start with a capital letter, so their setters assign them directly, since
	 * the lower-case parameter names do not shadow them.
	 */
	private String Verify;
	private String imageLocation;
	private String articleLocation;
	private int typeID;
	private String betaType;
	private String OauthId;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getOauthId() {
		return OauthId;
	}

	public void setOauthId(String oauthId) {
		OauthId = oauthId;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getVerify() {
		return Verify;
	}

	public void setVerify(String verify) {
		Verify = verify;
	}

	public int getExpDate() {
		return expDate;
	}

	public void setExpDate(int expDate) {
		this.expDate = expDate;
	}

	public String getActCode() {
		return actCode;
	}

	public void setActCode(String actCode) {
		this.actCode = actCode;
	}

	public String getUseBm() {
		return useBm;
	}

	public void setUseBm(String useBm) {
		this.useBm = useBm;
	}

	public String getGivenBm() {
		return givenBm;
	}

	public void setGivenBm(String givenBm) {
		this.givenBm = givenBm;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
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

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getBetaType() {
		return betaType;
	}

	public void setBetaType(String betaType) {
		this.betaType = betaType;
	}

}
