package com.ralrotro.silent.lite;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options whose chained calls (placeholder, fallback, error, ...) return
 * ImageRequestOptions; Glide's RequestBuilder.apply takes them as any BaseRequestOptions.
 */
public class ImageRequestOptions extends BaseRequestOptions<ImageRequestOptions> {
}
