package com.lorvazo.core.tool;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests stores as its defaults; it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
