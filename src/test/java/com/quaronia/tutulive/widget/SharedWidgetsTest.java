package com.quaronia.tutulive.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ViewUtils;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared pieces the screens stand on: the title bar's buttons and the recycler adapter's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    @Test
    public void titleBarButtonsReachTheScreensListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(activity);
        activity.setContentView(bar);
        List<String> clicks = new ArrayList<>();
        bar.setOnWidgetClickListener(new TitleBar.OnBarClickListener() {
            @Override
            public void onBackClick() {
                clicks.add("back");
            }

            @Override
            public void onSubClick() {
                clicks.add("sub");
            }
        });
        bar.setTitle("Settings");
        bar.setSubType(TitleBar.SubType.TEXT);

        bar.findViewById(R.id.title_back).performClick();
        // ButterKnife takes one click per frame
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.title_sub).performClick();

        assertEquals(Arrays.asList("back", "sub"), clicks);
        assertEquals("Settings", ((TextView) bar.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, bar.getTitleSub().getVisibility());
    }

    @Test
    public void textAndVisibilityRulesOfTheWidgetHelpers() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView label = new TextView(activity);
        TextViewUtil.setTextOrEmpty(label, "Alice");
        TextViewUtil.setTextOrEmpty(label, null);
        assertEquals("", label.getText().toString());
        TextViewUtil.setTextOrEmpty(null, "ignored");

        ImageView gender = new ImageView(activity);
        TextViewUtil.setGenderIcon(gender, 0);
        assertEquals(View.GONE, gender.getVisibility());
        TextViewUtil.setGenderIcon(gender, 2);
        assertEquals(View.VISIBLE, gender.getVisibility());

        List<View> views = Arrays.asList(new View(activity), new View(activity));
        ButterKnife.apply(views, ViewUtils.VISIBILITY_SETTER, View.INVISIBLE);
        ButterKnife.apply(views, ViewUtils.ENABLED_SETTER, false);
        assertEquals(View.INVISIBLE, views.get(1).getVisibility());
        assertEquals(false, views.get(0).isEnabled());
    }

    @Test
    public void recyclerAdapterKeepsItsRowsAndIgnoresWhatIsNotThere() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(Robolectric.setupActivity(Activity.class)) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        List<String> rows = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.setItems(rows);
        rows.add("not shown");
        adapter.addItems(null);
        adapter.addItems(Arrays.asList("c"), true);
        adapter.removeItem("missing");
        adapter.insertItem(99, "d", false);

        assertEquals(Arrays.asList("a", "b", "c", "d"), adapter.getItems());
        assertEquals(4, adapter.getItemCount());
        assertNull(adapter.getItem(4));
        assertNull(adapter.getItem(-1));
        adapter.getItems().clear();
        assertEquals(4, adapter.getItemCount());
    }
}
