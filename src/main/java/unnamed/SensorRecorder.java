/*
 * Runs sensor and audio sampling through a SensorCollector on its own SensorDataThread. start
 * builds the thread, its handler and the collector; collect registers the sensors at a rate and
 * starts audio, gathering what they return; reset unregisters the sensors and stops audio; stop
 * ends the thread. The shared running flag gates every call except start.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Configuration is kept in fields, so start must run before collect, reset or stop; those three
 * throw NotInitializedException until it has.
 */
public final class SensorRecorder implements SensorSource {
  private static Logger logger = LoggerFactory.getInstance();

  private SensorDataThread thread = null;
  private SensorCollector reader = null;
  private ArrayList samples = null;
  private boolean running = false;

  public SensorRecorder() {
  }

  // Maps a speed mode to the rate value handed to the collector
  private static int toRate(SpeedMode mode) throws InvalidArgumentException {
    int i;

    try {
      // Fast gives 1, VeryFast 0, Normal 3 and Slow 2; ePXNI_Unknown falls to the default and
      // throws.
      switch(mode) {
        case ePXNI_Fast:
          i = 1;
          break;
        case ePXNI_VeryFast:
          i = 0;
          break;
        case ePXNI_Normal:
          i = 3;
          break;
        case ePXNI_Slow:
          i = 2;
          break;
        default:
          throw new InvalidArgumentException();
      }
    } catch(Exception e) {
      throw e;
    }

    return i;
  }

  private void ensureRunning() throws NotInitializedException {
    if(!running)
      throw new NotInitializedException();
  }

  @Override
  public final void reset() throws NotInitializedException {
    try {
      ensureRunning();

      // reset keeps running and the thread, so collect can be called again without another start.
      if(reader != null) {
        reader.unregisterSensors();
        reader.stopAudio();
      }

      samples = null;
    } catch(Exception e) {
      throw e;
    }
  }

  // The collector is always configured with 32, whatever sensorType is passed
  @Override
  public final void start(int sensorType, SensorProvider sensorProvider, SampleListener listener) throws InvalidArgumentException {
    try {
      // This check comes before any field changes, so a null manager leaves the recorder not
      // running.
      if(sensorProvider.getSensorManager() == null) {
        throw new InvalidArgumentException();
      }

      running = true;
      thread = new SensorDataThread();
      thread.start();

      // getLooper waits until the started thread has its looper, and passing the thread as the
      // callback sends messages to its handleMessage.
      thread.handler = new Handler(thread.getLooper(), thread);
      reader = new SensorCollector(sensorProvider.getSensorManager(), thread);
      reader.configure(32, listener);
    } catch(Exception e) {
      throw e;
    }
  }

  @Override
  public final void collect(SpeedMode speed) throws InvalidArgumentException, InsufficientDataException, NotInitializedException {
    try {
      ensureRunning();
      samples = new ArrayList();
      // toRate runs before registration, so an unsupported speed throws after samples has already
      // been replaced by an empty list.
      ArrayList sensorData = reader.registerSensors(toRate(speed), thread.handler);

      if(sensorData != null && sensorData.size() != 0) {
        samples.addAll(sensorData);
      }

      AudioRecorder audioData = reader.startAudio();

      if(audioData != null) {
        samples.add(audioData);
      }

      // At least three entries are needed; for example, two sensor results and no audio give size
      // 2, which throws.
      if(samples.size() <= 2) {
        throw new InsufficientDataException();
      }
    } catch(Exception e) {
      throw e;
    }
  }

  @Override
  public final void stop() throws NotInitializedException {
    try {
      ensureRunning();

      // stop does not unregister the sensors or stop audio; reset does that.
      if(thread != null) {
        thread.quit();
        thread = null;
      }

      // running is cleared only here, so a second stop throws NotInitializedException.
      running = false;
    } catch(Exception e) {
      throw e;
    }
  }
}
