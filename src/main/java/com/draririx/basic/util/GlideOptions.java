package com.draririx.basic.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests keeps, in the shape Glide's annotation processor writes for
 * this package (no generated option methods are called).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
