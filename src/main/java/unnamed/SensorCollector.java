package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/// A class to collect sensor data for entropy collection.
public final class SensorCollector
{
    static Logger log = LoggerFactory.getInstance();
    private       SensorManager sensorManager;
    private       boolean       registered;
    // events
    private final SensorEventListener listener = new SensorEventHandler(this);
    // configuration
    SensorDataThread config;
    // control
    int lastSerial;
    /**
     * Running sum of bytes times the source scale since the last window feed. A feed happens once
     * it reaches 256.
     */
    float accumulated;
    /**
     * Concatenated readSamples output waiting to be hashed into the window. null means empty.
     */
    byte[] pending;
    // entropy window
    byte[] window;
    /**
     * Number of window bytes written. The window is flushed to the callback when this equals
     * windowSize.
     */
    int filled;
    int windowSize;
    SampleListener callback;

    // buffers
    ArrayList sources;
    /**
     * Counts sensor events so that audio is mixed in on every fourth one.
     */
    int countdown;
    /**
     * Set only when startAudio succeeds. null means no audio is mixed in.
     */
    AudioRecorder audioSource;

    /**
     * window and callback stay null until configure() is called.
     */
    SensorCollector(SensorManager sensorManager, SensorDataThread config)
    {
        log.info("SensorCollector( {}, {} )", sensorManager, config);

        this.sensorManager = sensorManager;
        this.registered   = false;
        this.config       = config;
        this.lastSerial     = -1;
        this.accumulated  = 0.0f;
        this.pending      = null;
        this.window       = null;
        this.filled       = 0;
        this.windowSize   = 0;
        this.callback     = null;
        this.countdown    = 0;
        this.audioSource  = null;
    }


    /// Begin recording audio.
    ///
    /// @return the AudioRecorder we are using, or null if it could not
    ///         be initialized.
    public final AudioRecorder startAudio()
    {
        AudioRecorder audioRecorder;

        log.info("Begin recording audio. Make sure to call configure first.");

        try
        {
            // start() returns null on failure, and audioSource then keeps its previous value.
            audioRecorder = new AudioRecorder("AudioSource", 8.0f).start();

            if (audioRecorder != null)
            {
                this.audioSource = audioRecorder;
            }
        }
        catch (Exception e)
        {
            log.error("Failure starting audio", e);

            throw e;
        }

        log.info("Returned the recorder: [{}]", audioRecorder);

        return audioRecorder;
    }


    /// Begin colleting sensor data.
    ///
    /// @param samplingPeriod the sampling period (or SensorManager delay
    ///                       constant) used for the motion sensors.
    /// @param handler        the Handler on which sensor events are delivered.
    ///
    /// @return the list of sample sources, or null if the sensors were
    ///         already registered.
    public final ArrayList registerSensors(int samplingPeriod, Handler handler)
    {
        log.info("Begin with samplingPeriod [{}] and handler [{}]",
            samplingPeriod, handler);

        try
        {
            // A fresh list on every registration. When the sensors are already registered, the
            // method returns null instead of a list and the current sources stay in use.
            new ArrayList();

            if (!this.registered)
            {
                this.sources = new ArrayList();

                // List the sensors on the device and
                // start listening on each.

                List list = this.sensorManager.getSensorList(
                    Sensor.TYPE_ALL);

                for (Object o : list)
                {
                    Sensor sensor = (Sensor) o;

                    // get type and name..
                    int           type;
                    String        name;
                    SampleSource  buffer;

                    type = sensor.getType();
                    name = sensor.getName();

                    switch (type)
                    {
                        // These two types use the caller's samplingPeriod and get both a value and
                        // a timing source at scale 0.5. Registration uses the default sensor of
                        // the type, while the source takes the listed sensor's name.
                        case Sensor.TYPE_ACCELEROMETER:
                        case Sensor.TYPE_MAGNETIC_FIELD:
                            // Some sensors should be generating a great deal
                            // of entropy data.  Confirm that these sensors
                            // are in-fact successfully registered.
                            boolean success = this.sensorManager.registerListener(
                                this.listener,
                                this.sensorManager.getDefaultSensor(type),
                                samplingPeriod,
                                handler);

                            if (success)
                            {
                                buffer = new SensorValueSource(type, name, 0.5f);

                                this.sources.add(buffer);

                                buffer = new SensorTimingSource(type, name, 0.5f);

                                this.sources.add(buffer);

                                log.info("Sensor collected: [{}]", name);
                            }
                            else
                            {
                                log.info("The sensor type registration failed, {}", name);
                            }
                            break;
                        // Every other type is registered at SENSOR_DELAY_NORMAL.
                        default:
                        {
                            success = this.sensorManager.registerListener(
                                this.listener,
                                this.sensorManager.getDefaultSensor(type),
                                SensorManager.SENSOR_DELAY_NORMAL,
                                handler);

                            if (success)
                            {
                                buffer = new SensorTimingSource(type, sensor.getName(), 0.5f);

                                this.sources.add(buffer);

                                log.info("Sensor collected: [{}]", name);
                            }
                            else
                            {
                                log.info("The sensor type registration failed, {}", name);
                            }
                        }
                    }
                }

                // Set even if some registrations failed, so unregisterSensors still removes the
                // listener.
                this.registered = true;
            }
            else
            {
                log.info("Sensors already registered");

                return null;
            }
        }
        catch (Exception e)
        {
            log.error("Failure during register", e);

            throw e;
        }

        log.info("Returning sources: [{}]", this.sources);
        return this.sources;
    }


    /// Establish the preferences for the API client specifying what
    /// size of window the client would like as the user is generating
    /// entropy and the callback for delivering the data.
    ///
    /// @param windowSize       the window size in bytes.
    /// @param sampleDataEntropy        the callback used to send sensor data.
    public final void configure(int windowSize, SampleListener sampleDataEntropy)
    {
        log.info("Sensor collector configure to windowSize [{}], sampleDataEntropy [{}]",
            windowSize, sampleDataEntropy);

        try
        {
            // establish essentials..
            this.windowSize = windowSize;
            this.callback = sampleDataEntropy;
            // Allocates windowSize bytes. A negative size throws NegativeArraySizeException.
            this.window = new byte[this.windowSize];
            new ReentrantLock();

            log.info("Sensor collector configured, windowSize [{}], callback [{}]",
                this.windowSize, this.callback);
        }
        catch (Exception e)
        {
            log.error("Sensor configuration failure", e);
            throw e;
        }

        log.info("Exit");

        return;
    }


    /// Stop collecting audio.
    public final void stopAudio()
    {
        log.info("Stopping audio collection");

        if (this.audioSource != null)
        {
            this.audioSource.release();
            this.audioSource = null;
        }

        log.info("Audio collection stopped");
    }


    /// Stop colleting sensor data.
    public final void unregisterSensors()
    {
        log.info("Stopping sensor data collection.");

        if (this.registered)
        {
            log.info("Unregister sensor listener");

            // One call removes this listener from every sensor it was registered for.
            this.sensorManager.unregisterListener(this.listener);
            this.registered = false;

            log.info("Sensor listener unregistered, data collection complete.");
        }
        else
        {
            log.info("Not currently registered.");
        }

        log.info("Done");

        return;
    }
}
