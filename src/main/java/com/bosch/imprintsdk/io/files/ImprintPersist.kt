package com.bosch.imprintsdk.io.files

import android.content.Context
import com.bosch.imprintsdk.models.domain.Imprint
import com.google.gson.Gson
import java.nio.charset.Charset

/**
 * @hide
 *
 * This is a utility class for internal usage only that keeps a copy of a
 * previously fetched imprint in a private file.
 */
internal class ImprintPersist(
    private val gson: Gson,
    private val context: Context,
) {

    private val filename = "imprint-persist"

    /**
     * Stores or restores a [Imprint] object from a private file.
     */
    var imprint: Imprint?
        get() = restoreImprint()
        set(value) = saveImprint(value)

    /**
     * Saves a [Imprint] object in a private file to restore it later when necessary.
     */
    private fun saveImprint(imprint: Imprint?) {
        // Null returns early and keeps any earlier file, so setting null never clears it.
        if (imprint==null) return
        try {
            val data = gson.toJson(imprint)
            // MODE_PRIVATE replaces the whole file, so only the latest imprint is kept.
            context.openFileOutput(filename, Context.MODE_PRIVATE)
                .use { it.write(data.toByteArray()) }
        } catch (e: Exception) {
            TODO("Add exception layer")
        }
    }

    /**
     * Recovers a [Imprint] object previously saved.
     */
    private fun restoreImprint(): Imprint? {
        // Every read goes to the file. A missing file, read error or bad JSON gives null.
        return try{
            val data = context.openFileInput(filename).use { it.readBytes().toString(charset = Charset.defaultCharset()) }
            gson.fromJson(data, Imprint::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
