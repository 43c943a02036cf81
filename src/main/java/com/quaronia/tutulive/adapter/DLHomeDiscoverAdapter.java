/*
 * Feeds the home discover list. Each item reports a discover type from 0 to 7, getItemViewType
 * passes it through, and onCreateViewHolder builds the matching view, mostly in code rather than
 * from layouts. Types 0 and 4 are a spacer and a divider with nothing to bind. Types 1 and 5 fill
 * their tag list or anchor row once per item, guarded by the item's loaded flag. Types 2 and 3 are
 * rounded banner images, type 6 is a section title, and type 7 is a live card inflated from a
 * layout. Clicks on banners and live covers go to the inherited item listener with the holder's
 * current position.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.entity.DiscoverAnchorResult;
import com.quaronia.tutulive.dlnet.entity.DiscoverTagResult;
import com.quaronia.tutulive.dlnet.entity.HighlightResult;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.follow.DiscoverTypeProvider;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.LocationUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.AnchorRecommendView;
import com.quaronia.tutulive.widget.TagList;

public class DLHomeDiscoverAdapter extends BaseRecyclerAdapter<DiscoverTypeProvider> {

    /**
     * Horizontal inset for banner entries, also used as their corner radius.
     */
    private final int sideMargin;
    private final LocationUtil locationHelper;

    public DLHomeDiscoverAdapter(Context context) {
        super(context);

        // 8dp is converted to pixels once, so every banner created later shares the same inset and
        // rounding.
        int margin = ScreenUtils.dp2px(context, 8);
        sideMargin = margin;

        // Created once and shared by every live card this adapter binds.
        locationHelper = new LocationUtil(8, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                Space space = new Space(parent.getContext());
                // -1 is MATCH_PARENT, so the spacer spans the full width and is 17.5dp tall.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, (int) ScreenUtils.dp2pxFloat(parent.getContext(), 17.5f));
                space.setLayoutParams(params);
                return new PlainHolder(space);
            }
            case 1: {
                // The tag list starts empty; onBindViewHolder fills it.
                TagList hotTagList = new TagList(parent.getContext());
                return new PlainHolder(hotTagList);

            }
            case 2: {
                SimpleDraweeView entryDraweeView = new SimpleDraweeView(parent.getContext());

                // Full width, with the height taken from the discover_entry_height dimension.
                ViewGroup.MarginLayoutParams entryParams = new ViewGroup.MarginLayoutParams(-1, ViewUtils.getDimenPixelSize(parent.getContext(), R.dimen.discover_entry_height));

                entryParams.leftMargin = sideMargin;
                entryParams.rightMargin = sideMargin;
                // A 21.25dp bottom margin separates the banner from the next row, and the side
                // margins inset it by sideMargin on each side.
                entryParams.bottomMargin = (int) ScreenUtils.dp2pxFloat(parent.getContext(), 21.25f);
                entryDraweeView.setLayoutParams(entryParams);
                // FIT_XY stretches the image to fill the view without keeping its proportions. The
                // corners are then rounded with the same radius as the side margin.
                entryDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                entryDraweeView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(sideMargin));
                return new PlainHolder(entryDraweeView);
            }
            case 3: {
                // Built the same way as type 2, so both banner kinds share one bind branch in
                // onBindViewHolder.
                SimpleDraweeView editCardRecommendView = new SimpleDraweeView(parent.getContext());
                ViewGroup.MarginLayoutParams entryParams = new ViewGroup.MarginLayoutParams(-1, ViewUtils.getDimenPixelSize(parent.getContext(), R.dimen.discover_entry_height));

                entryParams.bottomMargin = (int) ScreenUtils.dp2pxFloat(parent.getContext(), 21.25f);
                entryParams.leftMargin = sideMargin;
                entryParams.rightMargin = sideMargin;
                editCardRecommendView.setLayoutParams(entryParams);
                editCardRecommendView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                editCardRecommendView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(sideMargin));
                return new PlainHolder(editCardRecommendView);
            }

            case 4: {
                View sloganDraweeView = new View(parent.getContext());
                sloganDraweeView.setBackgroundResource(R.color.colorPrimaryDark);
                // A full-width bar 1dp high, painted in colorPrimaryDark.
                sloganDraweeView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ScreenUtils.dp2px(parent.getContext(), 1)));
                return new PlainHolder(sloganDraweeView);
            }
            case 5: {
                AnchorRecommendView anchorRecommendView = new AnchorRecommendView(parent.getContext());
                // -2 is WRAP_CONTENT, so the row's height comes from its own content.
                anchorRecommendView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
                return new PlainHolder(anchorRecommendView);
            }

            case 6: {
                TextView title = new TextView(parent.getContext());
                // The title row has a fixed height from discover_title_new_height, vertically
                // centered white text and a left indent from its padding dimension.
                title.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ViewUtils.getDimenPixelSize(parent.getContext(), R.dimen.discover_title_new_height)));
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setPadding(ViewUtils.getDimenPixelSize(parent.getContext(), R.dimen.discover_title_new_padding_left), 0, 0, 0);
                TextViewUtil.setTextColorRes(title, R.color.color_ffffff);
                title.setTextSize(13);
                return new PlainHolder(title);
            }
            case 7: {
                // Only the live card uses a layout. attachToRoot is false because RecyclerView
                // adds the view to the parent itself.
                return new LiveViewHolder(inflater.inflate(R.layout.view_discover_live_item, parent, false));
            }
            default:
                break;
        }
        // A view type outside 0 to 7 reaches this line and gets null.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to type 1 when the list is null, empty, or holds null at this position.
        if (items == null || items.size() == 0 || items.get(position) == null) {
            return 1;
        }
        return items.get(position).getDiscoverType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound while the list is empty. A null entry is skipped the same way, so the
        // holder keeps the view as it was created.
        if (ListUtils.sizeOf(items) == 0) {
            return;
        }
        DiscoverTypeProvider item = items.get(position);
        if (item == null) {
            return;
        }
        switch (item.getDiscoverType()) {
            case 1: {
                DiscoverTagResult tagResult = (DiscoverTagResult) item;
                // The loaded flag lives on the item, not the holder. The tag list is therefore
                // filled once per item object, and later binds of that item leave the view alone.
                if (!tagResult.isLoaded()) {
                    ((TagList) ((PlainHolder) holder).itemView).setList(tagResult.getContent());
                    tagResult.setLoaded(true);
                }
                break;
            }
            case 2:
            case 3: {
                HighlightResult result = (HighlightResult) item;
                String imageUrl = result.getCover();
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ((PlainHolder) holder).itemView;
                // The listener reads the holder's adapter position at click time instead of
                // capturing position. If rows shift after binding, the click still reports the
                // holder's current place. Each bind replaces the previous listener.
                simpleDraweeView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                });
                // Both banner types load their cover URL through the same aspect-ratio-aware call.
                DLImageLoader.loadWithAspectRatio(simpleDraweeView, imageUrl);
                break;
            }
            case 5: {
                DiscoverAnchorResult result = (DiscoverAnchorResult) item;
                // Uses the same fill-once rule as the tag list, keyed on the anchor result's own
                // loaded flag.
                if (!result.isLoaded()) {
                    ((AnchorRecommendView) ((PlainHolder) holder).itemView).setList(result.getContent());
                    result.setLoaded(true);
                }
                break;
            }
            case 6: {
                TextView titleView = (TextView) ((PlainHolder) holder).itemView;
                // The title always shows the latest string resource, whatever the item holds.
                TextViewUtil.setTextFromRes(titleView, R.string.latest);
                break;
            }
            case 7: {
                LiveResult entry = (LiveResult) item;
                LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
                String covertUrl;
                // TextUtils.isEmpty treats null and empty the same, so either case makes the cover
                // fall back to the host avatar.
                if (!TextUtils.isEmpty(entry.getLivesnapshot())) {
                    covertUrl = entry.getLivesnapshot();
                } else {
                    covertUrl = entry.getHostavatar();
                }

                liveViewHolder.mCover.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                });
                // Rounded with the radius the holder computed once in its constructor.
                DLImageLoader.loadRounded(liveViewHolder.mCover, covertUrl, liveViewHolder.coverRadius);
                TextViewUtil.setTextOrEmpty(liveViewHolder.mName, entry.getHostname());
                // Only a show_geo value of exactly 1 resolves coordinates through the shared
                // location helper, keyed by the login id. Any other value shows the in_space
                // string.
                if (entry.getShow_geo() == 1) {
                    locationHelper.showLocation(entry.getLatitude(), entry.getLongitude(), entry.getLoginid(), liveViewHolder.mLocation);
                } else {
                    TextViewUtil.setTextFromRes(liveViewHolder.mLocation, R.string.in_space);
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Holder for every type built in code. Binding reaches its view through itemView, with a cast
     * chosen per type.
     */
    static class PlainHolder extends RecyclerView.ViewHolder {
        PlainHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 7. ButterKnife.bind fills its three annotated fields through the matching
     * ViewBinding class.
     */
    static class LiveViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.discover_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.discover_username)
        TextView mName;
        @BindView(R.id.discover_location)
        TextView mLocation;

        final int coverRadius;

        LiveViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Computes the 8dp rounding radius in pixels once per holder and reuses it on every
            // bind.
            coverRadius = ScreenUtils.dp2px(itemView.getContext(), 8);
        }
    }
}
