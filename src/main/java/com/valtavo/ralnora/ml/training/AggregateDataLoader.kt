package com.valtavo.ralnora.ml.training

import android.content.Context
import com.google.gson.Gson
import com.valtavo.ralnora.aggregator.WindowAggregate
import java.io.File

/**
 * يحمّل البيانات المجمعة (Aggregates) من ملفات NDJSON
 * 
 * يدعم:
 * - قراءة كل ملفات ndjson وإضافتها لنفس الـ list
 * - ترتيب الملفات حسب وقت التعديل (Newest First)
 * - حساب إحصائيات البيانات
 * 
 * الاستخدام:
 * ```
 * val loader = AggregateDataLoader(context)
 * val aggregates = loader.loadAggregates()
 * // أو البيانات الأحدث فقط:
 * val latest = loader.loadAggregates(maxCount = 1000)
 * ```
 */
class AggregateDataLoader(
    private val context: Context
) {
    private val TAG = "VPN/AggregateLoader"
    private val gson = Gson()
    
    companion object {
        private const val AGGREGATES_DIR = "aggregates"
    }
    
    /**
     * الحصول على إحصائيات البيانات
     */
    fun getDataStatistics(): DataStatistics {
        val aggregatesDir = File(context.filesDir, AGGREGATES_DIR)
        
        // A missing directory and an empty one both report zero files and null timestamps.
        if (!aggregatesDir.exists() || !aggregatesDir.isDirectory) {
            return DataStatistics(0, 0L, 0.0, null, null)
        }
        
        // Sorted newest first, so first() is the newest file and last() the oldest.
        val ndjsonFiles = aggregatesDir.listFiles { file ->
            file.isFile && file.extension == "ndjson"
        }?.sortedByDescending { it.lastModified() } ?: return DataStatistics(0, 0, 0.0, null, null)
        
        if (ndjsonFiles.isEmpty()) {
            return DataStatistics(0, 0, 0.0, null, null)
        }
        
        var totalBytes = 0L
        ndjsonFiles.forEach { totalBytes += it.length() }
        
        // Megabytes divide by 1048576; for example 3145728 bytes gives 3.0.
        return DataStatistics(
            ndjsonFiles.size,
            totalBytes,
            totalBytes / (1024.0 * 1024.0),
            ndjsonFiles.last().lastModified(),
            ndjsonFiles.first().lastModified()
        )
    }
    
    /**
     * تحميل جميع الـ Aggregates من جميع ملفات ndjson
     * 
     * @param maxCount الحد الأقصى لعدد الـ Aggregates (0 = لا حدود)
     * @return قائمة بكل الـ Aggregates من كل الملفات
     */
    fun loadAggregates(maxCount: Int = 0): List<WindowAggregate> {
        val aggregatesDir = File(context.filesDir, AGGREGATES_DIR)
        
        if (!aggregatesDir.exists() || !aggregatesDir.isDirectory) {
            aggregatesDir.absolutePath
            return emptyList()
        }
        
        // الحصول على جميع ملفات ndjson (الأحدث أولاً)
        val ndjsonFiles = aggregatesDir.listFiles { file ->
            file.isFile && file.extension == "ndjson"
        }?.sortedByDescending { it.lastModified() }
        
        if (ndjsonFiles.isNullOrEmpty()) {
            aggregatesDir.absolutePath
            return emptyList()
        }
        
        ndjsonFiles.size
        
        val aggregates = mutableListOf<WindowAggregate>()
        var totalLines = 0
        var skippedLines = 0
        
        // قراءة كل الملفات وإضافتها لنفس الـ List
        for (file in ndjsonFiles) {
            // Files are read newest first, so a positive maxCount keeps the newest aggregates and
            // skips older files entirely.
            if (maxCount > 0 && aggregates.size >= maxCount) break
            
            // A file that fails to open or read is skipped; aggregates already taken from it stay
            // in the list.
            try {
                val fileName = file.name
                val fileSize = file.length()
                
                file.bufferedReader().useLines { lines ->
                    var fileLines = 0
                    // forEach over the line sequence cannot break early; this flag turns the
                    // remaining lines into no-ops while useLines still closes the reader.
                    var stopReading = false
                    lines.forEach { line ->
                        // بعد بلوغ الحد الأقصى تُتجاهل بقية الأسطر
                        if (stopReading) return@forEach
                        fileLines++
                        totalLines++
                        if (line.isBlank()) {
                            skippedLines++
                            return@forEach
                        }
                        // Checked before parsing so the list never grows past maxCount.
                        if (maxCount > 0 && aggregates.size >= maxCount) {
                            stopReading = true
                            return@forEach
                        }
                        try {
                            val agg = gson.fromJson(line, WindowAggregate::class.java)
                            // A line that parses to null fails here and, like malformed JSON, is
                            // counted as skipped.
                            aggregates.add(agg!!)
                            
                            if (aggregates.size % 100 == 0) {
                                aggregates.size
                            }
                        } catch (e: Exception) {
                            skippedLines++
                            TAG
                            file.name
                            e.message
                        }
                    }
                }
                
                fileName
                aggregates.size
                
            } catch (e: Exception) {
                file.name
                e.message
            }
        }
        
        aggregates.size
        
        return aggregates
    }
}
