/*
 * Writes PDF bytes to a new file in the app's external Documents directory, running both steps on
 * the IO dispatcher. createDocumentCacheFile supplies a fresh empty file that copyStreamToFile can
 * then fill.
 */
package com.lordalin.de.fonic.data.postbox

import android.content.Context
import android.os.Environment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PostboxFileRepository(private val context: Context) {
    @Throws(IOException::class)
    suspend fun createDocumentCacheFile(fileName: String): File = withContext(Dispatchers.IO) {
        // getExternalFilesDir returns null when external storage is unavailable, and that case
        // becomes an IOException.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            ?: throw IOException("couldnt create file")
        // createTempFile adds random characters between the name and ".pdf", so repeated names
        // still get distinct files. It throws IllegalArgumentException if fileName is shorter than
        // three characters.
        File.createTempFile(fileName, ".pdf", dir)
    }

    @Throws(IOException::class)
    suspend fun copyStreamToFile(byteArray: ByteArray, outputFile: File) = withContext(Dispatchers.IO) {
        // use closes the stream even if write fails, and any existing content of the file is
        // overwritten.
        FileOutputStream(outputFile).use { outputStream ->
            outputStream.write(byteArray)
            outputStream.flush()
        }
    }
}
