/*
 * Connects the dialog's views to its fields and click handlers, and removes those links on unbind.
 * The constructor looks up fourteen view ids in source. It stores the twelve option buttons into
 * the dialog's fields and attaches to every view a debouncing listener that forwards the click to
 * setDiamondQuantity, setPacketQuantity, setRobTime, closePacket or sendPacket. Each listened view
 * is also kept in a private field, so unbind() can detach its listener. unbind() can succeed once.
 * It clears the dialog's fields, removes every listener and drops each reference this object
 * holds.
 */
package com.quaronia.tutulive.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class UserRedPacketSettingDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which marks the bindings as cleared and makes a second unbind()
     * throw.
     */
    private UserRedPacketSettingDialog target;

    /**
     * Kept apart from the dialog's fields because unbind() still needs them to remove listeners.
     * The close and send views have no dialog field, so only viewPacketClose and viewSend hold
     * them.
     */
    private View viewDQOne;
    private View viewDQTwo;
    private View viewDQThree;
    private View viewDQFour;
    private View viewPQOne;
    private View viewPQTwo;
    private View viewPQThree;
    private View viewPQFour;
    private View viewRobOne;
    private View viewRobTwo;
    private View viewRobThree;
    private View viewRobFour;
    private View viewPacketClose;
    private View viewSend;

    /**
     * source is the root view that is searched. For a dialog passed to ButterKnife.bind this is
     * its window's decor view, so setContentView must run first, as it does in onCreate.
     */
    public UserRedPacketSettingDialog_ViewBinding(UserRedPacketSettingDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming the field and method from the
        // description text, when the id is missing from the layout. The layout must therefore
        // contain every id used here.
        view = Utils.findRequiredView(source, R.id.dq_one, "field 'mDQOne' and method 'setDiamondQuantity'");
        // castView throws if the view is not a TextView. The three row handlers need a TextView
        // because they read getText().
        target.mDQOne = Utils.castView(view, R.id.dq_one, "field 'mDQOne'", TextView.class);
        viewDQOne = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted reset runs. Its
        // flag is shared across listeners, so a tap on another button in the same moment is
        // dropped too.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam casts the clicked view to TextView for the handler. All four dq
                // buttons call the same method, which tells them apart by getId().
                target.setDiamondQuantity(Utils.castParam(v, "doClick", 0, "setDiamondQuantity", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.dq_two, "field 'mDQTwo' and method 'setDiamondQuantity'");
        target.mDQTwo = Utils.castView(view, R.id.dq_two, "field 'mDQTwo'", TextView.class);
        viewDQTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setDiamondQuantity(Utils.castParam(v, "doClick", 0, "setDiamondQuantity", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.dq_three, "field 'mDQThree' and method 'setDiamondQuantity'");
        target.mDQThree = Utils.castView(view, R.id.dq_three, "field 'mDQThree'", TextView.class);
        viewDQThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setDiamondQuantity(Utils.castParam(v, "doClick", 0, "setDiamondQuantity", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.dq_four, "field 'mDQFour' and method 'setDiamondQuantity'");
        target.mDQFour = Utils.castView(view, R.id.dq_four, "field 'mDQFour'", TextView.class);
        viewDQFour = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setDiamondQuantity(Utils.castParam(v, "doClick", 0, "setDiamondQuantity", 0, TextView.class));
            }
        });
        // The packet-count row uses the same pattern. The dialog also calls setPacketQuantity
        // itself, which bypasses this listener and its debounce.
        view = Utils.findRequiredView(source, R.id.pq_one, "field 'mPQOne' and method 'setPacketQuantity'");
        target.mPQOne = Utils.castView(view, R.id.pq_one, "field 'mPQOne'", TextView.class);
        viewPQOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPacketQuantity(Utils.castParam(v, "doClick", 0, "setPacketQuantity", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.pq_two, "field 'mPQTwo' and method 'setPacketQuantity'");
        target.mPQTwo = Utils.castView(view, R.id.pq_two, "field 'mPQTwo'", TextView.class);
        viewPQTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPacketQuantity(Utils.castParam(v, "doClick", 0, "setPacketQuantity", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.pq_three, "field 'mPQThree' and method 'setPacketQuantity'");
        target.mPQThree = Utils.castView(view, R.id.pq_three, "field 'mPQThree'", TextView.class);
        viewPQThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPacketQuantity(Utils.castParam(v, "doClick", 0, "setPacketQuantity", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.pq_four, "field 'mPQFour' and method 'setPacketQuantity'");
        target.mPQFour = Utils.castView(view, R.id.pq_four, "field 'mPQFour'", TextView.class);
        viewPQFour = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPacketQuantity(Utils.castParam(v, "doClick", 0, "setPacketQuantity", 0, TextView.class));
            }
        });
        // The four rob buttons call setRobTime, whose stored value sendPacket puts in the Bundle.
        view = Utils.findRequiredView(source, R.id.rob_one, "field 'mRobOne' and method 'setRobTime'");
        target.mRobOne = Utils.castView(view, R.id.rob_one, "field 'mRobOne'", TextView.class);
        viewRobOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setRobTime(Utils.castParam(v, "doClick", 0, "setRobTime", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.rob_two, "field 'mRobTwo' and method 'setRobTime'");
        target.mRobTwo = Utils.castView(view, R.id.rob_two, "field 'mRobTwo'", TextView.class);
        viewRobTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setRobTime(Utils.castParam(v, "doClick", 0, "setRobTime", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.rob_three, "field 'mRobThree' and method 'setRobTime'");
        target.mRobThree = Utils.castView(view, R.id.rob_three, "field 'mRobThree'", TextView.class);
        viewRobThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setRobTime(Utils.castParam(v, "doClick", 0, "setRobTime", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.rob_four, "field 'mRobFour' and method 'setRobTime'");
        target.mRobFour = Utils.castView(view, R.id.rob_four, "field 'mRobFour'", TextView.class);
        viewRobFour = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setRobTime(Utils.castParam(v, "doClick", 0, "setRobTime", 0, TextView.class));
            }
        });
        // Only a listener is attached here; the close and send views have no @BindView field, so
        // nothing is assigned on the dialog.
        view = Utils.findRequiredView(source, R.id.packet_close, "method 'closePacket'");
        viewPacketClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closePacket();
            }
        });
        view = Utils.findRequiredView(source, R.id.send, "method 'sendPacket'");
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The debounce drops a rapid second tap. A later tap posts another RoomEvent,
                // because sendPacket leaves the dialog open.
                target.sendPacket();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local before the null check lets this.target be cleared at once while the
        // rest of the method still reaches the dialog.
        UserRedPacketSettingDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the twelve dialog fields set in the constructor; the close and send views had no
        // field to clear.
        target.mDQOne = null;
        target.mDQTwo = null;
        target.mDQThree = null;
        target.mDQFour = null;
        target.mPQOne = null;
        target.mPQTwo = null;
        target.mPQThree = null;
        target.mPQFour = null;
        target.mRobOne = null;
        target.mRobTwo = null;
        target.mRobThree = null;
        target.mRobFour = null;

        // Removing each listener drops the anonymous listener's reference to the dialog, so the
        // views no longer reach it after unbind.
        viewDQOne.setOnClickListener(null);
        viewDQOne = null;
        viewDQTwo.setOnClickListener(null);
        viewDQTwo = null;
        viewDQThree.setOnClickListener(null);
        viewDQThree = null;
        viewDQFour.setOnClickListener(null);
        viewDQFour = null;
        viewPQOne.setOnClickListener(null);
        viewPQOne = null;
        viewPQTwo.setOnClickListener(null);
        viewPQTwo = null;
        viewPQThree.setOnClickListener(null);
        viewPQThree = null;
        viewPQFour.setOnClickListener(null);
        viewPQFour = null;
        viewRobOne.setOnClickListener(null);
        viewRobOne = null;
        viewRobTwo.setOnClickListener(null);
        viewRobTwo = null;
        viewRobThree.setOnClickListener(null);
        viewRobThree = null;
        viewRobFour.setOnClickListener(null);
        viewRobFour = null;
        viewPacketClose.setOnClickListener(null);
        viewPacketClose = null;
        viewSend.setOnClickListener(null);
        viewSend = null;
    }
}
