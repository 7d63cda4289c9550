// Stand-in for the NewPipe extractor library's ExtractorHelper and Utils: only the members this app calls.
package org.schabi.newpipe.extractor.utils

import org.schabi.newpipe.extractor.Info
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor
import java.util.Locale

object ExtractorHelper {
    /** The extractor's first page; when reading it fails the error goes to [info]'s errors and the page is empty. */
    @JvmStatic
    fun getItemsPageOrLogError(info: Info, extractor: ListExtractor): ListExtractor.InfoItemsPage<InfoItem> =
        try {
            extractor.initialPage
        } catch (e: Exception) {
            info.errors.add(e)
            ListExtractor.InfoItemsPage(emptyList(), null)
        }
}

object Utils {
    /** A byte count for people, e.g. 1536 → "1.50 KB". */
    @JvmStatic
    fun formatSize(size: Long): String {
        val units = listOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$size B" else String.format(Locale.US, "%.2f %s", value, units[unit])
    }
}
