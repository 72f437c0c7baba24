package net.dorlevex.basketapp;

/**
 * Feedback and support screen: hosts FasFragment alone. AboutUs opens it after a low rating and
 * stays open under it, so back only closes this screen. FasFragment's tutorial entries finish it
 * themselves.
 */
public class SendFeedbackAndSupport extends TabsActivity {

    @Override
    protected void addTabs(ShareApp.ViewPagerAdapter adapter) {
        adapter.addFragment(new FasFragment(), getString(R.string.feedback_title));
    }
}
