package unnamed;

import android.widget.SeekBar;

import torsavan.CSliderView;

/**
 * Acts only when the touch is released. Above 90 it requests encryption, below 10 decryption, and
 * 10 to 90 does nothing. The slider then returns to 50.
 */
public final class SliderSeekListener implements SeekBar.OnSeekBarChangeListener {
    // Reference to the CSliderView so we can modify the UI.
    private CSliderView view;
    
    /**
     * Constructor. Stores a reference to the CSliderView.
     * @param c A reference to the CSliderView, so we can modify the UI.
     */
    public SliderSeekListener (CSliderView c) {
        view = c;
    }
    
    @Override
    public final void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
        Logger l = CSliderView.getLogger();
        /* Required per documentation, but we don't do anything upon a 
         * progress change. (We look for specific values of progress instead.)
         */
        l.debug();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Logger l = CSliderView.getLogger();
        /* Required per documentation, but we don't do anything upon start of
         * tracking touch
         */
        l.debug();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Logger l = CSliderView.getLogger();
        try {
            // Both bounds are exclusive, so exactly 90 or 10 triggers nothing.
            if (seekBar.getProgress() > 90) {
                /*
                 * If progress over the threshold relevant for encryption, 
                 * encrypt
                 */
                CSliderView.requestEncrypt(CSliderView.getSelf(view));
            } else if (seekBar.getProgress() < 10) {
                /*
                 * If progress under the threshold relevant for decryption,
                 * decrypt
                 */
                CSliderView.requestDecrypt(CSliderView.getSelf(view));
            }
            /*
             *  Set the progress back to mid-range
             */
            seekBar.setProgress(50);
        } catch (Exception ex) {
            // If a request throws, the reset to 50 is skipped. The exception is logged, not
            // rethrown.
            l.catching(LogLevel.ERR, ex);
        }
        l.debug();
    }

}
