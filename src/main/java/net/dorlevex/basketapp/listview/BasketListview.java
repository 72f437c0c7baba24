/*
 * Splits ListView item clicks into single-tap and double-tap callbacks. The click listener from
 * setOnItemDoubleClickListener stores each click's parent, view, position and id in fields and
 * posts a SINGLE_TAP message delayed by the system double-tap timeout; a second click on the same
 * position replaces it with DOUBLE_TAP. mHandler reads the fields only when it handles a message,
 * so callbacks report the latest click.
 */
package net.dorlevex.basketapp.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * This class is used to override basic onItemClickListener of ListView so that
 * we can use double tap event for every item in the listview
 * 
 */
public class BasketListview extends ListView {

	private boolean mTookFirstEvent = false;
	private int mPositionHolder = INVALID_POSITION;
	private int mPosition = INVALID_POSITION;
	private OnItemDoubleTapLister mOnDoubleTapListener = null;
	private AdapterView<?> mParent = null;
	private View mView = null;
	private long mId = 12315;
	private static final int SINGLE_TAP = 1;
	private static final int DOUBLE_TAP = 2;
	private static final int DELAY = ViewConfiguration.getDoubleTapTimeout();
	private Message mMessage = null;
	private static String TAG = "DoubleTapListView";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SINGLE_TAP:
				Log.i(TAG, "Single tap entry");
				mTookFirstEvent = false;
				mOnDoubleTapListener.OnSingleTap(mParent, mView, mPosition, mId);
				break;
			case DOUBLE_TAP:
				Log.i(TAG, "Double tap entry");
				mOnDoubleTapListener.OnDoubleTap(mParent, mView, mPosition, mId);
				break;
			}

		}
	};

	public BasketListview(Context context) {
		super(context);
		removeSelector();
	}

	public BasketListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		removeSelector();
	}

	public BasketListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		removeSelector();
	}

	public void setOnItemDoubleClickListener(OnItemDoubleTapLister listener) {
		mOnDoubleTapListener = listener;
		if (mOnDoubleTapListener == null) {
			throw new IllegalArgumentException(
					"OnItemDoubleTapListener cannot be null");
		}
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mParent = parent;
				mView = view;
				mPosition = position;
				mId = id;

				// First click of a possible pair: remember its position and wait DELAY before
				// reporting a single tap; removeMessages drops any single tap still pending.
				if (!mTookFirstEvent) {
					mPositionHolder = position;
					mTookFirstEvent = true;
					mMessage = (mMessage == null) ? new Message() : mHandler
							.obtainMessage();
					mHandler.removeMessages(SINGLE_TAP);
					mMessage.what = SINGLE_TAP;
					mHandler.sendMessageDelayed(mMessage, DELAY);
				} else {
					// Same row within the timeout: cancel the pending single tap (what value 1 is
					// SINGLE_TAP) and report a double tap at once from the front of the queue.
					if (mPositionHolder == position) {
						mHandler.removeMessages(1);
						mPosition = position;
						mMessage = mHandler.obtainMessage();
						mMessage.what = DOUBLE_TAP;
						mHandler.sendMessageAtFrontOfQueue(mMessage);
						mTookFirstEvent = false;
					} else {
						mMessage = mHandler.obtainMessage();
						mHandler.removeMessages(1);
						mTookFirstEvent = true;
						mMessage.what = SINGLE_TAP;
						mPositionHolder = position;
						mHandler.sendMessageDelayed(mMessage, DELAY);
					}
				}

			}
		});
	}

	/**
	 * Interface by which it notifies Single Tap event and DoubleTap event
	 */
	public interface OnItemDoubleTapLister {
		/**
		 * Called once DELAY passes with no second click on the same position.
		 */
		public void OnSingleTap(AdapterView<?> adapterView, View view,
				int position, long id);

		/**
		 * Called when a second click on the same position arrives within DELAY.
		 */
		public void OnDoubleTap(AdapterView<?> adapterView, View view,
				int position, long id);
	}

	/**
	 * A transparent selector hides the ListView's press and selection highlight on rows.
	 */
	public void removeSelector() {
		setSelector(android.R.color.transparent);
	}
}
