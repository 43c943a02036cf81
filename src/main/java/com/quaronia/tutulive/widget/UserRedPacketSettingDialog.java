/*
 * Lets a user pick a diamond amount, a packet count and a rob time from three rows of four
 * labelled buttons, then posts the choice as a room event. Each row's click handler parses the
 * tapped label as a number into a field and repaints the row so that only the tapped button has
 * the solid background. Picking a diamond tier also enables or disables packet-count buttons
 * through updatePacketOptions, which can reset the packet count. Sending checks the account's
 * diamond balance, posts a RoomEvent carrying a Bundle of the three fields, and shows a countdown
 * dialog that dismiss() also closes.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class UserRedPacketSettingDialog extends Dialog{

    /**
     * Filled by ButterKnife.bind in onCreate; the dq, pq and rob rows each hold four buttons whose
     * visible text is the number parsed on click.
     */
    @BindView(R.id.dq_one)
    TextView mDQOne;
    @BindView(R.id.dq_two)
    TextView mDQTwo;
    @BindView(R.id.dq_three)
    TextView mDQThree;
    @BindView(R.id.dq_four)
    TextView mDQFour;
    @BindView(R.id.pq_one)
    TextView mPQOne;
    @BindView(R.id.pq_two)
    TextView mPQTwo;
    @BindView(R.id.pq_three)
    TextView mPQThree;
    @BindView(R.id.pq_four)
    TextView mPQFour;
    @BindView(R.id.rob_one)
    TextView mRobOne;
    @BindView(R.id.rob_two)
    TextView mRobTwo;
    @BindView(R.id.rob_three)
    TextView mRobThree;
    @BindView(R.id.rob_four)
    TextView mRobFour;

    /**
     * Starts at 9 before any tap, the same tier onCreate passes to updatePacketOptions.
     */
    private int diamondQuantity = 9;
    private int packetQuantity = 1;
    /**
     * Stays 0 until a rob button is tapped, so a send with no rob choice puts 0 in the Bundle.
     */
    private long robTime = 0;
    /**
     * Created in onCreate, so dismiss() and closePacket() depend on onCreate having run before
     * they read it.
     */
    private LoadingDialog2 countdown;

    public UserRedPacketSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_red_packet);
        ButterKnife.bind(this);
        // The back key and outside taps cannot close the dialog; it ends only through dismiss(),
        // which packet_close, a missing account in sendPacket or an outside caller triggers.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // Created once with hidden content and a 15000 ms timeout, then reused on every send.
        countdown = new LoadingDialog2(getContext());
        countdown.setContentVisible(false);
        countdown.setTimeout(15000L);
        // Applies the limits of the first diamond tier before any tap, so packet buttons three and
        // four start disabled.
        updatePacketOptions(9);
    }

    @Override
    public void dismiss() {
        // Closes the countdown too, so it does not stay on screen after the dialog it was shown
        // over.
        super.dismiss();
        if(countdown.isShowing()){
            countdown.dismiss();
        }
    }

    /**
     * The field takes the parsed label text, but the tier passed to updatePacketOptions is fixed
     * per button id (9, 29, 199, 999). Labels must be plain integers, or Integer.valueOf throws
     * NumberFormatException.
     */
    @OnClick({R.id.dq_one, R.id.dq_two, R.id.dq_three, R.id.dq_four})
    public void setDiamondQuantity(TextView view){
        diamondQuantity = Integer.valueOf(view.getText().toString());
        switch (view.getId()){
            case R.id.dq_one:
                // Outer buttons use left and right rounded drawables and middle buttons square
                // ones, so each row reads as one segmented control.
                view.setBackgroundResource(R.drawable.left_round_radius20_solid_ffc778);
                mDQTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mDQThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mDQFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                updatePacketOptions(9);
                break;
            case R.id.dq_two:
                view.setBackgroundResource(R.drawable.square_solid_ffc778);
                mDQOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mDQThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mDQFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                updatePacketOptions(29);
                break;
            case R.id.dq_three:
                view.setBackgroundResource(R.drawable.square_solid_ffc778);
                mDQOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mDQTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mDQFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                updatePacketOptions(199);
                break;
            case R.id.dq_four:
                view.setBackgroundResource(R.drawable.right_round_radius20_solid_ffc778);
                mDQOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mDQTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mDQThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                updatePacketOptions(999);
                break;
        }
    }

    /**
     * quantity is a tier, not a parsed label. Tier 9 enables only packet buttons one and two, tier
     * 29 enables one to three, and any other value enables all four. When packetQuantity is above
     * the tier, button one is selected instead. For example, packetQuantity 50 with tier 29 calls
     * setPacketQuantity(mPQOne). Disabling a button alone leaves packetQuantity as it was.
     */
    private void updatePacketOptions(int quantity){
        if(quantity == 9){
            mPQOne.setEnabled(true);
            mPQTwo.setEnabled(true);
            mPQThree.setEnabled(false);
            mPQFour.setEnabled(false);
            if(packetQuantity > 9){
                setPacketQuantity(mPQOne);
            }
        }else if(quantity == 29){
            mPQOne.setEnabled(true);
            mPQTwo.setEnabled(true);
            mPQThree.setEnabled(true);
            mPQFour.setEnabled(false);
            if(packetQuantity > 29){
                setPacketQuantity(mPQOne);
            }
        }else{
            mPQOne.setEnabled(true);
            mPQTwo.setEnabled(true);
            mPQThree.setEnabled(true);
            mPQFour.setEnabled(true);
        }
    }

    /**
     * updatePacketOptions also calls this directly to force button one. That call takes the same
     * parse-and-repaint path as a tap.
     */
    @OnClick({R.id.pq_one, R.id.pq_two, R.id.pq_three, R.id.pq_four})
    public void setPacketQuantity(TextView view){
        packetQuantity = Integer.valueOf(view.getText().toString());
        switch (view.getId()){
            case R.id.pq_one:
                view.setBackgroundResource(R.drawable.left_round_radius20_solid_ffc778);
                mPQTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mPQThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mPQFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                break;
            case R.id.pq_two:
                view.setBackgroundResource(R.drawable.square_solid_ffc778);
                mPQOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mPQThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mPQFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                break;
            case R.id.pq_three:
                view.setBackgroundResource(R.drawable.square_solid_ffc778);
                mPQOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mPQTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mPQFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                break;
            case R.id.pq_four:
                view.setBackgroundResource(R.drawable.right_round_radius20_solid_ffc778);
                mPQOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mPQTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mPQThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                break;
        }
    }

    @OnClick({R.id.rob_one, R.id.rob_two, R.id.rob_three, R.id.rob_four})
    public void setRobTime(TextView view){
        // The label is multiplied by 60 before it is stored, so a button showing 5 gives robTime
        // 300.
        robTime = Long.valueOf(view.getText().toString()) * 60;
        switch (view.getId()){
            case R.id.rob_one:
                view.setBackgroundResource(R.drawable.left_round_radius20_solid_ffc778);
                mRobTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mRobThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mRobFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                break;
            case R.id.rob_two:
                view.setBackgroundResource(R.drawable.square_solid_ffc778);
                mRobOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mRobThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mRobFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                break;
            case R.id.rob_three:
                view.setBackgroundResource(R.drawable.square_solid_ffc778);
                mRobOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mRobTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mRobFour.setBackgroundResource(R.drawable.right_round_radius20_stroke_f29d9f);
                break;
            case R.id.rob_four:
                view.setBackgroundResource(R.drawable.right_round_radius20_solid_ffc778);
                mRobOne.setBackgroundResource(R.drawable.left_round_radius20_stoke_f29d9f);
                mRobTwo.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                mRobThree.setBackgroundResource(R.drawable.square_stroke_f29d9f);
                break;
        }
    }

    /**
     * Closes the countdown before the dialog itself; dismiss() checks isShowing again, so the
     * second close is skipped.
     */
    @OnClick({R.id.packet_close})
    public void closePacket(){
        if(countdown.isShowing()) {
            countdown.dismiss();
        }
        dismiss();
    }

    @OnClick({R.id.send})
    public void sendPacket(){
        // With no account, the dialog closes without posting anything.
        UserInfo self= AccountManager.getInstance().getUserInfo();
        if(self==null){
            dismiss();
            return;
        }
        // Only the diamond total is compared with the balance. On failure a toast shows and the
        // dialog stays open with the choices kept.
        if(self.getDiamonds()<diamondQuantity){
            ToastUtil.show(R.string.insufficient_diamond,true);
            return;
        }
        // Whoever handles room_send_new_red_packet must read these same three keys.
        Bundle bundle = new Bundle();
        bundle.putInt("new_packet_diamond", diamondQuantity);
        bundle.putInt("new_packet_quantity", packetQuantity);
        bundle.putLong("new_packet_rob_time", robTime);
        EventBus.getDefault().post(new RoomEvent("room_send_new_red_packet", bundle));
        // The dialog stays open after posting, with the countdown shown over it until dismiss() or
        // closePacket() closes both.
        countdown.show();
    }
}
