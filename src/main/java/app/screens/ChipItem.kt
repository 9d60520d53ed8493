/*
 * Shows one filter chip per list position in a lazy list, marked selected when the shared
 * selectedItem value equals that position's string. A null selection leaves every chip unselected.
 */
package app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.theme.AppColors
import app.ui.theme.orangeColor

class ChipItem(
        private val items: List<String>,
        private val selectedItem: MutableState<String?>
) {
            @Composable
                fun Item(scope: LazyItemScope, index: Int) {
                    val item = items[index]
                    // Selection is plain string equality, so if the list holds the same string
                    // twice, both chips show as selected together.
                    val selected = selectedItem.value == item
                    FilterChip(
                            selected = selected,
                            onClick = SetValueAction(selectedItem, item),
                            label = { ChipLabel(item) },
                            colors =
                                    FilterChipDefaults.filterChipColors(
                                            selectedContainerColor = orangeColor,
                                            selectedLabelColor = AppColors.accent
                                    )
                    )
                }
    }
