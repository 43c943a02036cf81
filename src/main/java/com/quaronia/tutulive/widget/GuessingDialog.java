/*
 * Runs the three-option quiz dialog: showAnswering displays a question with a countdown, a tap on
 * an option reports its index, and showResult shows vote bars and whether the user was right. Both
 * show methods call show() before touching views, so onCreate has bound them, adjusted the
 * landscape layout and picked the drawable set. state, answered, timedOut and eliminated are
 * shared between the click listener and the timers and decide whether a tap counts. Three RxJava
 * timers run on the main thread: a countdown that reports onHurry and onTimeUp, a result timer
 * that reports onTimeUp and closes the dialog, and a short poll that waits for layout before
 * sizing the bars.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.GuessGame;
import com.quaronia.tutulive.dldb.entity.Subtitle;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlwidget.view.CircleProgressBar;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class GuessingDialog extends Dialog {
    private AnswerListener listener;

    /**
     * create sets this before the first show; onCreate reads it only once, so changing it
     * afterwards does not alter an already created dialog.
     */
    private boolean isLandscape = false;
    @BindDimen(R.dimen.guess_dialog_land_width)
    int LAND_WIDTH;
    @BindDimen(R.dimen.guess_landscape_title)
    int TITLE_SIZE;
    @BindDimen(R.dimen.guess_landscape_answer)
    int ANSWER_SIZE;
    @BindDimen(R.dimen.guess_landscape_num)
    int NUM_SIZE;
    @BindDimen(R.dimen.guess_landscape_margin)
    int LAND_MARGIN;

    // 1: 提问中, 2: 提问结束
    private int state;
    /**
     * Set by the first counted tap in a question and reset by each show method, so only one choice
     * is sent per question.
     */
    private boolean answered;
    // 因时间到而结束
    private boolean timedOut;
    // 因pk失败而结束
    private boolean eliminated;

    /**
     * Drawable ids for the option backgrounds, filled in onCreate from the landscape or portrait
     * set; until then they are 0.
     */
    private int normalBg;
    private int correctAllBg;
    private int correctBg;
    private int failedAllBg;
    private int failedBg;
    private int chosenFailedAllBg;
    private int chosenFailedBg;

    @BindView(R.id.dlg_root)
    View mRoot;
    // 状态
    @BindView(R.id.status_root)
    FrameLayout mStatusRoot;
    // 倒计时
    @BindView(R.id.count_down)
    CircleProgressBar mCountDown;
    // 答题状态
    @BindView(R.id.answer_status)
    TextView mAnswerStatus;
    @BindView(R.id.answer_status_icon)
    ImageView mAnswerStatusImage;
    @BindView(R.id.answer_clock_root)
    FrameLayout mAnswerClockRoot;
    @BindView(R.id.time_clock)
    ImageView mClockIcon;
    @BindView(R.id.answer_root)
    View mAnswerRoot;

    // 答题区
    @BindView(R.id.guess_number)
    TextView mGuessUserNum;
    @BindView(R.id.guess_revive_num)
    TextView mGuessReviveNum;
    @BindView(R.id.title)
    TextView mQuestion;
    @BindView(R.id.one_root)
    RelativeLayout mOneRoot;
    @BindView(R.id.two_root)
    RelativeLayout mTwoRoot;
    @BindView(R.id.three_root)
    RelativeLayout mThreeRoot;
    @BindView(R.id.option_one)
    TextView mOptionOne;
    @BindView(R.id.option_two)
    TextView mOptionTwo;
    @BindView(R.id.option_three)
    TextView mOptionThree;
    @BindView(R.id.option_one_num)
    TextView mOptionOneNum;
    @BindView(R.id.option_two_num)
    TextView mOptionTwoNum;
    @BindView(R.id.option_three_num)
    TextView mOptionThreeNum;
    /**
     * Bars added behind each option's content in onCreate; updateOption sets their width and
     * drawable to show the vote share.
     */
    View optionOneBg;
    View optionTwoBg;
    View optionThreeBg;

    /**
     * questionTimer drives the answering countdown, answerTimer closes the result view, and
     * barTimer waits for layout before the bars are sized.
     */
    Disposable questionTimer;
    Disposable answerTimer;
    Disposable barTimer;

    /**
     * Counts a tap only while answering (state 1) and before a timeout, elimination or earlier
     * choice; the tapped row gets the selected background and its index 0, 1 or 2 goes to the
     * listener.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (state != 1) {
                return;
            }
            if (answered || timedOut || eliminated) {
                return;
            }
            answered = true;
            v.setBackgroundResource(R.drawable.answer_selected_bg);
            if (v == mOneRoot) {
                listener.onChoose(0);
            } else if (v == mTwoRoot) {
                listener.onChoose(1);
            } else if (v == mThreeRoot) {
                listener.onChoose(2);
            }
        }
    };

    /**
     * isLandscape must be given here because it is read only in onCreate, which runs at the first
     * show.
     */
    public static GuessingDialog create(Context context, AnswerListener listener, boolean isLandscape) {
        GuessingDialog dlg = new GuessingDialog(context, R.style.guessQuestionDialog);
        dlg.listener = listener;
        dlg.isLandscape = isLandscape;
        return dlg;
    }

    public void showAnswering(GuessGame guess, long guessUserNum, long guessReviveNum) {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }
        // show() comes first because on the first call it runs onCreate, which binds the views and
        // sets normalBg, used below.
        show();
        answered = false;
        timedOut = false;
        state = 1;

        // Statuses 3 and 4 mark a user who is already out: the clock is hidden, the out message is
        // shown, and eliminated blocks taps and the timeout handling.
        if (guess.getStatus() == 3 || guess.getStatus() == 4) {
            mAnswerClockRoot.setVisibility(View.GONE);
            mStatusRoot.setVisibility(View.VISIBLE);
            mStatusRoot.setBackgroundResource(R.drawable.guess_answer_status_eliminate_bg);
            TextViewUtil.setTextFromRes(mAnswerStatus, R.string.guess_out);
            mAnswerStatusImage.setVisibility(View.GONE);
            eliminated = true;
        } else {
            mAnswerClockRoot.setVisibility(View.VISIBLE);
            mCountDown.setVisibility(View.VISIBLE);
            mStatusRoot.setVisibility(View.GONE);
            mClockIcon.setVisibility(View.VISIBLE);
            mCountDown.setShowCountDownHint(false);
            eliminated = false;
        }
        mOptionOneNum.setVisibility(View.GONE);
        mOptionTwoNum.setVisibility(View.GONE);
        mOptionThreeNum.setVisibility(View.GONE);

        TextViewUtil.setTextOrEmpty(mGuessUserNum, String.valueOf(guessUserNum));
        TextViewUtil.setTextOrEmpty(mGuessReviveNum, String.valueOf(guessReviveNum));

        // The question reads as round, dot, stem, so round 3 with stem "Q" gives "3.Q".
        TextViewUtil.setTextOrEmpty(mQuestion, String.format("%d.%s", guess.getRound(), guess.getStem()));

        // Only a question with exactly three options fills the rows and starts the countdown; with
        // any other count the method stops here and no question timer runs.
        if (guess == null || ListUtils.sizeOf(guess.getOptions()) != 3) {
            return;
        }

        TextViewUtil.setTextOrEmpty(mOptionOne, guess.getOptions().get(0).getContent());
        mOneRoot.setBackgroundResource(normalBg);
        optionOneBg.setBackgroundResource(0);

        TextViewUtil.setTextOrEmpty(mOptionTwo, guess.getOptions().get(1).getContent());
        mTwoRoot.setBackgroundResource(normalBg);
        optionTwoBg.setBackgroundResource(0);

        TextViewUtil.setTextOrEmpty(mOptionThree, guess.getOptions().get(2).getContent());
        mThreeRoot.setBackgroundResource(normalBg);
        optionThreeBg.setBackgroundResource(0);

        // The seconds value is clamped: 0 becomes 10, anything below 5 (negatives included)
        // becomes 5, and other values stay, so 3 gives 5 and 12 stays 12.
        int timer = guess.getSeconds();
        // 最短5s
        timer = timer == 0 ? 10 : (timer < 5 ? 5 : timer);
        // An eliminated user gets no countdown display and, through the eliminated check in the
        // timer, no timeout.
        startQuestionTimer(timer, isNotEliminated());
    }

    /**
     * Shows the outcome of a question: the status badge, each option's vote count and a bar
     * proportional to its share; the dialog closes when the answer timer ends.
     */
    public void showResult(GuessGame guess, long guessUserNum, long guessReviveNum) {
        if (AccountManager.getInstance().getUserInfo() == null) {
            return;
        }
        show();
        answered = false;
        timedOut = false;
        // State 2 makes option taps ignored; eliminated keeps the value left by the last
        // showAnswering.
        state = 2;
        mOneRoot.setBackgroundResource(normalBg);
        mTwoRoot.setBackgroundResource(normalBg);
        mThreeRoot.setBackgroundResource(normalBg);

        TextViewUtil.setTextOrEmpty(mGuessUserNum, String.valueOf(guessUserNum));
        TextViewUtil.setTextOrEmpty(mGuessReviveNum, String.valueOf(guessReviveNum));
        TextViewUtil.setTextOrEmpty(mQuestion, String.format("%d.%s", guess.getRound(), guess.getStem()));

        // 正确答案
        mAnswerClockRoot.setVisibility(View.GONE);
        mStatusRoot.setVisibility(View.VISIBLE);
        mOptionOneNum.setVisibility(View.VISIBLE);
        mOptionTwoNum.setVisibility(View.VISIBLE);
        mOptionThreeNum.setVisibility(View.VISIBLE);
        // For a user who is out, an answer of "none" shows the failed icon, and any other answer
        // shows the out message.
        if (guess.getStatus() == 3 || guess.getStatus() == 4) {
            mAnswerStatusImage.setVisibility(View.GONE);
            if ("none".equals(guess.getMyAnswer())) {
                // 淘汰
                mAnswerStatus.setVisibility(View.GONE);
                mStatusRoot.setBackgroundResource(R.drawable.guess_answer_status_failed_bg);
                mAnswerStatusImage.setVisibility(View.VISIBLE);
                mAnswerStatusImage.setImageResource(R.drawable.icon_guess_failed);
            } else {
                TextViewUtil.setTextFromRes(mAnswerStatus, R.string.guess_out);
                mAnswerStatus.setVisibility(View.VISIBLE);
                mAnswerStatusImage.setVisibility(View.GONE);
                mStatusRoot.setBackgroundResource(R.drawable.guess_answer_status_eliminate_bg);
            }
        } else if (guess.getStatus() <= 2) {
            mAnswerStatusImage.setVisibility(View.VISIBLE);
            mAnswerStatus.setVisibility(View.GONE);
            if (guess.getStatus() == 1) {
                mAnswerStatusImage.setImageResource(R.drawable.icon_guess_correct);
                mStatusRoot.setBackgroundResource(R.drawable.guess_answer_status_correct_bg);
            } else {
                mAnswerStatusImage.setImageResource(R.drawable.icon_guess_failed);
                mStatusRoot.setBackgroundResource(R.drawable.guess_answer_status_failed_bg);
            }
        }

        TextViewUtil.setTextOrEmpty(mQuestion, String.format("%d.%s", guess.getRound(), guess.getStem()));

        final long total = totalVotes(guess);
        // The row width is 0 until layout has run, so this checks every 200 ms and disposes itself
        // on the first tick that sees a width.
        barTimer = Observable.interval(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    int maxWidth = mOneRoot.getWidth();
                    if (maxWidth == 0) {
                        return;
                    }
                    // 记得取消定时
                    barTimer.dispose();
                    updateOption(guess, mOneRoot, optionOneBg, mOptionOne, mOptionOneNum, 0, total,
                                 maxWidth);
                    updateOption(guess, mTwoRoot, optionTwoBg, mOptionTwo, mOptionTwoNum, 1, total,
                                 maxWidth);
                    updateOption(guess, mThreeRoot, optionThreeBg, mOptionThree, mOptionThreeNum,
                                 2, total, maxWidth);
                }
        );

        // Uses the same clamp as showAnswering, and the result then stays for that many seconds.
        int timer = guess.getSeconds();
        // 最短5s
        timer = timer == 0 ? 10 : (timer < 5 ? 5 : timer);
        startAnswerTimer(timer);
    }

    /**
     * Sets one option's count, bar width and colour. For example, counts 30, 60 and 10 give a
     * total of 100, so a 600 px row yields bars of 180, 360 and 60 px; 29 dp is the minimum width
     * so a tiny share stays visible.
     */
    private void updateOption(GuessGame guess, View root, View bg, TextView option,
                              TextView optionNum, int item, long total, int maxWidth) {
        TextViewUtil.setTextOrEmpty(optionNum, String.valueOf(guess.getOptions().get(item).getNum()));
        // 取百分比
        float percent = guess.getOptions().get(item).getNum() * 1.0f / total;
        int width = Math.max(ScreenUtils.dp2px(getContext(), 29), (int) (maxWidth * percent));
        bg.getLayoutParams().width = width;

        Logger.debug("GuessingDialog", String.format("option:%d, content:%s", item,
                                                 guess.getOptions().get(item).getContent()));

        TextViewUtil.setTextOrEmpty(option, guess.getOptions().get(item).getContent());
        // A share above 95% picks the "All" drawable, so a nearly full bar gets its own shape; a
        // correct option is coloured differently from the others.
        if (guess.getAnswer().equals(guess.getOptions().get(item).getOptionId())) {
            if (percent > 0.95f) {
                bg.setBackgroundResource(correctAllBg);
            } else {
                bg.setBackgroundResource(correctBg);
            }
        } else {
            if (percent > 0.95f) {
                bg.setBackgroundResource(failedAllBg);
            } else {
                bg.setBackgroundResource(failedBg);
            }
        }

        // The user's wrong pick overrides the colour set above and turns the status badge to
        // failed, whatever showResult set earlier.
        if (isWrongOption(item, guess)) {
            // 用户选错
            if (percent > 0.95f) {
                bg.setBackgroundResource(chosenFailedAllBg);
            } else {
                bg.setBackgroundResource(chosenFailedBg);
            }
            mStatusRoot.setBackgroundResource(R.drawable.guess_answer_status_failed_bg);
            mAnswerStatusImage.setVisibility(View.VISIBLE);
            mAnswerStatusImage.setImageResource(R.drawable.icon_guess_failed);
            mAnswerStatus.setVisibility(View.GONE);
        }

    }

    public GuessingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("GuessingDialog", "onCreate");
        setContentView(R.layout.dialog_guess_question);
        ButterKnife.bind(this);

        Window window = getWindow();
        // In landscape the dialog is centered with a fixed width, smaller margins and 50 dp rows;
        // in portrait it sits at the top with the screen width minus 40 dp (10 dp times 4).
        if (isLandscape) {
            window.setGravity(Gravity.CENTER);
            mRoot.getLayoutParams().width = LAND_WIDTH;

            ((ViewGroup.MarginLayoutParams) mQuestion.getLayoutParams()).topMargin = LAND_MARGIN;

            ((ViewGroup.MarginLayoutParams) mOneRoot.getLayoutParams()).topMargin = ScreenUtils.dp2px(getContext(), 5);
            mOneRoot.getLayoutParams().height = ScreenUtils.dp2px(getContext(), 50);
            ((ViewGroup.MarginLayoutParams) mTwoRoot.getLayoutParams()).topMargin = ScreenUtils.dp2px(getContext(), 5);
            mTwoRoot.getLayoutParams().height = ScreenUtils.dp2px(getContext(), 50);
            ((ViewGroup.MarginLayoutParams) mThreeRoot.getLayoutParams()).topMargin = ScreenUtils.dp2px(getContext(), 5);
            mThreeRoot.getLayoutParams().height = ScreenUtils.dp2px(getContext(), 50);

            ((ViewGroup.MarginLayoutParams) mAnswerRoot.getLayoutParams()).topMargin = LAND_MARGIN;
            ((ViewGroup.MarginLayoutParams) mAnswerRoot.getLayoutParams()).bottomMargin = ScreenUtils.dp2px(getContext(), 10);

            ((ViewGroup.MarginLayoutParams) mRoot.getLayoutParams()).topMargin = ScreenUtils.dp2px(getContext(), 15);
            ((ViewGroup.MarginLayoutParams) mRoot.getLayoutParams()).bottomMargin = ScreenUtils.dp2px(getContext(), 15);

            normalBg = R.drawable.answer_normal_bg_land;
            correctAllBg = R.drawable.answer_correct_all_bg_land;
            correctBg = R.drawable.answer_correct_bg_land;
            failedAllBg = R.drawable.answer_failed_all_bg_land;
            failedBg = R.drawable.answer_failed_bg_land;
            chosenFailedAllBg = R.drawable.answer_you_choose_failed_all_bg_land;
            chosenFailedBg = R.drawable.answer_you_choose_failed_bg_land;

        } else {
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            mRoot.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 10) * 4;

            normalBg = R.drawable.answer_normal_bg;
            correctAllBg = R.drawable.answer_correct_all_bg;
            correctBg = R.drawable.answer_correct_bg;
            failedAllBg = R.drawable.answer_failed_all_bg;
            failedBg = R.drawable.answer_failed_bg;
            chosenFailedAllBg = R.drawable.answer_you_choose_failed_all_bg;
            chosenFailedBg = R.drawable.answer_you_choose_failed_bg;
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // One listener serves all three rows and tells them apart by view identity.
        mOneRoot.setOnClickListener(optionClickListener);
        mTwoRoot.setOnClickListener(optionClickListener);
        mThreeRoot.setOnClickListener(optionClickListener);

        // Each bar is inserted at child index 0 so it is drawn beneath the row's text; it starts
        // as WRAP_CONTENT and only gets a width in updateOption.
        optionOneBg = new View(getContext());
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mOneRoot.addView(optionOneBg, 0, lp1);

        optionTwoBg = new View(getContext());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTwoRoot.addView(optionTwoBg, 0, lp2);

        optionThreeBg = new View(getContext());
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mThreeRoot.addView(optionThreeBg, 0, lp3);
    }

    /**
     * Stopping cancels the question and answer timers before dismissing, so neither timer reports
     * to the listener afterwards.
     */
    @Override
    protected void onStop() {
        Logger.debug("GuessingDialog", "onStop");
        super.onStop();
        cancelQuestionTimer();
        cancelAnswerTimer();
        dismiss();
    }

    /**
     * Ticks every 100 ms, so tick n is n/10 seconds in. With pk_time 10 and the hint on: ticks
     * 0–69 only move the progress ring, tick 70 hides the clock and calls onHurry, and ticks
     * 71–100 show (100 − tick)/10 + 1 in integer maths (3 at tick 71, 1 from tick 91). Tick 100
     * reports onTimeUp unless the user is eliminated, and tick 120 closes the dialog.
     */
    private void startQuestionTimer(final int pk_time, final boolean showHint) {
        Logger.debug("GuessingDialog", "startQuestionTimer:" + pk_time);
        cancelQuestionTimer();
        final int cutoff = pk_time + 2;
        questionTimer = Observable.interval(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (showHint && aLong <= 10L * pk_time && aLong >= 10L * (pk_time - 3)) {
                        if (aLong == 10L * (pk_time - 3)) {
                            // 小于3s
                            mClockIcon.setVisibility(View.GONE);
                            listener.onHurry();
                        } else {
                            mCountDown.setShowCountDownHint(true);
                            mCountDown.updateProgress(aLong, 10L * pk_time, String.valueOf(1L *
                                                                                                   (10L * pk_time - aLong) / 10L + 1));
                        }
                    } else if (showHint && aLong <= 10L * pk_time) {
                        mCountDown.updateProgress(aLong, 10L * pk_time, null);
                    }
                    // The timeout sets timedOut so later taps are ignored, passes the current
                    // state to the listener and replaces the clock with the timeout badge.
                    if (aLong == 10L * pk_time && !eliminated) {
                        // 答题时间到了
                        timedOut = true;
                        listener.onTimeUp(state);
                        mAnswerClockRoot.setVisibility(View.GONE);
                        mStatusRoot.setVisibility(View.VISIBLE);
                        TextViewUtil.setTextFromRes(mAnswerStatus, R.string.guess_timeout);
                        mStatusRoot.setBackgroundResource(R.drawable.guess_answer_status_timeout_bg);
                        mAnswerStatusImage.setVisibility(View.GONE);
                    } else if (aLong == 10L * cutoff) {
                        // 多等待2s
                        dismiss();
                        cancelQuestionTimer();
                    }
                }, throwable -> {
                    // On a timer error the dialog closes without reporting a timeout.
                    Logger.error("GuessingDialog", throwable.getMessage());
                    dismiss();
                });
    }

    /**
     * Can be called repeatedly; only a live timer is disposed and its field cleared.
     */
    private void cancelQuestionTimer() {
        if (questionTimer != null && !questionTimer.isDisposed()) {
            questionTimer.dispose();
            questionTimer = null;
        }
    }

    private boolean isNotEliminated() {
        return !eliminated;
    }

    /**
     * Callbacks from the dialog: onHurry when three seconds remain, onTimeUp with the state (1
     * answering, 2 result) when time runs out, and onChoose with the tapped option index 0–2.
     */
    public interface AnswerListener {
        void onHurry();

        void onTimeUp(int cause);

        void onChoose(int option);
    }

    private long totalVotes(GuessGame guess) {
        long res = 0;
        for (Subtitle subtitle : guess.getOptions()) {
            res += subtitle.getNum();
        }
        return res;
    }

    /**
     * True only for the option the user chose when that choice differs from the correct answer; a
     * missing answer on either side gives false.
     */
    private boolean isWrongOption(int item, GuessGame guess) {
        if (guess == null || TextUtils.isEmpty(guess.getMyAnswer()) || TextUtils.isEmpty(guess.getAnswer())) {
            return false;
        }
        return guess.getMyAnswer().equals(guess.getOptions().get(item).getOptionId()) && !guess.getMyAnswer().equals(guess.getAnswer());
    }

    /**
     * Fires once after pk_time seconds (0 is treated as 10), reports onTimeUp and closes the
     * dialog; on error it reports onTimeUp but leaves the dialog open.
     */
    private void startAnswerTimer(int pk_time) {
        Logger.debug("GuessingDialog", "startAnswerTimer:" + pk_time);
        pk_time = pk_time == 0 ? 10 : pk_time;
        cancelAnswerTimer();
        answerTimer = Observable.timer(pk_time, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    listener.onTimeUp(state);
                    dismiss();
                }, throwable -> {
                    Logger.error("GuessingDialog", throwable.getMessage());
                    listener.onTimeUp(state);
                });
    }

    /**
     * Works like cancelQuestionTimer: only a live timer is disposed and its field cleared.
     */
    private void cancelAnswerTimer() {
        if (answerTimer != null && !answerTimer.isDisposed()) {
            answerTimer.dispose();
            answerTimer = null;
        }
    }
}
