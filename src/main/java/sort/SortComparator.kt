package sort

import android.view.View
import androidx.core.view.ViewCompat
import app.vpn.Server
import java.io.File
import java.util.Locale

/**
 * kind selects both the element type and the sort key. Each branch casts both arguments, so a list
 * may hold only the type its kind expects.
 */
class SortComparator(private val kind: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int = when (kind) {
        // 0 -> (o1 as SpeedPayload).order - (o2 as SpeedPayload).order
        // (left out: library branch; SpeedPayload is an R8-renamed library class with no known counterpart)
        1 -> {
            val aZ = ViewCompat.getZ(o1 as View); val bZ = ViewCompat.getZ(o2 as View)
            when {
                // A higher Z sorts first, so raised views come ahead of lower ones.
                aZ > bZ -> -1
                aZ < bZ -> 1
                else -> 0
            }
        }
        2 -> compareValues(
            (o1 as Server).city.lowercase(Locale.ROOT),
            (o2 as Server).city.lowercase(Locale.ROOT)
        )
        3 -> (o1 as File).lastModified().compareTo((o2 as File).lastModified())
        // 4 -> (o1 as androidx.viewpager.widget.c_2).b - (o2 as androidx.viewpager.widget.c_2).b
        // (left out: library branch, ViewPager.ItemInfo.position, which is package-private in androidx.viewpager)
        5 -> (o1 as View).top - (o2 as View).top
        else -> (o1 as String).compareTo(o2 as String, ignoreCase = true)
    }
}
