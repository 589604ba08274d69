/*
 * A SeekBar that passes encrypt and decrypt requests to a CryptoHandler set by its host. After
 * inflation it attaches a SliderSeekListener built around this view. The static requestEncrypt and
 * requestDecrypt call the stored handler. setHandler must therefore run before either of them, or
 * the call on a null handler throws a NullPointerException.
 */
package torsavan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import unnamed.CryptoHandler;
import unnamed.Logger;
import unnamed.SliderSeekListener;
import unnamed.LoggerFactory;

public class CSliderView extends SeekBar {

	private static final Logger logger = LoggerFactory.getInstance();

	public static Logger getLogger() {
		return CSliderView.logger;
	}

	private CryptoHandler handler;
	private CSliderView self = this;
	/**
	 * The listener is built at construction but only attached once inflation finishes.
	 */
	private OnSeekBarChangeListener changeListener = new SliderSeekListener(
			this);

	public CSliderView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public static CSliderView getSelf(CSliderView object) {
		return object.self;
	}

	public static void requestEncrypt(CSliderView that) {
		try {
			that.handler.onEncryptRequested();
		} catch (Exception e) {
			throw e;
		}
	}

	public static void requestDecrypt(CSliderView that) {
		try {
			that.handler.onDecryptRequested();
		} catch (Exception e) {
			throw e;
		}
	}

	public final void setHandler(CryptoHandler handler) {
		try {
			this.handler = handler;
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			// A failure while attaching is swallowed, leaving the slider without its change
			// listener.
			setOnSeekBarChangeListener(changeListener);
		} catch (Exception e) {
		}
	}
}
