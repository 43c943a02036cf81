/*
 * Wraps Fresco to load remote, resource and local images into SimpleDraweeView widgets, configure
 * its disk cache, and look up cached files. initCache must run before the rest, since every load
 * goes through Fresco's global pipeline. Most loaders first pass the URL through buildUrl, which
 * appends a size query only to URLs containing the image CDN host. They then set placeholders and
 * rounding on the view's hierarchy before handing off to loadInternal or building a controller
 * directly. ImageOption constants carry the target sizes and are shared, mutable state that
 * loadCustomSize writes into.
 */
package com.quaronia.tutulive.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.util.BlurPostProcessor;

import java.io.File;

public class DLImageLoader {
    /**
     * Each constant carries a target pixel size, used for the CDN query in buildUrl and as
     * client-side ResizeOptions in loadInternal.
     */
    public enum ImageOption {
        //广告图, 尺寸宽windows: 750 × 高windows: 210
        IMG_AD("ad", 750, 210),
        IMG_AVATAR("avatar", 120, 120),
        /**
         * 礼物
         */
        IMG_GIFT("gift", 160, 160),
        //最近在用的
        IMG_LATEST("latest", 360, 360),
        //模糊
        IMG_BLUR("blur", 500, 500),
        //动画
        IMG_ANIMATE("animation", 800, 800),
        //自定义宽和高
        IMG_CUSTOM("custom", 0, 0);

        private String description;
        /**
         * width and height are non-final and have setters, so a change made through one caller is
         * seen by every later user of the same constant.
         */
        private int width;
        private int height;

        ImageOption(String description, int width, int height) {
            this.description = description;
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * 初始化
     */
    public static void initCache(Context cxt) {
        //初始化参数,启用磁盘缓存
        int MAX_DISK_CACHE_SIZE = 20 * ByteConstants.MB;
        // 20 * ByteConstants.MB is 20 × 1,048,576 = 20,971,520 bytes; the cache lives in an
        // "image" subfolder of the CACHE_IMG work directory.
        DiskCacheConfig config = DiskCacheConfig.newBuilder(cxt)
                .setBaseDirectoryName("image")
                .setBaseDirectoryPath(new File(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_IMG)))
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        // Downsampling lets ResizeOptions shrink images of any format while decoding, not only
        // JPEGs.
        Fresco.initialize(cxt, ImagePipelineConfig.newBuilder(cxt)
                .setMainDiskCacheConfig(config)
                .setDownsampleEnabled(true)
                .build());
    }


    /**
     * 加载直播封面
     */
    public static void loadLiveCover(SimpleDraweeView imgView, String url) {
        // With a null option buildUrl returns the URL unchanged and loadWithOption applies no
        // resize, so live, video and round covers load without a size hint.
        String newUrl = buildUrl(url, null);
        imgView.getHierarchy().setPlaceholderImage(R.drawable.changeable_default_live_cover);
        loadWithOption(imgView, newUrl, null);
    }

    public static void loadVideoCover(SimpleDraweeView imgView, String url) {
        String newUrl = buildUrl(url, null);
        imgView.getHierarchy().setPlaceholderImage(R.drawable.changeable_default_video_cover);
        loadWithOption(imgView, newUrl, null);
    }

    /**
     * 加载圆形图标
     */
    public static void loadRoundCover(SimpleDraweeView imgView, String url) {
        String newUrl = buildUrl(url, null);
        imgView.getHierarchy().setPlaceholderImage(R.drawable.changeable_default_round_cover);
        loadWithOption(imgView, newUrl, null);
    }

    /**
     * 加载自定义尺寸图片
     */
    public static void loadCustomSize(SimpleDraweeView imgView, String url, int width, int height) {
        // IMG_CUSTOM is a single shared constant, so the width and height written here stay on it
        // until the next call.
        ImageOption option = ImageOption.IMG_CUSTOM;
        option.setWidth(width);
        option.setHeight(height);
        String newUrl = buildUrl(url, option);
        //注意记得设置好默认图片
        imgView.getHierarchy().setPlaceholderImage(R.drawable.changeable_default_video_cover);
        loadWithOption(imgView, newUrl, option);
    }

    /**
     * 加载固定大小的图片
     */
    public static void loadRounded(SimpleDraweeView imgView, String url, float rounded) {
        // IMG_LATEST adds a 360 × 360 size, either in the CDN query for CDN URLs or as
        // ResizeOptions for other URLs.
        String newUrl = buildUrl(url, ImageOption.IMG_LATEST);
        GenericDraweeHierarchy hierarchy = imgView.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.fixed_default_cover);
        hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(rounded));
        loadWithOption(imgView, newUrl, ImageOption.IMG_LATEST);
    }

    /**
     * 核心加载逻辑
     */
    private static void loadWithOption(SimpleDraweeView imgView, String url, ImageOption option) {
        // Callers of this path get no blur; loadAvatarWithCorners is the only shown caller that
        // reaches loadInternal with a caller-chosen canBlur.
        loadInternal(imgView, url, option, false);
    }

    private static void loadInternal(SimpleDraweeView imgView, String url, ImageOption option, boolean canBlur) {
        // Returns without changing the controller, so the view keeps whatever image or placeholder
        // it already shows.
        if (url == null) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // For CDN URLs the size is left to the query from buildUrl, so client-side resizing is
        // applied only to other URLs and only when an option is given.
        if (!isCdnUrl(url) && option != null) {
            ResizeOptions resizeOptions = new ResizeOptions(option.getWidth(), option.getHeight());
            builder.setResizeOptions(resizeOptions);
        }

        // The postprocessor runs on the decoded bitmap before it is shown.
        if (canBlur) {
            BlurPostProcessor processor = new BlurPostProcessor(5.0F);
            builder.setPostprocessor(processor);
        }
        // With progressive rendering off the image appears only once fully downloaded; decoding
        // all frames prepares every frame of an animated image up front.
        ImageRequest request = builder.setProgressiveRenderingEnabled(false)
                .setImageDecodeOptions(new ImageDecodeOptionsBuilder().setDecodeAllFrames(true).build())
                .build();
        // Passing the old controller lets Fresco reuse it rather than allocate a new one; the
        // casts restore the concrete builder type lost by the generic setters.
        PipelineDraweeControllerBuilder controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request))
                .setOldController(imgView.getController()));
        imgView.setController(controller.build());
    }

    public static void loadGift(SimpleDraweeView imgView, String url) {
        // Unlike most loaders this one also guards a null view, and its empty check covers both
        // null and "" URLs.
        if (TextUtils.isEmpty(url) || imgView == null) {
            return;
        }
        String newUrl = buildUrl(url, ImageOption.IMG_GIFT);
        // startsWith("http") also matches https URLs; a "res" prefix is parsed as a resource URI,
        // and anything else is taken as a local path, e.g. "/data/g.png" becomes a file URI.
        if (newUrl.startsWith("http") || newUrl.startsWith("https")) {
            imgView.setImageURI(newUrl);
        } else if (newUrl.startsWith("res")) {
            imgView.setImageURI(Uri.parse(newUrl));
        } else {
            imgView.setImageURI(Uri.fromFile(new File(newUrl)));
        }
    }

    /**
     * 根据参数加载图片
     */
    public static void setImageWithOption(SimpleDraweeView imgView, String url, ImageOption option) {
        // buildUrl returns null only for a null URL; an empty URL passes through here and reaches
        // the last branch.
        String newUrl = buildUrl(url, option);
        if (newUrl == null) {
            return;
        }
        if (newUrl.startsWith("http") || newUrl.startsWith("https")) {
            imgView.setImageURI(newUrl);
        } else if (newUrl.startsWith("res")) {
            imgView.setImageURI(Uri.parse(newUrl));
        } else {
            // Any other scheme, a plain path or an empty URL clears the view instead of loading
            // it.
            imgView.setImageURI((Uri) null);
        }
    }

    /**
     * 加载本地文件
     */
    public static void loadLocalFile(SimpleDraweeView imgView, String path) {
        if (path == null) {
            return;
        }
        // Loads straight from disk with no buildUrl, placeholder or resize.
        imgView.setImageURI(Uri.fromFile(new File(path)));
    }

    /**
     * 加载视频封面
     */
    public static void loadVideoCoverSafe(SimpleDraweeView imgView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL skips buildUrl here, so a CDN URL is requested without a size query and, with a
        // null option, without resizing.
        imgView.getHierarchy().setPlaceholderImage(R.drawable.changeable_default_video_cover);
        loadWithOption(imgView, url, null);
    }

    /**
     * 加载默认头像
     */
    public static void loadDefaultAvatar(SimpleDraweeView imgView, String url) {
        // Circle crop with the avatar placeholder and no border.
        loadAvatarCircle(imgView, url, false);
    }

    /**
     * 加载各种圆角
     */
    public static void loadAvatarWithCorners(SimpleDraweeView imgView, String url, float topLeft, float topRight, float bottomRight, float bottomLeft, boolean canBlur, boolean isRectPlaceHolder) {
        String newUrl = buildUrl(url, ImageOption.IMG_AVATAR);
        GenericDraweeHierarchy hierarchy = imgView.getHierarchy();
        if (isRectPlaceHolder) {
            hierarchy.setPlaceholderImage(R.drawable.icon_rect_placeholder);
        } else {
            hierarchy.setPlaceholderImage(R.drawable.default_avatar_placeholder);
        }
        // Radii are in pixels and go clockwise from top-left.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        roundingParams.setBorderColor(imgView.getContext().getResources().getColor(R.color.color_primary_app));
        roundingParams.setBorderWidth(imgView.getContext().getResources().getDimensionPixelSize(R.dimen.hot_user_icon_border));
        // The black colour resource is drawn behind the placeholder and image layers.
        hierarchy.setBackgroundImage(imgView.getContext().getResources().getDrawable(R.color.color_000000));
        hierarchy.setRoundingParams(roundingParams);
        // Passing canBlur through is what lets callers of this method request a blurred avatar.
        loadInternal(imgView, newUrl, ImageOption.IMG_AVATAR, canBlur);
    }

    /**
     * 加载圆形头像, 可带边框
     */
    public static void loadAvatarCircle(SimpleDraweeView imgView, String url, boolean hasBorder) {
        String newUrl = buildUrl(url, ImageOption.IMG_AVATAR);
        GenericDraweeHierarchy hierarchy = imgView.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.default_avatar_placeholder);
        RoundingParams roundingParams = RoundingParams.asCircle();
        // Without a border the circle keeps Fresco's default border width of zero.
        if (hasBorder == true) {
            roundingParams.setBorderColor(imgView.getContext().getResources().getColor(R.color.color_cc1177));
            roundingParams.setBorderWidth(imgView.getContext().getResources().getDimensionPixelSize(R.dimen.hot_user_icon_border));
        }
        hierarchy.setBackgroundImage(imgView.getContext().getResources().getDrawable(R.color.color_646464));
        hierarchy.setRoundingParams(roundingParams);
        loadWithOption(imgView, newUrl, ImageOption.IMG_AVATAR);
    }

    // 加载圆角边框头像
    public static void loadAvatarWithBorderColor(SimpleDraweeView imgView, String url, int colorRes) {
        // colorRes is a resource id resolved to a colour value here; loadAvatarColored expects a
        // resolved colour and a border width in pixels.
        loadAvatarColored(imgView, url, imgView.getContext().getResources().getColor(colorRes),
                imgView.getContext().getResources().getDimensionPixelSize(R.dimen.hot_user_icon_border));
    }

    // 加载特定边框的头像, 直接传color
    public static void loadAvatarColored(SimpleDraweeView imgView, String url, int color, int border) {
        String newUrl = buildUrl(url, ImageOption.IMG_AVATAR);
        GenericDraweeHierarchy hierarchy = imgView.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.default_avatar_placeholder);
        RoundingParams roundingParams = RoundingParams.asCircle();
        roundingParams.setBorderColor(color);
        roundingParams.setBorderWidth(border);
        hierarchy.setRoundingParams(roundingParams);
        loadWithOption(imgView, newUrl, ImageOption.IMG_AVATAR);
    }

    //加载房间封面图
    public static void loadRoomCover(SimpleDraweeView imgView, String url) {
        // Room covers pass 5.0F as the round value and no listener.
        loadRoundedWithListener(imgView, url, R.drawable.room_cover, 5.0F, null);
    }

    /**
     * 加载圆角图
     */
    public static void loadRoundedWithListener(SimpleDraweeView position, String url, int placeHolder, float round, ControllerListener<ImageInfo> listener) {
        if (position == null || url == null) {
            return;
        }
        String newUrl = buildUrl(url, null);
        // A placeHolder of 0 keeps whatever placeholder the hierarchy already has.
        if (placeHolder != 0) {
            position.getHierarchy().setPlaceholderImage(placeHolder);
        }
        // The round argument goes to BlurPostProcessor; this path sets no RoundingParams on the
        // hierarchy and no resize.
        BlurPostProcessor processor = new BlurPostProcessor(round);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(newUrl))
                .setPostprocessor(processor)
                .build();
        // The listener may be null, as loadRoomCover passes it.
        PipelineDraweeControllerBuilder controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request))
                .setOldController(position.getController()))
                .setControllerListener(listener));

        position.setController(controller.build());
    }

    /**
     * 加载图片，图片高宽比和view高宽比一致
     */
    public static void loadWithAspectRatio(SimpleDraweeView imgView, String url) {
        // The listener is bound to this view, so the view's aspect ratio follows the loaded image.
        loadWithListener(imgView, url, createAspectRatioListener(imgView));
    }

    /**
     * 加载图片
     */
    public static void loadWithListener(SimpleDraweeView position, String url, ControllerListener<ImageInfo> listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String newUrl = buildUrl(url, null);
        // Loads through here show the video-cover placeholder, overwriting any the caller set.
        position.getHierarchy().setPlaceholderImage(R.drawable.changeable_default_video_cover);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(newUrl))
                .build();
        PipelineDraweeControllerBuilder controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request))
                .setOldController(position.getController()))
                .setControllerListener(listener));

        position.setController(controller.build());
    }

    /**
     * 加载Uri
     */
    public static void loadUri(SimpleDraweeView position, Uri uri) {
        // Animations start as soon as they are ready; unlike the other loaders there is no
        // old-controller reuse, null check or placeholder.
        PipelineDraweeControllerBuilder controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setUri(uri).setAutoPlayAnimations(true));
        position.setController(controller.build());
    }

    /**
     * 停止动画
     */
    public static void stopAnimation(SimpleDraweeView viewHolder) {
        // Exceptions from the controller or animatable are logged with their message and not
        // rethrown.
        try {
            if (viewHolder == null) {
                return;
            }
            if (viewHolder.getController() == null) {
                return;
            }
            // Only controllers holding an animated image return a non-null Animatable; still
            // images end here.
            Animatable ani = viewHolder.getController().getAnimatable();
            if (ani == null) {
                return;
            }
            ani.stop();
        } catch (Exception e) {
            Logger.error("DLImageLoader", e.getMessage());
        }
    }

    /**
     * 获取Fresco缓存图片
     */
    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File localFile = null;
        // The key comes from the URL exactly as given, so an image fetched through buildUrl with
        // an added size query is found only if that same modified URL is passed.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null);
        if (cacheKey != null) {
            BinaryResource resource = null;
            // Fresco keeps a main and a small-image disk cache, and the main one is checked first;
            // ImagePipelineFactory.getInstance fails if Fresco has not been initialized.
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
            }

            if (resource != null) {
                // The cast relies on disk cache resources being file-backed; a miss in both caches
                // returns null.
                localFile = ((FileBinaryResource) resource).getFile();
            }
        }

        return localFile;
    }

    /**
     * 构建url
     */
    public static String buildUrl(String url, ImageOption option) {
        // A null or empty URL, or a null option, returns the input unchanged.
        if (TextUtils.isEmpty(url) || option == null) {
            return url;
        }
        String newUrl = url;
        // Only URLs containing the CDN host get a query; e.g. with IMG_GIFT a bare CDN URL becomes
        // url + "?imageView2/1/w/160/h/160".
        if (url.contains("img.cdn.example")) {
            // The query is skipped only when both "/w" and "/h" already appear in the URL; missing
            // either one appends it.
            if (!url.contains("/w") || !url.contains("/h")) {
                newUrl = String.format("%s?imageView2/1/w/%d/h/%d", url, option.getWidth(), option.getHeight());
            }
        }
        return newUrl;
    }

    private static boolean isCdnUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("img.cdn.example");
    }

    private static ControllerListener<ImageInfo> createAspectRatioListener(final SimpleDraweeView view) {
        // Fresco calls these back on the UI side of the load: the final image sets the aspect
        // ratio, while intermediate images and failures are only logged.
        return new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                updateAspectRatio(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                logIntermediateImage(id, (ImageInfo) imageInfo);
            }

            public void updateAspectRatio(String id, ImageInfo imageInfo, Animatable anim) {
                // A null info leaves the ratio unchanged.
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                // The ratio is width over height, e.g. 800 × 400 gives 2.0; a zero height gives
                // Infinity or NaN from float division rather than an exception.
                view.setAspectRatio((float) width / height);
            }

            public void logIntermediateImage(String id, ImageInfo imageInfo) {
                Logger.debug("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Failures are only printed, and the aspect ratio is left as it was.
                throwable.printStackTrace();
            }
        };
    }
}
