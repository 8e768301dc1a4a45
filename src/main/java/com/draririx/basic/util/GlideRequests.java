/*
 * Subclasses Glide's RequestManager so the as, load and download methods return GlideRequest
 * instead of RequestBuilder, and chained option calls keep that type. as() is where a GlideRequest
 * is constructed; the inherited methods build their requests through as(), which is why the
 * downcasts in the overrides hold. Options passed in are stored as GlideOptions by
 * setRequestOptions, and the two default-option setters return this same manager cast to
 * GlideRequests.
 */
package com.draririx.basic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * This Extension class is used to make Glide load image like that:
 *     <pre>glideRequests.load(url)
 *          .placeholder(R.drawable.place_holder)
 *          .into(imageView);</pre>
 * or
 *     <pre>glideRequests.load(url)
 *          .thumbnail(glideRequests.asDrawable().load(R.drawable.place_holder))
 *          .into(imageView);</pre>
 */
public class GlideRequests extends RequestManager {

    /**
     * Takes the same lifecycle and request tree as RequestManager, so requests started here are
     * paused, resumed and cleared with the owning lifecycle.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Uses the inherited glide and context fields, so each GlideRequest is bound to this
        // manager and the given resource class.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @NonNull
    @Override
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The superclass returns this, so the cast yields the same instance.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // Glide builds this through as(Bitmap.class) plus decode options, so the object is already
        // a GlideRequest; the raw cast only restores the generic type.
        return (GlideRequest) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // The load overloads start from asDrawable(), so each yields a GlideRequest<Drawable>
        // whose model is the given value; a null model is accepted here.
        return (GlideRequest) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest) super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        // The Integer is a drawable or raw resource id, as the annotations mark.
        return (GlideRequest) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Catch-all for model types that have no dedicated overload.
        return (GlideRequest) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> downloadOnly() {
        // Both download variants produce GlideRequest<File>, fetching the source into Glide's
        // cache rather than decoding an image.
        return (GlideRequest) super.downloadOnly();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest) super.download(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are not GlideOptions are copied into a fresh GlideOptions with apply, so
        // the stored options are always GlideOptions; an instance that already is one is stored as
        // given.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions((new GlideOptions()).apply(toSet));
        }

    }
}
