/*
 * Renders a chat list of IM messages in three row kinds chosen by message type. Type 8 gets a
 * share row, type 10 gets an emoticon row with a level label and a locally stored image, and every
 * other type gets a text row whose styled text depends on the type. A recycled row is reused only
 * when its tag holds the holder class of the needed kind; otherwise a fresh layout is inflated.
 * Clickable spans in ordinary chat messages pass the message stored as the TextView's tag to an
 * OnChatItemListener.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.entity.IM;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.EmoticonMgr;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;

public class ChatListAdapter extends BaseListAdapter<IM> {
    /**
     * May stay null, in which case both spans ignore clicks.
     */
    private OnChatItemListener listener;
    public void setListener(OnChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * One instance is shared by every row. It finds its message through the clicked view's tag and
     * turns off the default link underline.
     */
    private ClickableSpan clickSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (view.getTag() != null) {
                    listener.onItemClick2((IM) view.getTag());
                }
            }
        }
    };

    /**
     * Fires on a plain click like any ClickableSpan and passes the tagged message to
     * onItemLongClick. Which text range gets this span is decided by buildChatMessage.
     */
    private ClickableSpan longClickSpan = new ClickableSpan() {

        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (view.getTag() != null) {
                    listener.onItemLongClick((IM) view.getTag());
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    public ChatListAdapter(ArrayList<IM> list, Context context) {
        super(list, context);
    }



    /**
     * When items is null, nothing happens, not even a refresh.
     */
    public void clearItems(){
        if(items!=null){
            items.clear();
        notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IM im = items.get(position);
        // 0 is a text row, 1 a share row and 2 an emoticon row, as getItemViewType maps them.
        int type = getItemViewType(position);
        ChatViewHolder cHolder;
        ShareViewHolder shareH;
        EmoticonViewHolder emHolder;

        if (type == 0) {
            // The instanceof check stops a recycled row of another kind from being cast to
            // ChatViewHolder.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ChatViewHolder) {
                cHolder = (ChatViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_view, parent, false);
                cHolder = new ChatViewHolder(convertView);
                convertView.setTag(cHolder);
            }
            // Reset on every bind because a recycled TextView may still carry link handling from
            // an earlier type 0 message.
            cHolder.mChatContent.setMovementMethod(null);
            // Reapplied each time because type 1 rows clear the shadow.
            TextViewUtil.applyShadow(cHolder.mChatContent);
            if (im.getType() == 0) {
                SpannableString spannable = TextViewUtil.buildChatMessage(im.getLevel(), im.getLoginname(), im.getContent(),clickSpan,longClickSpan);
                // Only type 0 rows set this tag, which the shared click spans read.
                cHolder.mChatContent.setTag(im);
                // Spans become clickable only for messages from other users. The signed-in user's
                // own messages keep the null movement method, so their spans do not respond.
                if(!AccountManager.getInstance().getUserInfo().getLoginId().equals(im.getLoginid())) {
                    cHolder.mChatContent.setMovementMethod(LinkMovementMethod.getInstance());
                }

                TextViewUtil.setSpannableText(spannable, cHolder.mChatContent);


            } else if (im.getType() == 9) {
                SpannableString familyContent = TextViewUtil.buildChatMessageSimple(im.getLevel(), im.getLoginname(), im.getContent());
                TextViewUtil.setSpannableText(familyContent, cHolder.mChatContent);
            } else if (im.getType() == 1) {
                cHolder.mChatContent.setBackgroundDrawable(null);
                SpannableString spannable = TextViewUtil.buildSysNotify(im.getContent());
                TextViewUtil.clearShadow(cHolder.mChatContent);
                TextViewUtil.setSpannableText(spannable, cHolder.mChatContent);
            } else if (im.getType() == 2) {
                SpannableString sysContent = TextViewUtil.buildChatMessageSimple(im.getLevel(), im.getLoginname(), im.getContent());
                TextViewUtil.setSpannableText(sysContent, cHolder.mChatContent);
            } else if (im.getType() == 3 || im.getType() == 6 || im.getType() == 7) {
                String message = null;
                if (im.getType() == 3) {
                    message = TextViewUtil.followBroadcasterText;
                } else if (im.getType() == 6) {
                    message = TextViewUtil.zanBroadcasterText;
                } else {
                    message = TextViewUtil.shareBroadcasterText;
                }
                SpannableString spannable = TextViewUtil.buildChatMessageSimple(im.getLevel(), im.getLoginname(), message);
                TextViewUtil.setSpannableText(spannable, cHolder.mChatContent);
            } else if (im.getType() == 4) {
                cHolder.mChatContent.setBackgroundDrawable(null);
                SpannableString hint = TextViewUtil.buildMuteNotify(im.getContent());
                TextViewUtil.setSpannableText(hint, cHolder.mChatContent);
            } else if (im.getType() == 5) {
                SpannableString nickSpannable = TextViewUtil.buildChatMessageSimple(im.getLevel(), im.getLoginname(), im.getContent());
                TextViewUtil.setSpannableText(nickSpannable, cHolder.mChatContent);
            }

        } else if (type == 2) {
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof EmoticonViewHolder) {
                emHolder = (EmoticonViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_chat_emoticon_item, parent, false);
                emHolder = new EmoticonViewHolder(convertView);
                convertView.setTag(emHolder);
            }
            SpannableString sysContent = TextViewUtil.buildLevelMessage(im.getLevel(),
                    context.getResources().getString(R.string.vj));
            TextViewUtil.applyShadow(emHolder.mChatContent);
            TextViewUtil.setSpannableText(sysContent, emHolder.mChatContent);
            // Lookup errors are logged and the row keeps its label. No image is loaded when no
            // Download matches the emoticon id.
            try {
                String emoticonId = im.getEmoticonid();
                Download d = EmoticonMgr.getInstance().findEmoticon(emoticonId);
                if (d != null) {
                    String uri = EmoticonMgr.getInstance().getEmoticonPath(d.getUrl());
                    DLImageLoader.loadLocalFile(emHolder.mEmoticon, uri);
                }
            } catch (Exception e) {
                Logger.error("ChatListAdapter", e.getLocalizedMessage());
            }

        } else {
            // The share row is only inflated or reused; no message data is bound to it.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ShareViewHolder) {
                shareH = (ShareViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_share_view, parent, false);
                shareH = new ShareViewHolder(convertView);
                convertView.setTag(shareH);
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        IM im = items.get(position);
        if (im.getType() == 8) {
            return 1;
        }
        if (im.getType() == 10) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns, and the list keeps a separate pool of
        // recycled rows for each.
        return 3;
    }

    static class ShareViewHolder {
        @BindView(R.id.share_text)
        TextView mShareText;

        public ShareViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    static class ChatViewHolder {
        @BindView(R.id.chat_content)
        TextView mChatContent;

        public ChatViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    static class EmoticonViewHolder {
        @BindView(R.id.chat_content)
        TextView mChatContent;
        @BindView(R.id.chat_emoticon)
        SimpleDraweeView mEmoticon;

        public EmoticonViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Receives the message behind a chat span when it is clicked.
     */
    public interface OnChatItemListener {
        public void onItemClick2(IM im2);
        public void onItemLongClick(IM im2);
    }
}
