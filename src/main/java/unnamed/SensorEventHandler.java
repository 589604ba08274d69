/*
 * Receives sensor events and pools sample bytes into the owner SensorCollector's entropy window.
 * onSensorChanged finds sources by sensor type and name, appends timestamp deltas or sensor values
 * to them, and hands each one to processSource, which also takes the audio source on every fourth
 * event. processSource weighs each read by the source's scale and joins it to owner.pending. Once
 * the weight reaches 256, it hashes pending into the window; a full window is copied to the
 * callback, and every source is reset. The counters and buffers live on the owner, and this
 * handler keeps only the last event timestamp.
 */
package unnamed;

import static unnamed.SensorCollector.log;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Vector;

import lombok.SneakyThrows;

/// SensorEventHandler class.
///
/// This is the low level onSensorChanged class.
final class SensorEventHandler
    implements SensorEventListener
{
    private SensorCollector owner         = null;
    /**
     * One listener serves every registered sensor, so this timestamp is shared and delta measures
     * the gap from the previous event of any sensor.
     */
    private long            lastTimestamp = 0L;


    /**
     * Starting lastTimestamp at 0 makes the first event's delta equal to its full timestamp.
     */
    SensorEventHandler(SensorCollector owner)
    /// Create instantiates the SensorEventHandler and stores
    /// the associated parent object.
    {
        this.owner = owner;
        this.lastTimestamp = 0;
    }

    /**
     * Handles one source per call from onSensorChanged; any exception is logged and rethrown to
     * that caller.
     */
    private void processSource(SampleSource source)
    {
        int length;
        byte[] buffer;

        log.info("Processing sample buffer [{}]", source.serial);

        try
        {
            // sift out duplicates..
            if (source.serial == this.owner.lastSerial)
            {
                log.info("Same as last buffer [{}]", source.serial);

                return;
            }

            // A null result drops the call without changing lastSerial, pending or accumulated.
            buffer = source.readSamples();

            if (buffer == null)
            {
                log.error("No sample data from buffer, [{}]", source.name);

                return;
            }
            // lastSerial holds a source serial, not a sensor type.
            this.owner.lastSerial = source.serial;
            length = buffer.length;
            // Weight is bytes times scale: a 32-byte audio digest at scale 8.0 adds 256, enough on
            // its own to reach the threshold, while a source at scale 0.5 needs 512 bytes.
            this.owner.accumulated += length * source.scale;

            if (this.owner.pending == null)
            {
                this.owner.pending = new byte[0];
            }

            // copy current buffer and sensor buffer to a new buffer
            byte[] localBuffer = new byte[this.owner.pending.length + length];

            if (this.owner.pending.length == 0)
            {
                // don't arraycopy.. no source buffer on pristine run
                System.arraycopy(buffer, 0, localBuffer, 0, length);
            }
            else
            {
                System.arraycopy(this.owner.pending, 0, localBuffer, 0, this.owner.pending.length);
                System.arraycopy(buffer, 0, localBuffer, this.owner.pending.length, length);
            }

            log.info("ProcessSource buffer length [{}]", localBuffer.length);
            this.owner.pending = localBuffer;
            log.info("Accumulated [{}].", this.owner.accumulated);

            // Samplers have different depths.. how much data we have
            // at this point in time does matter.
            if (this.owner.accumulated >= 256)
            {
                // feed the window..
                log.info("Accumulated entropy [{}].", this.owner.accumulated);
                byte[] hashed_data;
                // A pending buffer of exactly 32 bytes, such as one audio digest read onto an
                // empty pending, goes in as it is; any other length is first reduced to its
                // 32-byte SHA-256.
                if (this.owner.pending.length != 32)
                {
                    hashed_data = hashWindow();
                }
                else
                {
                    hashed_data = this.owner.pending;
                }

                log.info("Begin");

                try
                {
                    // The window is nulled after each flush and rebuilt here at the windowSize set
                    // by configure().
                    if (this.owner.window == null)
                    {
                        this.owner.window = new byte[this.owner.windowSize];
                    }

                    // Finding the available remaining space in the window..
                    int availableCount = this.owner.window.length - this.owner.filled;
                    // Example: windowSize 40 with filled 32 leaves 8 free, so 8 of the 32 hashed
                    // bytes go in and the other 24 are dropped.
                    int copyCount =
                        availableCount < hashed_data.length
                            ? availableCount
                            : hashed_data.length;

                    // Push supplied bytes into the window, discard the overflow..
                    System.arraycopy(hashed_data, 0, this.owner.window, this.owner.filled, copyCount);

                    this.owner.filled += copyCount;

                    log.info("Added [{}] items of [{}]",
                        this.owner.filled,
                        copyCount);
                }
                catch (Exception e)
                {
                    log.error("Failure processing source", e);
                    throw e;
                }
                finally
                {
                }

                // Weight and pending restart from empty after each feed, so bytes that did not fit
                // are not kept for the next window.
                this.owner.accumulated = 0;

                this.owner.pending = null;
            } //// eof entropy accumulated

            // test capacity.. call callback then clear buffer
            if (this.owner.filled == this.owner.windowSize)
            {
                log.info("Window is full, flush to callback");
                log.info("Checking if a callback is available before attempting callback call [{}]",
                    this.owner.callback);

                // The window is copied before the call, so the callback keeps its own array after
                // the window is nulled below; with no callback set, the window is still emptied.
                if (this.owner.callback != null)
                {
                    byte[] sensorData = new byte[this.owner.window.length];
                    log.info("sensorData2 byte size [{}]", this.owner.window.length);

                    System.arraycopy(
                        this.owner.window, 0,
                        sensorData, 0, this.owner.window.length);

                    this.owner.callback.onData(sensorData);
                }

                // Flush sensor..
                try
                {
                    this.owner.filled = 0;

                    this.owner.window = null;

                    log.info("Smoothing out sensor data Sampling...");

                }
                catch (Exception e)
                {
                    log.error("Failure processing source", e);
                    throw e;
                }
                finally
                {
                }

                // flush and reorient the collection buffers
                log.info("Flushing and reorienting collection buffers");

                // owner.sources must have been set by registerSensors before this runs; null
                // entries are skipped, and AudioRecorder's reset only logs.
                for (SampleSource s: (ArrayList<SampleSource>) this.owner.sources)
                {
                    if (s != null)
                    {
                        s.reset();
                    }
                }
            }

            log.info("Finished with [{}]: ", source.name);
            return;
        }
        catch (Exception e)
        {
            log.error("Failure processing source", e);
            throw e;
        }
        finally
        {
        }
    }


    /**
     * SneakyThrows lets the checked exception from MessageDigest.getInstance leave this method
     * without a throws clause.
     */
    @SneakyThrows
    private byte[] hashWindow()
    {
        byte[] bytes = null;

        log.info("Return SHA256 on pending data");

        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the whole of owner.pending, which processSource has already made non-null
            // before calling.
            digest.update(this.owner.pending);
            bytes = digest.digest();

            log.info("Returning the hash of length [{}]", bytes.length);
        }
        catch (Exception e)
        {
            log.error("Failure returning hash", e);
            throw e;
        }

        return bytes;
    }


    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    /// Invoked by the SensorManager when the accuracy of the sensor changes.
    {
        int type;

        type = sensor.getType();

        // Unreliable readings of the motion sensors are only traced.
        if (((type == Sensor.TYPE_ACCELEROMETER) || (type == Sensor.TYPE_MAGNETIC_FIELD)) &&
                (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE))
        {
            // Write a trace log entry..
            log.info("Accuracity [{}], [{}]", sensor, accuracy);
        }
        return;
    }


    @Override
    public final void onSensorChanged(SensorEvent event)
    /// Invoked by the SensorManager when sensor data is available.
    {
        long delta;
        String name;
        int type;
        byte[] data;
        float[] values;

        log.info("Sensor changed [{}]", event);

        try
        {
            // Every event, including those dropped below for a zero delta, is first posted as a
            // message with what 1 to the handler held in the owner's config.
            this.owner.config.handler.obtainMessage(1, event).sendToTarget();

            // Event timestamps are in nanoseconds; a zero delta means the same timestamp as the
            // previous event, and no source receives bytes.
            delta               = event.timestamp - this.lastTimestamp;
            this.lastTimestamp  = event.timestamp;
            log.info("Delta [{}]", delta);

            if (delta != 0)
            {
                type = event.sensor.getType();
                log.info("Event.sensor.getType() [{}]", type);

                name = event.sensor.getName();
                log.info("Event.sensor.getName() [{}]", name);

                // A source matches only when both its kind equals the event's sensor type and its
                // name equals the sensor's name, so two sensors of one type stay apart.
                for (SampleSource s: (ArrayList<SampleSource>) this.owner.sources)
                {
                    if ((s instanceof SensorTimingSource) &&
                        (((SensorTimingSource) s).kind == type) &&
                        (s.name.compareTo(name) == 0))
                    {
                        log.info("Quiring buffer: sensor type [{}], name [{}]: ", type, name);

                        // Timing sources receive the bytes of the delta, boxed one by one onto
                        // samples.
                        data = ByteUtils.toBytes(delta);
                        if (s.samples == null)
                        {
                            s.samples = new Vector();
                        }
                        for (Byte b: data)
                        {
                            s.samples.add(b);
                        }

                        processSource(s);
                    }
                    else if ((s instanceof SensorValueSource)
                        && (((SensorValueSource) s).kind == type)
                        && (s.name.compareTo(name) == 0))
                    {
                        log.info("Quiring buffer: sensor type [{}], name [{}]: ", type, name);

                        values = event.values;
                        // Each float of the event is converted and appended, and processSource is
                        // called after each one.
                        for (float f: values)
                        {
                            data = ByteUtils.toBytes(f);
                            if (s.samples == null)
                            {
                                s.samples = new Vector();
                            }
                            for (Byte b: data)
                            {
                                s.samples.add(b);
                            }

                            processSource(s);
                        }
                    }
                }
            }
            else
            {
                log.info("onSensorChanged() delta is 0,abort");
            }

            // mix in audio next n passes..
            if (this.owner.countdown++ >= 3)
            {
                // another round
                this.owner.countdown = 0;
                // countdown is compared before it is incremented: at 0, 1 and 2 it only counts up,
                // and at 3 the test passes and it is set back to 0, so audio is processed on every
                // fourth event whatever the delta.
                log.info("Processing audio source");
                // audioSource is null until startAudio succeeds and again after stopAudio.
                if (this.owner.audioSource != null)
                {
                    processSource(this.owner.audioSource);
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions stop here and do not reach the SensorManager callback. They are logged
            // with their cause.
            log.error("Failure during process", e);
        }

        return;
    }
}
