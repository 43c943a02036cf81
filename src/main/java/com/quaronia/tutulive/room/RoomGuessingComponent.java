/*
 * Runs the quiz overlay of a live room. EventBus events drive it: a question opens a
 * GuessingDialog in answering mode, an answer opens it in result mode, and a game result starts
 * the prize lookup. Each handler reads the logged-in user's GuessGame from the local database.
 * Answers go to MillionApi through submitMyAnswer and sendAnswer, which store the returned status
 * back into the database and retry once per game id. Winners are queued in prizePersons and drawn
 * by two barrage views in turn. attach must run first, because it registers on EventBus and
 * creates the dialogs, sounds and barrages; most handlers return at once when
 * PREF_VER_CONFIG_MILLION is 1.
 */
package com.quaronia.tutulive.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.GuessGame;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.MillionApi;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.GuessPrize;
import com.quaronia.tutulive.dlnet.entity.GuessPrizePerson;
import com.quaronia.tutulive.dlnet.entity.GuessResultStatus;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.Current;
import com.quaronia.tutulive.entity.DanmuEntity;
import com.quaronia.tutulive.entity.GuessGameResult;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AnimationUtil;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.widget.GuessMissDialog;
import com.quaronia.tutulive.widget.GuessOutDialog;
import com.quaronia.tutulive.widget.GuessReviveDialog;
import com.quaronia.tutulive.widget.GuessSuccessDialog;
import com.quaronia.tutulive.widget.GuessingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomGuessingComponent extends BaseRoomOverlay {

  @BindView(R.id.revive_heart)
  ImageView mHeart;
  @BindView(R.id.prize_barrage_one)
  ConstraintLayout mBarrageOneContainer;
  @BindView(R.id.prize_barrage_two)
  ConstraintLayout mBarrageTwoContainer;
  @BindView(R.id.no_winner_root)
  LinearLayout mNoWinnerView;
  /**
   * Revive count passed to the dialogs; set from the user profile fetched in attach, then replaced
   * by any answer response of type 200 or 201.
   */
  private long reviveCount;
  /**
   * Audience count passed to the dialogs; set by both socket_init_followers and
   * room_update_audience_num.
   */
  private long audienceNum;
  /**
   * Queue of winners not yet shown; each barrage takes the next one from the front, and
   * requestPrize empties it before every prize request.
   */
  private LinkedList<GuessPrizePerson> prizePersons;
  /**
   * Prize text of the latest result, kept so the barrage completion listener can show the next
   * winners with the same text.
   */
  private String prizeName;

  private SoundPool soundPool;
  private int countdownSoundId;
  private int correctSoundId;
  private int failedSoundId;
  /**
   * True from sendAnswer until its response or error arrives, and reset when a question is
   * received; onChoose and onTimeUp skip submitting while it is set.
   */
  private boolean submitting = false;
  private GuessSuccessDialog successDialog;
  private GuessingDialog guessingDialog;
  private GuessMissDialog missDialog;
  private GuessOutDialog outDialog;
  private LinearLayout reviveRoot;
  private GuessingDialog.AnswerListener guessingListener = new GuessingDialog.AnswerListener() {

    // Option 1 ends the answering phase and submits whatever answer is stored. Option 2 ends the
    // result phase: status 2 with a matching failedExamId plays the revive animation, and status 3
    // with one opens the out dialog.
    @Override
    public void onTimeUp(final int option) {
      UserInfo userInfo = AccountManager.getInstance().getUserInfo();
      if (userInfo == null) {
        return;
      }
      try {
        // Waits one second on the calling thread before the stored game is read; an interrupt is
        // only logged and the read goes ahead.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Logger.error("RoomGuessingComponent", e.getMessage());
      }

      GuessGame guessGame = DbManager.getInstance().getGuessApi().getGame(userInfo
          .getLoginId());
      // When no answer was chosen, submitMyAnswer replaces the empty answer with "none" before
      // sending.
      if (option == 1) {
        if (!hasAnswered(guessGame) && !submitting) {
          submitMyAnswer(guessGame);
        }
      } else if (option == 2) {
        if (guessGame.getStatus() == 2 && isAnswerCorrect(guessGame)) {
          showReviveAnimation();
        } else if (guessGame.getStatus() == 3 && isAnswerCorrect(guessGame)) {
          outDialog.show();
        }
      }
    }

    // The option is an index into the stored options. The chosen option's id becomes the
    // answer, and the current question is marked as answered.
    @Override
    public void onChoose(final int option) {
      UserInfo userInfo = AccountManager.getInstance().getUserInfo();
      if (userInfo == null) {
        return;
      }
      if (!submitting) {
        GuessGame guessGame = DbManager.getInstance().getGuessApi().getGame(userInfo
            .getLoginId());
        guessGame.refresh();
        guessGame.setMyAnswer(guessGame.getOptions().get(option).getOptionId());
        // Storing the current exam id here makes isAnswerCorrect true for this question until a
        // different exam id is stored.
        guessGame.setFailedExamId(guessGame.getExamId());
        submitMyAnswer(guessGame);
      }
    }

    // Plays the countdown sound once (loop 0) at full volume on both channels.
    @Override
    public void onHurry() {
      if (soundPool == null) {
        return;
      }
      soundPool.play(countdownSoundId, 1f, 1f, 1, 0, 1.0f);
    }
  };
  private GuessReviveDialog reviveDialog;
  /**
   * Failed submission count per million id; sendAnswer's error path reads it, and detach clears
   * it.
   */
  private ArrayMap<String, Integer> retryCounts;
  /**
   * Set by detach so a prize response arriving later is dropped.
   */
  private boolean destroyed;
  /**
   * Fires when either barrage finishes. Calling showPrize again lets the idle barrage take the
   * next queued winner, so all winners are drawn in turn until the queue is empty.
   */
  DanmuItemView.OnBarrageCompleteListener barrageListener = new DanmuItemView.OnBarrageCompleteListener() {
    @Override
    public void onComplete() {
      if (contextRef == null || contextRef.get() == null) {
        return;
      }
      showPrize(prizeName);
    }
  };
  private DanmuItemView barrageOne;
  private DanmuItemView barrageTwo;

  /**
   * Steps run in order: views are bound before any of them are used, and the barrages, sound pool
   * and retry map exist before events or responses can reach them. The profile request is skipped
   * when there is no user or no access token.
   */
  @Override
  public void attach(Context context, RelativeLayout parentLayout, RoomOrientation
      roomOrientation, boolean landscape) {
    super.attach(context, parentLayout, roomOrientation, landscape);
    EventBus.getDefault().register(this);
    // With attachToRoot true, inflate returns parentLayout itself, so guess_root is looked up
    // inside the whole parent.
    View rootLayout = LayoutInflater.from(context).inflate(R.layout.room_guess_component,
        parentLayout, true);
    ButterKnife.bind(this, rootLayout);
    this.rootView = (ViewGroup) rootLayout.findViewById(R.id.guess_root);
    mNoWinnerView.setOnClickListener(v -> {
      if (mNoWinnerView.getVisibility() == View.VISIBLE) {
        mNoWinnerView.setVisibility(View.GONE);
      }
    });
    reviveRoot = (LinearLayout) rootLayout.findViewById(R.id.revive_root);
    reviveRoot.setVisibility(View.GONE);
    missDialog = GuessMissDialog.newInstance(context, null);
    // The context is cast to Activity here, so attach needs an Activity context.
    outDialog = GuessOutDialog.newInstance((Activity) context, null);
    mBarrageOneContainer.setVisibility(View.INVISIBLE);
    mBarrageTwoContainer.setVisibility(View.INVISIBLE);
    barrageOne = new DanmuItemView(mBarrageOneContainer);
    barrageTwo = new DanmuItemView(mBarrageTwoContainer);
    barrageOne.setListener(barrageListener);
    barrageTwo.setListener(barrageListener);
    setupBarrage(barrageOne);
    setupBarrage(barrageTwo);
    prizePersons = new LinkedList<>();
    // A pool of one stream: the countdown, correct and failed sounds cannot play at the same time.
    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    countdownSoundId = soundPool.load(contextRef.get(), R.raw.countdown, 1);
    correctSoundId = soundPool.load(contextRef.get(), R.raw.correct, 1);
    failedSoundId = soundPool.load(contextRef.get(), R.raw.failed, 1);

    retryCounts = new ArrayMap<>();

    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
    if (userInfo == null || TextUtils.isEmpty(userInfo.getAccessToken())) {
      return;
    }
    UserClient.getInstance().showUser(userInfo.getAccessToken(), userInfo
        .getLoginId(), new NetSubscriber<UserResult>() {

      @Override
      public void handleResult(UserResult result) {
        // The revive count from the server profile becomes the starting value shown in the
        // dialogs.
        reviveCount = result.getNum_revive();
        AccountManager.getInstance().updateUserInfo(userInfo, result);
      }

      @Override
      public void handleError(DLNetException exception, ResultCallback resultCallback) {
        Logger.error("RoomGuessingComponent", exception.getErrorMsg());
      }
    });

  }

  /**
   * Gives both barrages the same look: 50dp height and icon size, a pink message colour and a
   * white name colour, both at size 16.
   */
  private void setupBarrage(DanmuItemView barrage) {
    barrage.setHeight(ScreenUtils.dp2px(contextRef.get(), 50));
    barrage.setBackground(R.drawable.guess_barrage_view_bg);
    barrage.setMessageStyle(16.0f, contextRef.get().getResources().getColor(R.color.color_cc1177));
    barrage.setNameStyle(16.0f, contextRef.get().getResources().getColor(R.color.color_ffffff));
    barrage.setIconSize(ScreenUtils.dp2px(contextRef.get(), 50));
  }

  /**
   * destroyed is set first so a pending prize response sees it. The sounds are unloaded, but the
   * pool object stays referenced.
   */
  @Override
  public void detach() {
    destroyed = true;
    EventBus.getDefault().unregister(this);
    barrageOne.hide();
    barrageTwo.hide();
    retryCounts.clear();
    if (soundPool != null) {
      soundPool.unload(countdownSoundId);
      soundPool.unload(correctSoundId);
      soundPool.unload(failedSoundId);
    }
  }

  @Override
  public void release() {

  }

  @Override
  protected void applyLandscapeLayout() {

  }

  @Override
  protected void applyPortraitLayout() {

  }

  @Override
  public boolean isToolbarVisible() {
    return super.isToolbarVisible();
  }

  /**
   * outDialog is created in attach, so this must only be called after attach; successDialog exists
   * only after a type-200 prize result.
   */
  public void handleActivityResult(int requestCode, int resultCode, final Intent data) {
    outDialog.onActivityResult(requestCode, resultCode, data);
    if (successDialog != null) {
      successDialog.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Shows the revive overlay, plays the heart animation and hides the overlay when the animation
   * ends, unless the context is gone by then.
   */
  private void showReviveAnimation() {
    if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_MILLION) == 1) {
      return;
    }
    reviveRoot.setVisibility(View.VISIBLE);
    AnimationUtil.startAnimation(mHeart, R.anim.anim_guess_revive_heart, 0, new Animation
        .AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (contextRef == null || contextRef.get() == null) {
          return;
        }
        reviveRoot.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleRoomEvent(RoomEvent event) {
    switch (event.getName()) {
      case "room_receive_question":
        onQuestionReceived();
        break;
      case "room_receive_answer":
        onAnswerReceived();
        break;
      case "room_only_watch":
        missDialog.show();
        break;
      case "room_update_audience_num":
        // The event data must be a Long here; any other type fails the cast.
        audienceNum = (long) event.getData();
        break;
      case "room_guess_revive":
        // The revive dialog is created on first use and reused afterwards; it is shown only if it
        // is not already visible.
        if (reviveDialog == null) {
          reviveDialog = GuessReviveDialog.newInstance(contextRef.get());
        }
        if (!reviveDialog.isShowing()) {
          reviveDialog.show();
        }
        break;
      default:
        break;
    }
  }

  /**
   * No thread mode is given, so EventBus calls this on the thread that posted the event.
   */
  @Subscribe
  public void handleSocketEvent(SocketEvent event) {
    switch (event.getName()) {
      case "socket_init_followers":
        Current current = (Current) event.getData();
        Logger.debug("RoomGuessingComponent", "SOCKET_INIT_FOLLOWERS:" + current
            .getTotal());
        audienceNum = current.getTotal();
        break;
      case "socket_guess_result":
        requestPrize((GuessGameResult) event.getData());
        break;
      default:
        break;
    }
  }

  /**
   * Empties the winner queue and fetches the prize for the result's game id. An empty winner list
   * shows the no-winner banner. A first entry whose million id is empty or differs from the game
   * id drops the whole response. Otherwise type 200 also opens the success dialog, and all winners
   * are queued for the barrages.
   */
  private void requestPrize(final GuessGameResult data) {
    if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_MILLION) == 1) {
      return;
    }
    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
    if (userInfo == null) {
      return;
    }
    prizePersons.clear();
    MillionApi.getInstance().prize(userInfo.getAccessToken(), data.getGameId(), new
        NetSubscriber<GuessPrize>() {
          @Override
          public void handleResult(GuessPrize result) {
            if (contextRef == null || contextRef.get() == null || destroyed) {
              return;
            }
            if (ListUtils.sizeOf(result.getList()) == 0) {
              showNoWinner();
              return;
            }
            Logger.debug("RoomGuessingComponent", "prize success:" + result.getList().get(0)
                .getMillionid());
            // For example, a result for game "g2" answered with a list whose first million id is
            // "g1" stops here and shows nothing.
            if (TextUtils.isEmpty(result.getList().get(0).getMillionid()) || !result.getList()
                .get(0).getMillionid().equals(data.getGameId())) {
              return;
            }

            prizeName = result.getPrize();
            if (result.getType() == 200) {
              showSuccessDialog(prizeName);
            }
            prizePersons.addAll(result.getList());
            showPrize(result.getPrize());
          }

          @Override
          public void handleError(DLNetException exception,
              ResultCallback resultCallback) {
            if (contextRef == null || contextRef.get() == null) {
              return;
            }
            Logger.error("RoomGuessingComponent", exception.getErrorMsg());
          }
        });
  }

  /**
   * The banner is hidden after five seconds if it is still visible; tapping it, as set up in
   * attach, hides it earlier.
   */
  private void showNoWinner() {
    if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_MILLION) == 1) {
      return;
    }
    mNoWinnerView.setVisibility(View.VISIBLE);
    Observable.timer(5000L, TimeUnit.MILLISECONDS, AndroidSchedulers
        .mainThread()).subscribe(((Long value) -> {
      if (mNoWinnerView != null && mNoWinnerView.getVisibility() == View.VISIBLE) {
        mNoWinnerView.setVisibility(View.GONE);
      }
    }));
  }

  /**
   * Closes the guessing, miss and revive dialogs so the success dialog opens alone; needs an
   * Activity context.
   */
  private void showSuccessDialog(final String data) {
    if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_MILLION) == 1) {
      return;
    }
    if (guessingDialog != null && guessingDialog.isShowing()) {
      guessingDialog.dismiss();
    }
    if (missDialog != null && missDialog.isShowing()) {
      missDialog.dismiss();
    }
    if (reviveDialog != null && reviveDialog.isShowing()) {
      reviveDialog.dismiss();
    }
    successDialog = GuessSuccessDialog.create((Activity) contextRef.get(), data);
    successDialog.show();
  }

  /**
   * With three winners, barrageOne takes the first and barrageTwo the second. When one of them
   * finishes, the listener calls this again and the idle one takes the third. Later completions
   * find the queue empty and stop here.
   */
  private void showPrize(String data) {
    if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_MILLION) == 1) {
      return;
    }
    if (!hasBarrageToShow()) {
      return;
    }
    if (prizePersons.size() <= 0) {
      return;
    }
    showBarrageOne(data);
    showBarrageTwo(data);
  }

  private void showBarrageOne(String prize) {
    if (barrageOne.isShowing()) {
      return;
    }
    if (prizePersons.size() <= 0) {
      return;
    }
    mBarrageOneContainer.setVisibility(View.VISIBLE);
    // The first barrage has no offset and the second is offset by 100dp.
    barrageOne.setOffset(0);
    DanmuEntity message = createDanmu(prize, prizePersons.pollFirst());
    barrageOne.show(message, 1.0f);
  }

  private DanmuEntity createDanmu(String prize, GuessPrizePerson guessPrizePerson) {
    DanmuEntity message = new DanmuEntity();
    message.setAvatar(guessPrizePerson.getAvatar());
    message.setLoginId(guessPrizePerson.getLoginid());
    message.setMessage(prize);
    message.setLoginName(guessPrizePerson.getLoginname());
    return message;
  }

  private void showBarrageTwo(String prize) {
    if (barrageTwo.isShowing()) {
      return;
    }
    if (prizePersons.size() <= 0) {
      return;
    }
    mBarrageTwoContainer.setVisibility(View.VISIBLE);
    barrageTwo.setOffset((int) ScreenUtils.dp2pxFloat(contextRef.get(), 100.0f));
    barrageTwo.show(createDanmu(prize, prizePersons.pollFirst()), 1.0f);

  }

  /**
   * Does nothing when there is no stored game, the game has no options, or the out dialog is
   * showing. Otherwise it closes the other dialogs and opens a fresh GuessingDialog in result
   * mode. If an answer was stored it plays the correct or failed sound at 0.4 volume.
   */
  private void onAnswerReceived() {
    if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_MILLION) == 1) {
      return;
    }
    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
    if (userInfo == null) {
      return;
    }
    GuessGame guessGame = DbManager.getInstance().getGuessApi().getGame(userInfo.getLoginId
        ());
    if (guessGame == null) {
      return;
    }
    guessGame.refresh();
    if (ListUtils.sizeOf(guessGame.getOptions()) == 0) {
      return;
    }
    if (outDialog != null && outDialog.isShowing()) {
      return;
    }
    if (guessingDialog != null && guessingDialog.isShowing()) {
      guessingDialog.dismiss();
    }
    if (missDialog != null && missDialog.isShowing()) {
      missDialog.dismiss();
    }
    if (reviveDialog != null && reviveDialog.isShowing()) {
      reviveDialog.dismiss();
    }
    guessingDialog = GuessingDialog.create(contextRef.get(), guessingListener, orientation ==
        RoomOrientation.LANDSCAPE);
    guessingDialog.showResult(guessGame, audienceNum, reviveCount);
    // "none" counts as an answer, so a timed-out question plays the failed sound unless the
    // correct answer is literally "none".
    if (hasAnswered(guessGame) && soundPool != null) {
      if (guessGame.getMyAnswer().equals(guessGame.getAnswer())) {
        soundPool.play(correctSoundId, 0.4f, 0.4f, 1, 0, 1.0f);
      } else {
        soundPool.play(failedSoundId, 0.4f, 0.4f, 1, 0, 1.0f);
      }
    }

  }

  /**
   * Closes open dialogs and opens a new GuessingDialog in answering mode for the stored game.
   * submitting is cleared only once a game is found, so a missing game leaves an in-flight flag
   * unchanged.
   */
  private void onQuestionReceived() {
    if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_MILLION) == 1) {
      return;
    }
    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
    if (userInfo == null) {
      return;
    }
    if (outDialog != null && outDialog.isShowing()) {
      return;
    }
    if (guessingDialog != null && guessingDialog.isShowing()) {
      guessingDialog.dismiss();
    }
    if (missDialog != null && missDialog.isShowing()) {
      missDialog.dismiss();
    }
    if (reviveDialog != null && reviveDialog.isShowing()) {
      reviveDialog.dismiss();
    }
    GuessGame guessGame = DbManager.getInstance().getGuessApi().getGame(userInfo.getLoginId
        ());
    if (guessGame == null) {
      return;
    }
    submitting = false;
    guessGame.refresh();
    if (ListUtils.sizeOf(guessGame.getOptions()) == 0) {
      return;
    }
    if (guessingDialog != null && guessingDialog.isShowing()) {
      guessingDialog.dismiss();
    }
    guessingDialog = GuessingDialog.create(contextRef.get(), guessingListener, orientation ==
        RoomOrientation.LANDSCAPE);
    guessingDialog.showAnswering(guessGame, audienceNum, reviveCount);
  }

  private void submitMyAnswer(final GuessGame guessGame) {
    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
    if (userInfo == null) {
      return;
    }
    // Statuses 3 and 4 stop any submission; status 3 is what sendAnswer stores for an eliminated
    // answer.
    if (guessGame.getStatus() == 3 || guessGame.getStatus() == 4) {
      return;
    }
    if (outDialog.isShowing() || missDialog.isShowing()) {
      return;
    }
    String answer = guessGame.getMyAnswer();
    Logger.debug("RoomGuessingComponent", "submitMyAnswer:" + answer);
    // An empty answer is sent as "none", and failedExamId is set so isAnswerCorrect is true for
    // this question.
    if (TextUtils.isEmpty(answer)) {
      guessGame.setMyAnswer("none");
      guessGame.setFailedExamId(guessGame.getExamId());
    }
    sendAnswer(guessGame);
  }

  /**
   * Response types map to status: 200 gives 1, 201 gives 2, and both update reviveCount; 203, 302,
   * 304 and 400 give 3 and record the exam id. Any other type leaves the status as it was. The
   * game is saved on every response.
   */
  private void sendAnswer(final GuessGame guessGame) {
    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
    if (userInfo == null) {
      return;
    }
    if (guessGame == null) {
      return;
    }
    submitting = true;
    MillionApi.getInstance().answer(userInfo.getAccessToken(), guessGame.getMillionId(),
        guessGame.getExamId(), guessGame.getRound(),
        guessGame.getMyAnswer(), new NetSubscriber<GuessResultStatus>() {
          @Override
          public void handleResult(GuessResultStatus result) {
            Logger.debug("RoomGuessingComponent", "success:" + result.getType());
            submitting = false;
            if (result.getType() == 200 || result.getType() == 201) {
              guessGame.setStatus(1);
              if (result.getType() == 201) {
                guessGame.setStatus(2);
              }
              reviveCount = result.getNum_revive();
            } else if (result.getType() == 203 || result.getType() == 302 || result
                .getType() == 304 || result.getType() == 400) {
              guessGame.setStatus(3);
              guessGame.setFailedExamId(guessGame.getExamId());
            }
            DbManager.getInstance().getGuessApi().saveGame(guessGame, guessGame.getOptions());
          }

          @Override
          public void handleError(DLNetException exception,
              ResultCallback resultCallback) {
            Logger.debug("RoomGuessingComponent", exception.getErrorMsg());
            submitting = false;

            // a failed submission is retried once per game, then the player is marked out
            int retryCount = retryCounts.containsKey(guessGame.getMillionId()) ? retryCounts.get
                (guessGame.getMillionId()) : 0;
            if (retryCount < 1) {
              retryCounts.put(guessGame.getMillionId(), 1);
              sendAnswer(guessGame);
            } else {
              // Removing the entry lets a later failure for the same game retry once again.
              retryCounts.remove(guessGame.getMillionId());
              guessGame.setStatus(3);
              guessGame.setFailedExamId(guessGame.getExamId());
              DbManager.getInstance().getGuessApi().saveGame(guessGame, guessGame.getOptions());
            }

          }
        });
  }

  /**
   * Any non-empty answer counts, including the "none" placeholder set by submitMyAnswer.
   */
  private boolean hasAnswered(GuessGame guessGame) {
    return !TextUtils.isEmpty(guessGame.getMyAnswer());
  }

  /**
   * True when at least one barrage is idle and at least one winner is still queued.
   */
  boolean hasBarrageToShow() {
    return (!barrageOne.isShowing() && prizePersons.size() > 0) || (!barrageTwo.isShowing() &&
        prizePersons.size() > 0);
  }

  /**
   * True only when failedExamId is non-empty and equals the current exam id: "e5" against "e5"
   * gives true, while the same value against a new exam id "e6" gives false.
   */
  private boolean isAnswerCorrect(GuessGame myGuess) {

    if (myGuess == null) {
      return false;
    }

    if (TextUtils.isEmpty(myGuess.getFailedExamId())) {
      return false;
    }

    return myGuess.getFailedExamId().equals(myGuess.getExamId());
  }

  @Override
  public String getViewName() {
    return "RoomGuessingComponent";
  }
}
