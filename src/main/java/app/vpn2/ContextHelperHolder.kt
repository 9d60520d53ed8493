package app.vpn2

import android.content.Context
import app.common.ContextHelper

/**
 * Holds a helper created for the given context.
 */
class ContextHelperHolder(context: Context) {
    /**
     * Built once for each holder, which keeps no reference to the context itself.
     */
    val helper: ContextHelper = ContextHelper(context, 2)
}
