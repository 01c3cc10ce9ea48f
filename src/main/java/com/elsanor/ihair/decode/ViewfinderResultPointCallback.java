package com.elsanor.ihair.decode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * This class simply transfers ResultPoints as they are observed by the decoder to the viewfinder so
 * they can be displayed.
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

  /**
   * Possible result points are forwarded here as they are found, so the finder can draw them
   * during decoding.
   */
  private final ViewfinderViewBorber viewfinderView;

  ViewfinderResultPointCallback(ViewfinderViewBorber viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // Called on the decoding thread for each candidate point, before any decode result exists.
    viewfinderView.addPossibleResultPoint(point);
  }

}
