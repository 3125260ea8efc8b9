/*
 * Logs through a lazily created, process-wide singleton whose level methods forward a
 * caller-supplied tag and message to android.util.Log at the matching priority.
 */
package org.android.swamipothi.utils

import android.content.Context
import android.util.Log

class PothiLogger(var context: Context) {

  companion object {

    private const val TAG: String = "PothiLogger"
    private var sInstance: PothiLogger? = null

    /**
     * Synchronized so concurrent first calls cannot build two instances; after the first call, the
     * context argument is ignored and the original one is kept.
     */
    @Synchronized fun getInstance(context: Context): PothiLogger {

      if (sInstance == null) {
        sInstance = PothiLogger(context)
      }
      return sInstance!!
    }
  }

  /**
   * The TAG parameter shadows the companion's private TAG, so the caller's tag is what gets
   * logged.
   */
  fun e(TAG: String, message: String) {

    Log.e(TAG, message)
  }
  fun d(TAG: String, message: String) {

    Log.d(TAG, message)
  }

  fun i(TAG: String, message: String) {

    Log.i(TAG, message)
  }

  fun w(TAG: String, message: String) {

    Log.w(TAG, message)
  }

  fun printStackTrace(e: Exception) {

    e.printStackTrace()
  }
}
