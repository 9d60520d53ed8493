package app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the settings screens, each built once when the class loads. The
 * wrapped pieces capture nothing, so one instance serves every use.
 */
object SettingsComposables {
    @JvmField val composableLambda1: @Composable LazyItemScope.() -> Unit = { SettingsDividerItem2().run { invoke() } }
    @JvmField val composableLambda2: @Composable LazyItemScope.() -> Unit = DividerLambda
    @JvmField val composableLambda3: @Composable LazyItemScope.() -> Unit = { SettingsDividerItem() }
    @JvmField val composableLambda4: @Composable () -> Unit = { CopyIconContent.instance() }
    @JvmField val composableLambda5: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit = CopiedTextLambda
    @JvmField val composableLambda6: @Composable LazyItemScope.() -> Unit = { SpacerItemLambda() }
    @JvmField val composableLambda7: @Composable LazyItemScope.() -> Unit = { SettingsSpacer(this) }
    @JvmField val composableLambda8: @Composable LazyItemScope.() -> Unit = { SpacerItem2(this) }
    @JvmField val composableLambda9: @Composable LazyItemScope.() -> Unit = { SpacerItemLambda() }
    @JvmField val composableLambda10: @Composable LazyItemScope.() -> Unit = SpacerLambda
}
