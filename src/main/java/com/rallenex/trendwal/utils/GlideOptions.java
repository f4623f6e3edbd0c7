package com.rallenex.trendwal.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests stores: plain RequestOptions under the app's own type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
