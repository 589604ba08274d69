package unnamed;

import java.util.Vector;

/// A wrapper object for easy entropy and audio sample plumbing layers
/// and children implementations.
abstract class SampleSource {

    protected static Logger log = LoggerFactory.getInstance();
    private static int instanceCount = 0;

    protected String name = null;
    protected float scale = 0.0f;
    protected int order = 0;
    protected Vector samples = null;
    protected final int serial;

    abstract byte[] readSamples();
    abstract void reset();

    SampleSource()
    {
        // A creation-order counter. processSource compares these serials to skip a repeated
        // source.
        this.serial = instanceCount;
        instanceCount++;
        this.samples = new Vector();
    }
}
