package com.melravik.app.musicdownloader.util

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RetryPolicy

/**
 * With a backoff multiplier of 1, the retry's timeout doubles the first: 15 s, then 30 s.
 */
object Constants {
    /**
     * Browser user agents; each request picks one at random.
     */
    val AGENTS = listOf(
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0",
        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
    )

    /**
     * A new policy for each request, since a policy counts its own retries: 15 s timeout, one
     * retry.
     */
    val retryPolicy: RetryPolicy
        get() = DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
}
