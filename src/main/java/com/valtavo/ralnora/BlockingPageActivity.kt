/*
 * Reads the three extras written by the companion's intent() builder and passes them to the themed
 * blocking page, which becomes the whole screen. A missing extra becomes an empty string, so the
 * page still renders. intent() adds FLAG_ACTIVITY_NEW_TASK because Android requires it to start an
 * activity from a non-activity context such as a service.
 */
package com.valtavo.ralnora

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.BlockingPageThemedContent

/**
 * Shown when a domain was blocked: the blocked URL, its category key (e.g. "family_mode") and the
 * label shown with it.
 */
class BlockingPageActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val blockedUrl = intent.getStringExtra(EXTRA_BLOCKED_URL) ?: ""
        val category = intent.getStringExtra(EXTRA_CATEGORY) ?: ""
        val label = intent.getStringExtra(EXTRA_LABEL) ?: ""
        setContent {
            // BlockingPageThemedContent is called as a composable lambda that takes the current
            // composer and a changed-flags value of 0.
            @Suppress("UNCHECKED_CAST")
            (BlockingPageThemedContent(blockedUrl, category, label, this) as Function2<Composer, Int, Any?>).invoke(currentComposer, 0)
        }
    }

    companion object {
        const val stabilityParams = 0
        const val EXTRA_BLOCKED_URL = "blocked_url"
        const val EXTRA_CATEGORY = "category"
        const val EXTRA_LABEL = "label"

        /**
         * The extra keys used here are the ones onCreate reads back, so both sides must change
         * together.
         */
        @JvmStatic
        fun intent(context: Context, blockedUrl: String, category: String, label: String): Intent =
            Intent(context, BlockingPageActivity::class.java)
                .putExtra(EXTRA_BLOCKED_URL, blockedUrl)
                .putExtra(EXTRA_CATEGORY, category)
                .putExtra(EXTRA_LABEL, label)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
