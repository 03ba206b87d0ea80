/*
 * Re-encodes a tile image as PNG after drawing it with reduced opacity onto a transparent bitmap.
 * The downloader passed to the constructor is only stored and returned by getServiceFactory.
 * renderTile works only on the stream it is given.
 */
package app.coverage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import app.di2.TileUrlHolder as TileDataDownloader
import app.logging.Logger
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

class TileRenderer(private val tileDataDownloader: TileDataDownloader) {
    private val paint: Paint = Paint()

    init {
        // Alpha 120 out of 255 draws each tile at about 47% opacity.
        paint.alpha = 120
    }

    fun getServiceFactory(): TileDataDownloader = tileDataDownloader

    fun renderTile(inputStream: InputStream?): ByteArray? {
        // Starts as an empty array, so an undecodable stream or a caught exception returns zero
        // bytes.
        var buffer: ByteArray? = ByteArray(0)
        try {
            val bis = BufferedInputStream(inputStream, BUFFER_SIZE)
            val baos = ByteArrayOutputStream()
            // decodeStream returns null when the data is not an image it can read, which ends the
            // method early with the empty buffer.
            val bitmap = BitmapFactory.decodeStream(bis) ?: return buffer
            val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height,
                    Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)
            // Clears the new bitmap to fully transparent so that only the faded tile pixels show.
            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)

            // PNG keeps the alpha channel, and the quality argument is ignored for this lossless
            // format.
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos)
            resultBitmap.setHasAlpha(true)

            // Recycling happens after compress has written the encoded bytes into baos, so the
            // returned bytes do not depend on either bitmap.
            bitmap.recycle()
            resultBitmap.recycle()

            buffer = baos.toByteArray()

        } catch (e: Exception) {
            Logger.logException(e, TAG)
        }
        return buffer
    }

    companion object {
        private const val BUFFER_SIZE = 1024
        private const val TAG = "TileDataRepository"
    }
}
