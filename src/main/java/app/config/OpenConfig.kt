/*
 * Bundles the context, nullable name, SQLite open-helper callback and the data-loss and migration
 * flags.
 */
package app.config

import androidx.sqlite.db.SupportSQLiteOpenHelper
import android.content.Context

internal class OpenConfig(
    val context: Context,
    val name: String?,
    val callback: SupportSQLiteOpenHelper.Callback,
    val allowDataLoss: Boolean,
    val allowMigration: Boolean
)
