/*
 * Holds app-wide constants and mutable static settings: string keys, server endpoint addresses,
 * reader theme scripts, font scale factors and colour codes. The enum has one constant and no
 * instance members, so every value is reached through static fields. Endpoint strings are built
 * once, at class initialisation, from a base address that the "basketapp.api" system property can
 * override. The image, article and share bases have their own properties. Non-final fields can be
 * reassigned by any caller, and the user and session fields start as null.
 */
package net.dorlevex.basketapp.global;

public enum defineList {

    /**
     * The only value of the enum; being an enum, the type cannot be created with new anywhere
     * else.
     */
    INSTANCE;

	public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * ShowDialog uses this package name in the store page URI and to leave this app out of the
     * share chooser.
     */
    public static final String APP_PNAME = "net.dorlevex.basketapp";

    public static final String OUTBRAIN_APPKEY = "YOUR_OUTBRAIN_APP_KEY";

    /**
     * Uppercase letters and digits, 36 characters written twice for 72 in all.
     */
    public static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Only the string values matter here; code on both sides of a comparison must use the same
     * constant for keys to match.
     */
    public static final String CATEGORY_ADD = "Category_Add";
    public static final String CATEGORY_REFRESH = "CategoryRefresh";
    public static final String CATEGORY_MATCH = "Match_cat";
    public static final String BOOKMARK_ADD = "BookmarkAdd";
    public static final String BOOKMARK_ARTICLE_REFRESH="Bookmark_article_refresh";
    public static final String BOOKMARK_REFRESH="BookmarkRefresh";
    public static final String SYNC_STARTED="BookmarkSync";
    public static final String BOOKMARK_OFFLINE_SYNC="BookmarkOfflineSync";
       public static final String ResponceTags = "Basketapp";
    public static final String GET_CATEGORY = "GetCategory";
    public static final String GET_COLOR = "GetColor";
    public static final String GET_NOTE = "GetNote";
    public static final String THEME_CHANGE = "theme_change";
    /**
     * Mutable integers that start at 0; nothing in this class changes them.
     */
    public static int expdate = 0;
    public static int control = 0;

    /**
     * User and session values are shared through these statics and start as null, so readers must
     * handle null until something assigns them.
     */
    public static String user_details = null;
    public static String UserId     =   null;
    public static String userEmail     =   null;
    public static String userName     =   null;
    public static String userUniqueId     =   null;
    public static String ImageLocation =   null;
    public static String ArticleLocation =   null;
    public static String AllArticleList =   null;
    public static String verification =   null;
    public static String APIKEY =   null;

    static final String greenvolvox = "http://legacy-host.example/NewDevice1/APIS/";
    /**
     * Read once when the class initialises, so setting "basketapp.api" afterwards has no effect.
     * This is not a compile-time constant, so it must stay declared above the endpoint fields. If
     * it moved below them, they would be built while it is still null and would begin with the
     * text "null".
     */
    static final String basketapp = System.getProperty("basketapp.api", "https://www.app-host.example/NewDevice1/APIS/");

    /**
     * Each endpoint is the base plus a script name; for example, login_api is the base followed by
     * device.signin.php.
     */
    public static String login_api = basketapp +"device.signin.php";
    public static String google_login_api = basketapp +"device.google.php";
    public static String registration_api = basketapp+"device.signup.php";
    public static String bookmark_url = basketapp +"device.bookmark.php";
    public static String newBookmarkUrl = basketapp +"device.add.newUrl.php";
    public static String extractUrl = basketapp +"device.extract.url.php";
    public static String deviceRegistration = basketapp +"device.registration.device.php";
    public static String  deviceAppsDownload = basketapp+"device.api.downloadapps.php";
    public static String extractArticle= basketapp+"device.extract_article.php";
    public static String OfflineAdd= basketapp+"device.offline.add.php";
    public static String newCategoryAdd= basketapp+"device.addnewcategory.php";
    public static String bookmark_delete = basketapp +"device.delete.bookmark.php";
    public static String bookmark_email_share = basketapp +"device.api.share.php";
    public static String User_email_verify = basketapp +"device.api.verify.php";
    public static String update_category_on_bookmark = basketapp +"device.multieidtcat.php";
    public static String user_Verify_check = basketapp +"device.user_verification_check.php";
    /**
     * The image and article bases come from their own system properties with defaults, independent
     * of the API base.
     */
    public static String IMAGE_BASE_URL = System.getProperty("basketapp.images", "https://static-assets.s3.amazonaws.com/dynamic/images/");
    public static String count_url= basketapp +"device.count.php";
    public static String updateCategoryOnBmFromShare    = basketapp+"device.update_catBM.php";
    public static String Article_URl = basketapp +"device.Article.php";
    public static String ArticleList = basketapp +"device.ArticleListTest.php";
    public static String S3Article_URL = System.getProperty("basketapp.articles", "https://static-assets.s3.amazonaws.com/dynamic/articles/");
    public static String share_pages = System.getProperty("basketapp.shares", "https://www.bookmarks-hub.example/");
    public static String SendMail= basketapp+"device.mail.php";
    public static  String categroy_list_url  = basketapp +"device.category_list.php";
    public static  String category_action    = basketapp +"device.action.category.php";
    public static  String dashboard_action    = basketapp +"device.action.bookmark.php";
    public static  String UserInfoChange   = basketapp +"device.change_userInfo.php";
    public static  String UpdateAppCheck = basketapp +"device.UpdateAppCheck.php";
    public static  String UpdateMessagePrompt = basketapp +"device.app_message.php";
    public static String facebook_connect = "https://www.facebook.com/ExampleAppPage";
    public static String twitter_connect = "https://twitter.com/ExampleAppPage";
    public static String feedback_support = "https://helpdesk.example/support/home";
    /**
     * Contains the base twice: the importer path, then a ref query parameter whose value is that
     * same importer path, unencoded.
     */
    public static String importer = basketapp+"importer/?ref="+basketapp+"importer/";
    public static String forgetPassword = "https://www.app-host.example/forgot-password/";
    public static String howTosave = "https://helpdesk.example/support/solutions/articles/5000638221-save-for-android";
    /**
     * Subdirectory name to which ShowModal appends a slash when locating
     * TotalReadArticleCount.json.
     */
    public static String alldata = "data/";
    public static String filepath = "appbasket/";
    /**
     * Each theme script removes every class in its group from the page body and then adds one, so
     * exactly one theme class remains whatever was set before. The scripts rely on jQuery's $
     * being present in the loaded page.
     */
    public static String WhiteButton = "javascript:$('body').removeClass('light semilight night brownlight darknight').addClass('light')";
    public static String GrayButton = "javascript:$('body').removeClass('light semilight night brownlight darknight').addClass('semilight')";
    public static String BlackButton = "javascript:$('body').removeClass('light semilight night brownlight darknight').addClass('night')";
    public static String YellowButton = "javascript:$('body').removeClass('light semilight night brownlight darknight').addClass('brownlight')";
    public static String DarkerButton = "javascript:$('body').removeClass('light semilight night brownlight darknight').addClass('darknight')";
    /**
     * The font-size scripts follow the same remove-then-add rule over the four size classes.
     */
    public static String Smallfont = "javascript:$('body').removeClass('smallfont mediumfont largefont largerfont').addClass('smallfont')";
    public static String mediumfont = "javascript:$('body').removeClass('smallfont mediumfont largefont largerfont').addClass('mediumfont')";
    public static String LargeFont = "javascript:$('body').removeClass('smallfont mediumfont largefont largerfont').addClass('largefont')";
    public static String LargerFont = "javascript:$('body').removeClass('smallfont mediumfont largefont largerfont').addClass('largerfont')";
    /**
     * These two switch between the two font-family classes in the same way.
     */
    public static String Fontstyle1 = "javascript:$('body').removeClass('feserif fesansserif').addClass('feserif')";
    public static String Fontstyle2 = "javascript:$('body').removeClass('feserif fesansserif').addClass('fesansserif')";

    /**
     * Scale factors rising from 1.0 through 1.2 and 1.5 to 1.8.
     */
    public static double sfsize = 1.0;
    public static double mfsize = 1.2;
    public static double lfsize=1.5;
    public static double lrfsize=1.8;
    public static String ptseriffontnorm = "PT Serif";
    public static String ptseriffontbold  = "PT Bold";
    public static String latoseriffontnorm = "Lato Serif";
    public static String latoseriffontbold = "Lato Bold";
    /**
     * Colour codes as #RRGGBB hex strings for backgrounds and text.
     */
    public static String blackbackcol = "#333333";
    public static String yellowbackcol = "#eae2d0";
    public static String graybackcol = "#F4F4F4";
    public static String whitebackcol = "#FFFFFF";
    public static String darkercol = "#000000";
    public static String blacktextcol = "#000000";
    public static String whitetextcol = "#FFFFFF";
    public static String darktextcol = "#333333";
    public static String whitishtextcol = "#F4F4F4";
    public static String offwhitetextcol = "#CCCCCC";

    }
