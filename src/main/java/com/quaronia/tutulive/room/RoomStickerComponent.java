/*
 * Manages a live-room overlay where the user places text stickers and where stickers announced
 * over the socket are shown. attach inflates a hidden panel, binds it, fills a two-column grid of
 * eight sticker choices and picks the sticker container; detach undoes the EventBus and touch
 * registration. Choosing an item creates an editable RoomStickerView in the panel. Done moves it
 * to the container, records its entity and posts room_sticker_add, while cancel discards or
 * restores it. Socket events add and remove read-only views keyed by timestamp, and the shared
 * mode (0 adding, 3 editing) and stickerView decide what cancel, done and removal do.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.RoomStickerAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.RoomSticker;
import com.quaronia.tutulive.entity.RoomStickerItem;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.RoomSettingEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.ResultListener;
import com.quaronia.tutulive.view.RoomStickerView;
import com.quaronia.tutulive.widget.CustomRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The sticker adapter reports the chosen item through onResult. The sticker being edited reports
 * through the StickerListener callbacks, and view_root reports finished touches through
 * onTouchEnded.
 */
public class RoomStickerComponent extends BaseRoomOverlay implements ResultListener, RoomStickerView.StickerListener, CustomRelativeLayout.TouchListener {
  /**
   * 取消按钮
   */
  @BindView(R.id.sticker_cancel)
  TextView mCancel;
  /**
   * 完成按钮
   */
  @BindView(R.id.sticker_done)
  TextView mDone;
  @BindView(R.id.sticker_list)
  RecyclerView mStickerList;
  @BindView(R.id.sticker_edit)
  EditText mEditText;
  /**
   * 上下左右间距
   */
  @BindDimen(R.dimen.room_sticker_margin)
  int MARGIN;
  /**
   * 水平间距
   */
  @BindDimen(R.dimen.room_sticker_space_hor)
  int HOR_SPACE;
  /**
   * 垂直间距
   */
  @BindDimen(R.dimen.room_sticker_space_ver)
  int VER_SPACE;

  /**
   * 当前正编辑的贴纸
   */
  private RoomStickerView stickerView;

  /**
   * 当前状态:
   * 0 - 添加状态
   * 3 - 编辑状态
   */
  private int mode = 0;

  /**
   * 贴纸父视图, 全屏直播时为media_root, 半屏直播时为root
   */
  private ViewGroup stickerContainer;

  /**
   * Read-only sticker views built from socket events, keyed by the entity's ts; an add with an
   * existing ts replaces the earlier view.
   */
  private ArrayMap<Long, RoomStickerView> stickerViews;
  /**
   * Holds stickers committed locally, mapping each view to the entity last posted for it.
   * stickerDone uses it to tell an edit from a new sticker, and onStickerRemoved uses it to find
   * the entity to delete.
   */
  private ArrayMap<RoomStickerView, RoomSticker> stickerEntities;


  @Override
  public void attach(Context context, RelativeLayout parent, RoomOrientation orientation, boolean isImmersive) {
    super.attach(context, parent, orientation, isImmersive);
    // This registration is undone in detach, so the @Subscribe handlers receive events only
    // between the two calls.
    EventBus.getDefault().register(this);

    // The panel is inflated without attaching and then inserted at child index 1, so it draws
    // above the parent's first child and below any later children.
    rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.room_sticker_pannel, parent, false);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    parent.addView(rootView, 1, params);
    // Binding must come before applyPortraitLayout, which reads mStickerList, MARGIN and the
    // spacing values filled by the binding.
    ButterKnife.bind(this, rootView);

    rootView.setVisibility(View.GONE);
    applyPortraitLayout();
    
    if(immersive) {
      //全屏直播时, 直播画面view容器upper层
      stickerContainer = parentLayout.findViewById(R.id.media_root);
    }
    else {
      //半屏直播时, 直播画面同级
      stickerContainer = parentLayout.findViewById(R.id.root);
    }

    CustomRelativeLayout viewRoot = parentLayout.findViewById(R.id.view_root);
    viewRoot.setTouchEventListener(this);
  }

  @Override
  public void detach() {
    EventBus.getDefault().unregister(this);

    // Only the maps are emptied here; socket sticker views are taken off stickerContainer in
    // release.
    if(stickerEntities != null) {
      stickerEntities.clear();
    }

    if(stickerViews != null) {
      stickerViews.clear();
    }

    CustomRelativeLayout viewRoot = parentLayout.findViewById(R.id.view_root);
    viewRoot.setTouchEventListener(null);
  }

  @Override
  public void release() {
    rootView.setVisibility(View.GONE);
    mode = 0;

    // new Handler() uses the calling thread's looper, so the socket sticker views are removed and
    // stickerViews cleared on a later pass of that looper, after release returns. Locally
    // committed stickers in stickerEntities are left as they are.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        if (stickerViews != null && stickerViews.size() > 0) {
          if (stickerContainer != null) {
            for (Map.Entry<Long, RoomStickerView> entry : stickerViews.entrySet()) {
              stickerContainer.removeView(entry.getValue());
            }
          }
        }
        if (stickerViews != null) {
          stickerViews.clear();
        }
      }
    });
  }

  @Override
  protected void applyPortraitLayout() {
    GridLayoutManager layoutManager = new GridLayoutManager(contextRef.get(), 2);
    mStickerList.setLayoutManager(layoutManager);
    mStickerList.addItemDecoration(new RoomStickerAdapter.RoomStickerItemDecoration(HOR_SPACE, VER_SPACE));
    List<RoomStickerItem> datas = new ArrayList<>();

    RoomStickerItem item1 = new RoomStickerItem();
    item1.setHint("Line");
    item1.setResId(R.drawable.icon_room_sticker_line);
    datas.add(item1);

    RoomStickerItem item2 = new RoomStickerItem();
    item2.setResId(R.drawable.icon_room_sticker_instagram);
    item2.setHint("Instagram");
    datas.add(item2);

    RoomStickerItem item3 = new RoomStickerItem();
    item3.setResId(R.drawable.icon_room_sticker_facebook);
    item3.setHint("Facebook");
    datas.add(item3);

    RoomStickerItem item4 = new RoomStickerItem();
    item4.setResId(R.drawable.icon_room_sticker_twitter);
    item4.setHint("Twitter");
    datas.add(item4);

    RoomStickerItem item5 = new RoomStickerItem();
    item5.setResId(R.drawable.icon_room_sticker_taidibear);
    item5.setHint("Taidi bear");
    datas.add(item5);

    RoomStickerItem item6 = new RoomStickerItem();
    item6.setResId(R.drawable.icon_room_sticker_mascot);
    item6.setHint("Mascot");
    datas.add(item6);

    RoomStickerItem item7 = new RoomStickerItem();
    item7.setResId(R.drawable.icon_room_sticker_aircraft);
    item7.setHint("Aircraft");
    datas.add(item7);

    RoomStickerItem item8 = new RoomStickerItem();
    item8.setResId(R.drawable.icon_room_sticker_steamship);
    item8.setHint("Steamship");
    datas.add(item8);

    // The two columns share the screen width left after both outer margins and one gap between the
    // columns. For example, a 1080px screen with MARGIN 30 and HOR_SPACE 20 gives (1080 - 60 - 20)
    // / 2 = 500px per image.
    int imageWidth = (ScreenUtils.getScreenWidth(contextRef.get()) - MARGIN * 2 - HOR_SPACE) / 2;
    RoomStickerAdapter adapter = new RoomStickerAdapter(datas, imageWidth, this);
    mStickerList.setAdapter(adapter);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleRoomSettingEvent(RoomSettingEvent event) {
    // Both helpers take inverted flags: setStickerPanelVisible(false) opens the panel and
    // setOtherStickersVisible(true, null) hides every sticker. So the show event opens the panel
    // over hidden stickers, and the hide event reverses both.
    switch (event.getName()) {
      case "room_setting_sticker_show":
        setStickerPanelVisible(false);
        setOtherStickersVisible(true, null);
        break;
      case "room_setting_sticker_hide":
        setStickerPanelVisible(true);
        setOtherStickersVisible(false, null);
        break;
    }
  }

  /**
   * 仅将贴纸面板隐藏
   * 不涉及贴纸View的隐藏
   */
  private void setStickerPanelVisible(boolean flag) {
    // flag true shows view_root and hides the panel; flag false hides view_root and shows the
    // panel.
    parentLayout.findViewById(R.id.view_root).setVisibility(flag ? View.VISIBLE : View.GONE);
    rootView.setVisibility(flag ? View.GONE : View.VISIBLE);

    HeartView heartView = parentLayout.findViewById(R.id.room_heart_view);
    if(!flag) {
      //显示贴纸面板
      rootView.setBackgroundResource(R.color.color_cc000000);
      mDone.setVisibility(View.GONE);

      // The choice grid appears only while adding; in edit mode the panel shows just the sticker
      // being edited.
      if(mode == 0) {
        mStickerList.setVisibility(View.VISIBLE);
      }
      else {
        mStickerList.setVisibility(View.GONE);
      }

      // Done starts hidden and comes back only when editing a sticker that already has text; for
      // example, reopening a sticker that reads 'hi' shows Done at once.
      if(mode == 3 && stickerView != null && !TextUtils.isEmpty(stickerView.getStickerContent())) {
        mDone.setVisibility(View.VISIBLE);
      }

      if(immersive) {
        //隐藏全屏直播弹幕
        heartView.hide();
      }
    }
    else {
      //隐藏贴纸面板
      if(immersive) {
        //显示直播弹幕
        heartView.show();
      }
    }
  }

  @OnClick(R.id.sticker_cancel)
  public void stickerCancel() {
    // In add mode the uncommitted view is taken out of the panel and released. In edit mode the
    // view goes back to the container and is reset to the entity last posted for it, which drops
    // any unsaved changes.
    setStickerPanelVisible(true);
    if(stickerView != null) {
      if(mode == 0) {
        //add
        rootView.removeView(stickerView);
        if(mode == 0) {
          stickerView.release();
        }
      }
      else if(mode == 3) {
        //edit
        attachStickerView();
        RoomSticker sticker = stickerEntities.get(stickerView);
        if(sticker != null) {
          stickerView.applySticker(sticker);
        }
      }
      stickerView = null;
    }

    // In either branch, the other stickers are shown again and the component returns to add mode.
    setOtherStickersVisible(false, null);
    mode = 0;
  }

  /**
   * 将贴纸view挪至直播层
   */
  private void attachStickerView() {
    // selectSticker calls moveToLayer with the two layers swapped, so editing moves a view into
    // the panel and this moves it back to stickerContainer. setEditState is paired the same way:
    // true here and false there.
    stickerView.moveToLayer(rootView, stickerContainer);
    stickerView.setEditState(true);
  }

  @OnClick(R.id.sticker_done)
  public void stickerDone() {
    // mode is reset first, but stickerView still refers to the sticker being finished and is
    // needed below.
    mode = 0;
    setStickerPanelVisible(true);
    setOtherStickersVisible(false, null);
    attachStickerView();

    if(stickerEntities == null) {
      stickerEntities = new ArrayMap<>(10);
    }
    //构造Entity
    RoomSticker stickerEntity = stickerView.getStickerEntity();
    // A key is present only for a view committed earlier. The previous sticker_id is copied before
    // the comparison and the previous ts after it, so equals sees the new entity's own ts. When
    // nothing differs, the map is left unchanged and nothing is posted.
    if(stickerEntities.containsKey(stickerView)) {
      //edit mode
      RoomSticker preEntity = stickerEntities.get(stickerView);
      stickerEntity.setSticker_id(preEntity.getSticker_id());
      if(preEntity.equals(stickerEntity)) {
        //未有变化时, 不发送
        return;
      }
      else {
        //有变化, 仍用之前的时间戳
        stickerEntity.setTs(preEntity.getTs());
      }
    }

    //记录至map
    stickerEntities.put(stickerView, stickerEntity);
    // New and changed stickers are both posted as room_sticker_add; a changed one keeps its
    // earlier id and ts.
    EventBus.getDefault().post(new RoomEvent("room_sticker_add", stickerEntity));
  }

  @Override
  public boolean dispatchTouch(MotionEvent event) {
    return rootView.getVisibility() == View.VISIBLE;
  }

  @Override
  public boolean isToolbarVisible() {
    // While the panel is visible this always returns true: the sticker's own editor is closed
    // first if it is open, otherwise the whole add or edit is cancelled. With the panel hidden it
    // returns false and changes nothing.
    if(rootView.getVisibility() == View.VISIBLE) {
      if(stickerView != null) {
        if(stickerView.dismissEditor()) {
          return true;
        }
      }
      stickerCancel();
      return true;
    }
    return false;
  }

  //添加贴纸
  @Override
  public void onResult(int code, Object result) {
    // code is not read, and result must be a RoomStickerItem. The new view is built inside the
    // panel and shares mEditText. mode stays 0, so cancelling at this point discards the view.
    RoomStickerItem item = (RoomStickerItem) result;
    stickerView = new RoomStickerView(contextRef.get());
    stickerView.addSticker(rootView, item, mEditText);
    stickerView.setStickerListener(this);
    stickerView.setInEditMode(true);
    mStickerList.setVisibility(View.GONE);
  }

  @Override
  public void onStickerRemoved(RoomStickerView view) {
    if(mode == 0) {
      //点击删除贴纸按钮 -> 取消添加
      stickerCancel();
    }
    else if(mode == 3) {
      //编辑贴纸 -> 删除贴纸
      if(stickerEntities.containsKey(stickerView)) {
        RoomSticker sticker = stickerEntities.get(stickerView);
        EventBus.getDefault().post(new RoomEvent("room_sticker_delete", sticker));
      }
      
      setStickerPanelVisible(true);
      setOtherStickersVisible(false, null);
      stickerView = null;
      mode = 0;
    }
  }

  @Override
  public void onContentChanged(String content) {
    if(TextUtils.isEmpty(content)) {
      mDone.setVisibility(View.GONE);
    }
    else {
      mDone.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onEditingChanged(boolean isEditing) {
    // INVISIBLE keeps the buttons' space while the editor is open. Afterwards Cancel always comes
    // back, and Done only when the sticker has text.
    if(isEditing) {
      mCancel.setVisibility(View.INVISIBLE);
      mDone.setVisibility(View.INVISIBLE);
    }
    else {
      mCancel.setVisibility(View.VISIBLE);
      if(!TextUtils.isEmpty(stickerView.getStickerContent())) {
        mDone.setVisibility(View.VISIBLE);
      }
    }
  }

  //选中/反选贴纸
  @Subscribe
  public void handleRoomEvent(RoomEvent event) {
    // No threadMode is given, so EventBus runs this on the posting thread, unlike the MAIN
    // handlers in this class.
    switch (event.getName()) {
      case "room_sticker_clicked":
        //选中贴纸view
        RoomStickerView sticker = (RoomStickerView) event.getData();
        selectSticker(sticker);
        break;

      case "room_swipe_open":
        if(!immersive) {
          //半屏滑出弹幕
          setOtherStickersVisible(true, null);
        }
        break;

      case "room_swipe_close":
        if(!immersive) {
          //半屏滑入弹幕
          setOtherStickersVisible(false, null);
        }
        break;
    }
  }

  private void selectSticker(RoomStickerView sticker) {
    // While editing, a further selection is ignored, so the current sticker is not replaced.
    // Otherwise the other stickers are hidden, the chosen view moves into the panel in edit state
    // and the panel opens.
    if(mode == 3) {
      return;
    }

    setOtherStickersVisible(true, sticker);

    //编辑贴纸, 将贴纸挪回到贴纸层
    mode = 3;
    stickerView = sticker;
    stickerView.moveToLayer(stickerContainer, rootView);
    //编辑态
    stickerView.setEditState(false);
    //显示贴纸面板
    setStickerPanelVisible(false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleSocketEvent(SocketEvent event) {
    switch (event.getName()) {
      case "socket_room_sticker_add":
        //新增贴纸View
        addStickerView((RoomSticker) event.getData());
        break;
      case "socket_room_sticker_delete":
        removeStickerView((RoomSticker) event.getData());
        break;
      case "socket_room_sticker_status":
        //新增贴纸views
        List<RoomSticker> list = (List<RoomSticker>) event.getData();
        for(RoomSticker entity : list) {
          addStickerView(entity);
        }
        break;
    }
  }
  
  private synchronized void addStickerView(RoomSticker entity) {
    // In full-screen mode socket stickers are neither shown nor stored.
    if(immersive) {
      //全屏直播时, 不显示贴纸view
      return;
    }

    if(stickerViews == null) {
      stickerViews = new ArrayMap<>(10);
    }

    // A repeated ts replaces the view: two adds with ts 100 leave one view, because the old one is
    // taken off stickerContainer before put overwrites its key.
    if(stickerViews.containsKey(entity.getTs())) {
      //移除已有的view
      stickerContainer.removeView(stickerViews.get(entity.getTs()));
    }

    //新增
    RoomStickerView sticker = new RoomStickerView(contextRef.get());
    sticker.addStaticSticker(stickerContainer, entity);
    stickerViews.put(entity.getTs(), sticker);
  }

  private synchronized void removeStickerView(RoomSticker entity) {
    if(immersive) {
      return;
    }

    if(stickerViews == null) {
      return;
    }

    if(stickerViews.containsKey(entity.getTs())) {
      stickerContainer.removeView(stickerViews.get(entity.getTs()));
      stickerViews.remove(entity.getTs());
    }
  }

  @Override
  public void onTouchEnded(float rawX, float rawY) {
    if(stickerEntities == null || stickerEntities.size() == 0) {
      return;
    }
    if(mode != 3) {
      //当前不需要编辑贴纸
      return;
    }

    // Only locally committed stickers are hit-tested, against raw screen coordinates. The first
    // view in key order whose image contains the point is passed to selectSticker.
    for(RoomStickerView stickerView : stickerEntities.keySet()) {
      if(stickerView.isImageHit(rawX, rawY)) {
        //选中贴纸
        selectSticker(stickerView);
        return;
      }
    }
  }

  /**
   * 设置除当前贴纸view外, 其他所有view可见性
   * 影响接收到的贴纸 & 本地点击的贴纸
   */
  private void setOtherStickersVisible(boolean show, RoomStickerView theSticker) {
    // Full-screen mode walks the locally committed views, and half-screen mode walks the socket
    // views. show true sets each view to GONE and false sets it to VISIBLE, skipping theSticker;
    // with three views and theSticker among them, two change.
    if(immersive) {
      //全屏直播时, 不显示其他贴纸
      if(stickerEntities == null || stickerEntities.size() == 0) {
        return;
      }
      for(RoomStickerView view : stickerEntities.keySet()) {
        if(view == theSticker) {
          continue;
        }
        if(show) {
          view.setVisibility(View.GONE);
        }
        else {
          view.setVisibility(View.VISIBLE);
        }
      }
    }
    else {
      //半屏直播时, 可以显示其他贴纸
      if(stickerViews == null || stickerViews.size() == 0) {
        return;
      }
      for(Map.Entry<Long, RoomStickerView> entry : stickerViews.entrySet()) {
        if(entry.getValue() == theSticker) {
          continue;
        }
        if(show) {
          entry.getValue().setVisibility(View.GONE);
        }
        else {
          entry.getValue().setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  protected void applyLandscapeLayout() {}

  @Override
  public String getViewName() {
    return "RoomStickerComponent";
  }
}
