/*
 * Carries one capture: its CaptureKind source, a preview Bitmap and the image bytes.
 */
package feedback.ui

import android.graphics.Bitmap

data class ImageData(val from: CaptureKind, val preview: Bitmap, val image: ByteArray)
