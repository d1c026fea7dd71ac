package com.elnotor.client.view;

/**
 * Receives the IndexBar label under the finger, exactly as it was given to setAlphabet.
 */
public interface OnLetterChangedListener {
    public void onLetterChanged(String letter);
}
