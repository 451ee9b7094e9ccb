package com.evrozo.ocr.scanner;

/**
 * Enumerates the possible sources of bar code scanning Intents.
 */

enum IntentSource {

  /**
   * CaptureActivity sets NONE on each resume, and back-key handling checks for it.
   */
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE

}
