/*
 * Reads a whole text file from the app's assets into a string, with read failures printed and
 * turned into an empty result.
 */
package org.android.swamipothi.book

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object AssetReader {

    //To Read file assets and return buffered content
    fun getFileAsset(context: Context, fileName: String): String {
        var reader: BufferedReader? = null
        try {
            val stream = context.assets.open(fileName)
            reader = BufferedReader(InputStreamReader(context.assets.open(fileName), StandardCharsets.UTF_8))
            // The text comes from the first opened stream, decoded as UTF-8 and closed by use; the
            // reader built above is closed separately in finally.
            return stream.bufferedReader().use {
                it.readText()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Reached only after an IOException, so callers cannot tell a failed read from an empty
        // file.
        return ""
    }
}
