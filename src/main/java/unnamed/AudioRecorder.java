/*
 * Wraps the microphone as an entropy sample source: start() builds a mono 16-bit recorder at 44100
 * Hz, each readSamples() call records one buffer and returns its SHA-256 digest, and release()
 * frees the recorder. start() must return non-null before readSamples() or release() is called,
 * since both use the recorder it creates.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.security.MessageDigest;
import java.util.Arrays;

final class AudioRecorder extends SampleSource
{
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord recorder;
    private int bufferSize;


    AudioRecorder(String name, float scale)
    {
        log.info("AudioRecorder( {}, {} )", name, 8.0f);

        this.name = name;
        this.scale = 8.0f;
    }


    /**
     * Returns the 32-byte SHA-256 of input, or null if the digest cannot be created or fails.
     */
    private static byte[] sha256(byte[] input)
    {
        byte[] bytes = null;

        log.info("Return SHA256 on input");

        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(input);
            bytes = digest.digest();
        }
        catch (Exception e)
        {
            return null;
        }

        log.info("Returning the hash: [{}]", bytes);

        return bytes;
    }


    final AudioRecorder start()
    {
        log.info("Starting audio recording");

        try
        {
            // Minimum buffer size in bytes for this rate, channel and format; it is also the size
            // of every read in readSamples().
            this.bufferSize = AudioRecord.getMinBufferSize(
                44100, this.channelConfig, this.audioFormat);

            log.info("bufferSize [{}]", this.bufferSize);

            // An unsupported rate, channel or format combination leaves the recorder unbuilt, and
            // start() returns null.
            if (this.bufferSize == AudioRecord.ERROR_BAD_VALUE)
            {
                return null;
            }

            // The recorder's internal buffer is ten times the minimum, while each read takes only
            // bufferSize bytes.
            this.recorder = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100, this.channelConfig, this.audioFormat,
                this.bufferSize * 10);

            // A recorder that failed to initialize is released and makes start() return null, so
            // callers must test for null.
            if (this.recorder.getState() != AudioRecord.STATE_INITIALIZED)
            {
                this.release();

                return null;
            }
        }
        catch (Exception e)
        {
            log.error("Failure starting recording", e);

            throw e;
        }

        log.info("Recording started: [{}]", this);

        return this;
    }


    @Override
    final byte[] readSamples()
    {
        byte[] buffer = null , bytes = null;

        log.info("Read sample buffer [{}]", this.serial);

        try
        {
            // Recording runs only for one read; the finally block stops it again if the read or
            // the hashing throws first.
            this.recorder.startRecording();

            buffer = new byte[this.bufferSize];

            this.recorder.read(buffer, 0, this.bufferSize);

            this.recorder.stop();

            // Only the digest is returned, so each call yields 32 bytes whatever bufferSize is.
            bytes = sha256(buffer);

            int len = bytes.length;
            log.info("Source [{}] returned SHA256 length [{}]", this.serial, len);
        }
        catch (Exception e)
        {
            log.error("Failure reading samples", e);

            throw e;
        }
        finally
        {
            if (this.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
            {
                this.recorder.stop();
            }
        }

        log.info("Returning sampled data hash: [{}]", bytes);

        return bytes;
    }


    /**
     * Requires a recorder made by start(). recorder is null afterwards.
     */
    final void release()
    {
        log.info("Release the recorder");
        this.recorder.release();
        this.recorder = null;

        log.info("Recorder released");
    }


    /**
     * Keeps no per-window state, so a reset only logs.
     */
    @Override
    final void reset()
    {
        log.info("Reset requested");
    }
}
