/*
 * Shows a one-line banner in a live room when a user enters, follows or shares, one message at a
 * time. Socket events arrive through the event bus in handleSocketEvent. Each is moved to the main
 * thread by a zero-delay timer and put into one shared queue: arrivals go at the tail, follows and
 * shares at the head. showNext starts an item only when nothing is animating and the root view is
 * not visible. Each display path ends by hiding the view, clearing the busy flag and calling
 * showNext again, so the queue drains one item at a time. attach registers on the bus and binds
 * the views; detach unregisters and empties the queue.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.entity.Audience;
import com.quaronia.tutulive.entity.FollowEntity;
import com.quaronia.tutulive.entity.ShareEntity;
import com.quaronia.tutulive.entity.Zan;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.VipConfigManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.LevelBadgeSpan;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class RoomUserInComponent extends BaseRoomOverlay implements View.OnClickListener {

	@BindView(R.id.user_name) TextView mUserName;

	/**
	 * Bottom margins in pixels for portrait and landscape, filled from dimension resources by the
	 * binding class. applyPortraitLayout reads the first and applyLandscapeLayout reads the
	 * second.
	 */
	@BindDimen(R.dimen.room_user_in_view_bottom)
	int PORTRAIT_BOTTOM;
	@BindDimen(R.dimen.room_user_in_view_bottom_land)
	int LAND_BOTTOM;
	@BindDimen(R.dimen.live_level_text_radius)
	int RADIUS;
	/**
	 * Action texts filled from string resources; each is appended after the user name in the
	 * banner.
	 */
	@BindString(R.string.user_in)
	String USER_IN;
	@BindString(R.string.share_broadcaster)
	String SHARED;
	@BindString(R.string.follow_broadcaster)
	String FOLLOW;
	@BindString(R.string.zan_broadcaster)
	String ZAN;


	/**
	 * Holds pending items of mixed types, and showNext dispatches on the type of each. It is only
	 * touched on the main thread, because every enqueue runs from a main-thread timer and every
	 * dequeue from showNext or an animation callback.
	 */
	private LinkedList<Object>    pendingQueue = new LinkedList<>();
	/**
	 * Set when showNext takes an item and cleared at the end of that item's hide path. Together
	 * with the root view's visibility, it keeps two banners from overlapping.
	 */
	private boolean animating = false;

	/**
	 * Arrivals join at the tail, so they show in the order received, after any follow or share
	 * already waiting.
	 */
	private void enqueueAudience(Audience audience) {
		pendingQueue.add(audience);
		showNext();
	}

	// Follow and share messages jump ahead of queued arrivals.
	private void enqueueFollow(FollowEntity followEntity) {
		// Because of offerFirst, several follows queued during one banner show newest first.
		// Follows A then B give the queue [B, A, ...], so B shows before A.
		pendingQueue.offerFirst(followEntity);
		showNext();
	}

	private void enqueueShare(ShareEntity followEntity) {
		pendingQueue.offerFirst(followEntity);
		showNext();
	}

	/**
	 * Does nothing if the queue is empty, a banner is running, attach has not set rootView, or the
	 * view is still visible. Otherwise it marks the component busy, shows the view and hands the
	 * head item to the method for its type.
	 */
	private void showNext() {
		if (pendingQueue.size()==0 || animating || rootView == null || rootView.getVisibility()==View.VISIBLE) {
			return;
		}
		animating = true;
		rootView.setVisibility(View.VISIBLE);
		Object obj = pendingQueue.pollFirst();
		if (obj instanceof Audience) {
			Audience audience = (Audience) obj;
			showAudienceEnter(audience);
		} else if (obj instanceof ShareEntity) {
			ShareEntity shareEntity = (ShareEntity) obj;
			showShareMessage(shareEntity);
		} else if (obj instanceof FollowEntity) {
			FollowEntity followEntity = (FollowEntity) obj;
			showFollowMessage(followEntity);
		} else if(obj instanceof Zan) {
			Zan zan = (Zan)obj;
			handleZan(zan);
		} else {
			// An item of unknown type resets the busy flag without starting an animation.
			animating = false;
		}
	}

	private void handleZan(final Zan zan) {
	}

	/**
	 * Builds "Lv N name: action" with a badge span over the prefix. For level 12, name "viewer"
	 * and action "X", the text is "Lv 12 viewer: X" and the span covers indices 0 to 6, which is
	 * the length of "Lv 12 ".
	 */
	private Spannable buildLevelText(String action, String loginname, int level) {
		String prefix = "Lv " + level+" ";
		StringBuilder str = new StringBuilder();
		str.append(prefix).append(loginname).append(": ").append(action);
		SpannableString spannableString = new SpannableString(str.toString());
		LevelBadgeSpan badgeSpan;
		// The badge gets only the digits as its text, though the span covers the whole prefix
		// including the trailing space.
		String text = String.valueOf(level);
		int start = 0;
		int end = start + prefix.length();
		// The level badge covers the "Lv N " prefix.
		badgeSpan = new LevelBadgeSpan(text, TextViewUtil.getLevelBackgroundColor(level), -1, RADIUS);
		spannableString.setSpan(badgeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * The arrival banner uses text from TextViewUtil and the user_in_anim resource, which starts
	 * after a one-second offset. When that animation ends, hideBanner does the fade-out and moves
	 * the queue on.
	 */
	private void showAudienceEnter(Audience audience) {
		SpannableString str = TextViewUtil.buildChatMessageSimple(audience.getLevel(), audience.getLoginname(), USER_IN);
		mUserName.setText(str);
		Animation animation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.user_in_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hideBanner();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Fill-after keeps the end state so the banner does not jump back before hideBanner starts
		// its own animation.
		animation.setFillAfter(true);
		animation.setStartOffset(1000);
		rootView.startAnimation(animation);
	}

	/**
	 * Shares and follows use the level-badge text and the fade-in, hold and fade-out chain instead
	 * of the arrival animation.
	 */
	private void showShareMessage(ShareEntity shareEntity) {
		Spannable spannable = buildLevelText(SHARED, shareEntity.getLoginname(), shareEntity.getLevel());
		mUserName.setText(spannable);
		fadeInBanner();
	}

	private void showFollowMessage(FollowEntity followEntity) {
		Spannable spannable = buildLevelText(FOLLOW, followEntity.getLoginname(), followEntity.getLevel());
		mUserName.setText(spannable);
		fadeInBanner();
	}

	/**
	 * Fades from opaque to transparent over three seconds. At the end it hides the view and clears
	 * the flag, then retries showNext one second later so a queue filled during the fade still
	 * drains. An enqueue within that second can start the next banner sooner.
	 */
	private void hideBanner() {
		Animation animation = new AlphaAnimation(1,0);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rootView.setVisibility(View.GONE);
				animating = false;
				Observable.timer(1000, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) {
						showNext();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setDuration(3000);
		rootView.startAnimation(animation);
	}

	/**
	 * Stops the view animation, hides the view and drops pending items. A timer that fires later
	 * finds an empty queue unless new items have arrived, so its showNext call does nothing.
	 */
	@Override
	public void release() {
		rootView.clearAnimation();
		rootView.setVisibility(View.GONE);
		pendingQueue.clear();
		animating = false;
	}

	@Override
	protected void applyPortraitLayout() {
		// Skipped until attach has set the context and root view. The banner is pinned to the
		// parent's bottom edge and raised by the portrait margin.
		if (contextRef.get() == null || rootView == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = PORTRAIT_BOTTOM;
	}

	@Override
	protected void applyLandscapeLayout() {
		if (contextRef.get() == null || rootView == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = LAND_BOTTOM;
	}

	@Override
	public String getViewName() {
		return getClass().getSimpleName();
	}

	/**
	 * The order matters. The layout is inflated into parent, ButterKnife fills the fields, then
	 * rootView is looked up, and only then is the orientation applied, because the layout methods
	 * need rootView.
	 */
	@Override
	public void attach(Context context, RelativeLayout parent, RoomOrientation roomOrientation, boolean isPlayer) {
		super.attach(context, parent, roomOrientation, isPlayer);
		// Registration happens before rootView is set; the null check in handleSocketEvent covers
		// events that arrive in between.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		View root = LayoutInflater.from(context).inflate(R.layout.view_user_in_layout, parent, true);
		ButterKnife.bind(this, root);
		rootView = (ViewGroup) root.findViewById(R.id.user_in_root);
		rootView.setOnClickListener(this);
		setOrientation2(roomOrientation);
	}

	@Override
	public boolean isToolbarVisible() {
		return false;
	}

	@Override
	public void detach() {
		// Unregisters first so no new events arrive, then release clears the remaining state.
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		release();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * A 200 ms fade-in, a 4000 ms hold timer, then fadeOutAfterDelay. From start to hidden takes
	 * about 200 + 4000 + 300 + 1000 = 5500 ms.
	 */
	private void fadeInBanner() {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Observable.timer(4000, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) {
						fadeOutAfterDelay();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setDuration(200);
		rootView.startAnimation(animation);
	}

	/**
	 * A 300 ms fade-out, then the view is hidden after one more second. Unlike in hideBanner, the
	 * busy flag stays set during that second, so no other banner can start then.
	 */
	private void fadeOutAfterDelay() {
		Animation animation = new AlphaAnimation(1, 0);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Observable.timer(1000, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) {
						rootView.setVisibility(View.GONE);
						animating = false;
						showNext();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setDuration(300);
		rootView.startAnimation(animation);
	}


	@Subscribe
	public void handleSocketEvent(SocketEvent event) {
		// Events are ignored once the context is gone or before the root view exists.
		if (contextRef.get() == null || rootView == null || event==null) return;
		String name = event.getName();
		// Only these three names are handled, and the payload is cast to the type each name
		// carries.
		switch (name) {
			case "socket_add_user":
				Audience audience = (Audience) event.getData();
				postAudience(audience);
				break;
			case "socket_follow":
				FollowEntity followEntity = (FollowEntity) event.getData();
				postFollow(followEntity);
				break;
			case "socket_share":
				ShareEntity shareEntity = (ShareEntity) event.getData();
				postShare(shareEntity);
				break;
			default:
				break;
		}
	}

	private void postShare(final ShareEntity followEntity) {
		// The zero-delay timer on the main scheduler moves the enqueue to the main thread,
		// whatever thread delivered the event. Errors are only logged.
		Observable.timer(0, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) {
				enqueueShare(followEntity);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				Logger.error("RoomUserInComponent", throwable.getMessage());
			}
		});
	}

	private void postFollow(final FollowEntity followEntity) {
		Observable.timer(0, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) {
				enqueueFollow(followEntity);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				Logger.error("RoomUserInComponent", throwable.getMessage());
			}
		});
	}

	private void postAudience(final Audience audience) {
		// Users with a VIP config are skipped here, since RoomVIPEnterComponent shows those. Users
		// below the stored level threshold are also dropped. With a threshold of 10, level 9 is
		// dropped and level 10 is queued.
		if (VipConfigManager.getInstance().findVipConfig(audience.getVip()) != null) {
			return;
		}
		int levelThreshold = DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_LEVEL_THRESHOLD);
		if (audience.getLevel() < levelThreshold) {
			return;
		}
		Observable.timer(0, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) {
				enqueueAudience(audience);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				Logger.error("RoomUserInComponent", throwable.getMessage());
			}
		});
	}
}
