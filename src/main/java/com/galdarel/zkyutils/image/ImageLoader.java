/*
 * Static helpers that load an image URI string into a Fresco SimpleDraweeView. The view is loaded
 * either directly or with a placeholder and a fixed aspect ratio.
 */
package com.galdarel.zkyutils.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galdarel.zkyutils.R;

public class ImageLoader {

    public static void load(Context context, SimpleDraweeView draweeView, String path) {
        draweeView.setImageURI(Uri.parse(path));
    }
    public static void loadWithAspectRatio(Context context, SimpleDraweeView draweeView, String path, float aspectRatio) {
        // Uses the library's default placeholder drawable.
        loadWithPlaceholder(context, draweeView, path, R.drawable.default_placeholder, aspectRatio);
    }

    public static void loadWithPlaceholder(Context context, SimpleDraweeView draweeView, String path, int placeholderResId, float aspectRatio) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        // A resource id of zero or below means no placeholder; any placeholder is stretched with
        // FIT_XY to fill the view.
        if (placeholderResId > 0) {
            builder.setPlaceholderImage(context.getResources().getDrawable(placeholderResId), ScalingUtils.ScaleType.FIT_XY);
        }
        GenericDraweeHierarchy hierarchy = builder.build();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
                .build();

        // Passing the view's old controller lets Fresco reuse it rather than allocate a new one.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();

        // A ratio of zero or below leaves the view's ratio as it is. Otherwise the ratio is width
        // over height, so 1.5 makes a 300 px wide view 200 px tall.
        if (aspectRatio > 0) {
            draweeView.setAspectRatio(aspectRatio);
        }
        // The hierarchy is replaced on each call, so the chosen placeholder takes effect.
        draweeView.setHierarchy(hierarchy);
        draweeView.setController(controller);
    }
}
