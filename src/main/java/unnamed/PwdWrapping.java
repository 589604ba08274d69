package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

/// A password-based wrapping of a key, with its derivation, check and
/// wrapping parameters.
public final class PwdWrapping
{
    /**
     * Shared tracer, used by every method below. The salts, the wrapped value and the check value
     * are never logged.
     */
    private static final Logger log = LoggerFactory.getInstance();

    /// The header length of the PwdWrapping block.
    private static final int HEADER_LEN = 4;

    /// PwdWrapping label
    private String label = null;

    /// PwdWrapping attributes
    private int attributes = 0;

    /// The wrapped value.
    public byte[] value = null;

    /// PwdWrapping parameters derivation mechanism
    private int deriveMechType = 0;

    /// PwdWrapping parameters salt for the derivation
    public byte[] deriveSalt = null;

    /// PwdWrapping parameters iteration count
    public int deriveRounds = 0;

    /// The check value derivation mechanism
    private int checkMechType = 0;

    /// PwdWrapping parameters salt for the check value
    public byte[] checkSalt = null;

    /// PwdWrapping parameters iteration count for the check value
    public int checkRounds = 0;

    /// The check value
    public byte[] checkVector = null;

    /// The mechanism used for wrapping the key.
    public int wrapMechType = 0;


    /// PwdWrapping dates.
    public Date dateCreated = null;
    public Date dateChanged = null;


    /**
     * Every field stays null or zero until create() or load() fills it.
     */
    public PwdWrapping()
    {
    }

    /**
     * Read from Limits at call time. A stored wrapping keeps its own deriveMechType through
     * load(), so changing the default affects only wrappings created afterwards.
     */
    public static int getMechType()
    {
        final int mechType = Limits.defaultDeriveMechType;

        return mechType;
    }


    /// Create a new password-based wrapped key structure.
    ///
    /// @param codec      the codec to generate nonces.
    /// @param label      the human readable label.
    /// @param attributes unused; the attributes are always set to 0x02.
    ///
    /// @return a new PwdWrapping object.
    public static PwdWrapping create(
        Codec codec,
        String label,
        int attributes) throws InvalidArgumentException
    {
        try
        {
            // Checked before anything is built, so a null codec or label never produces a
            // half-filled object.
            if ((codec == null) || (label == null))
            {
                throw new InvalidArgumentException();
            }

            // create() leaves value, checkVector, dateCreated and dateChanged null. They must be
            // set before copy(), which clones each of them.
            PwdWrapping pwdWrapping = new PwdWrapping();

            pwdWrapping.label = new String(label);
            pwdWrapping.attributes = 0x02;
            pwdWrapping.deriveMechType = PwdWrapping.getMechType();
            // The derivation and check salts come from two separate generateNonce calls, each
            // getSaltSize() = 8 bytes long.
            pwdWrapping.deriveSalt = codec.generateNonce(
                PwdWrapping.getSaltSize());
            // Derivation and check use the same round count, 10000 each.
            pwdWrapping.deriveRounds = PwdWrapping.getDefaultRounds();
            pwdWrapping.checkMechType = Limits.defaultCheckMechType;
            pwdWrapping.checkSalt = codec.generateNonce(
                PwdWrapping.getSaltSize());
            pwdWrapping.checkRounds = PwdWrapping.getDefaultRounds();
            pwdWrapping.wrapMechType = Limits.defaultWrapMechType;

            log.info("Created PwdWrapping key: [{}]", label);

            return pwdWrapping;
        }
        catch (Exception e)
        {
            log.error("Failure creating new pwd wrapping key", e);

            // The rethrow keeps the original exception, so callers see the same type that was
            // caught.
            throw e;
        }
    }

    /// Get the header length of the PwdWrapping block.
    ///
    /// @return the header length.
    public static int getHeaderLength()
    {
        log.info("Returning header length");

        return HEADER_LEN;
    }

    /// Get the default salt size to use for validation and derivation
    ///
    /// @return bytes for the salt
    private static int getSaltSize()
    {
        // 8 bytes, that is 64 bits of salt, used for both the derivation and the check salt.
        final int saltSize = 8;

        log.info("Returning salt size");

        return saltSize;
    }

    /// Get the default number of derivation rounds
    ///
    /// @return number for rounds
    private static int getDefaultRounds()
    {
        // One default for both deriveRounds and checkRounds.
        final int rounds = 10000;

        log.info("Returning default rounds");

        return rounds;
    }

    /// Load the password wrapping from an XmlNode.
    ///
    /// @param node the node to read from.
    public final void load(XmlNode node) throws
        UnsupportedEncodingException,
        ParseException, InvalidFormatException
    {
        log.info("Load from node [{}]", node);
        try
        {
            // compareTo is an exact, case-sensitive match, so only the element name "pwdWrapping"
            // is accepted.
            if (node.getName().compareTo("pwdWrapping") != 0)
            {
                log.error("node name is not 'pwdWrapping', verify format [{}]"
                    , node.getName());

                throw new InvalidFormatException();
            }

            // The child names read here must match the ones toNode writes. Renaming one side alone
            // makes stored wrappings unreadable.
            this.label = new String(node.getChild("label").getText());
            log.info("label [{}]", label);
            this.attributes = node.getChild("attributes").getInt();
            log.info("attributes [{}]", attributes);
            // Fields are assigned one at a time. If a later child fails to parse, the fields read
            // before it already hold the new values when the exception leaves.
            this.value = node.getChild("value").getBytes();
            log.info("value read");
            this.deriveMechType = node.getChild("deriveMechType").getInt();
            log.info("deriveMechType [{}]", deriveMechType);
            this.deriveSalt = node.getChild("deriveSalt").getBytes();
            log.info("deriveSalt read");
            this.deriveRounds = node.getChild("deriveRounds").getInt();
            log.info("deriveRounds [{}]", deriveRounds);
            this.checkMechType = node.getChild("checkMechType").getInt();
            log.info("checkMechType [{}]", checkMechType);
            this.checkSalt = node.getChild("checkSalt").getBytes();
            log.info("checkSalt read");
            this.checkRounds = node.getChild("checkRounds").getInt();
            log.info("checkRounds [{}]", this.checkRounds);
            this.checkVector = node.getChild("checkVector").getBytes();
            log.info("checkVector read");
            this.wrapMechType = node.getChild("wrapMechType").getInt();
            log.info("wrapMechType [{}]", this.wrapMechType);
            this.dateCreated = node.getChild("dateCreated").getDate();
            log.info("dateCreated [{}]", dateCreated);
            this.dateChanged = node.getChild("dateChanged").getDate();
            log.info("dateChanged [{}]", dateChanged);

            log.info("Wrapping loaded from node: [{}]", label);
        }
        catch (Exception e)
        {
            log.error("Failure loading from node", e);

            throw e;
        }

        return;
    }

    /// Encode to an XmlNode set of children nodes.
    ///
    /// @return a new XmlNode with the encoded fields.
    public final XmlNode toNode()
    {
        log.info("Encoding to node");

        XmlNode node = null;

        try
        {
            // Children are written in the same order and with the same names that load() reads
            // them.
            node = new JdomXmlNode("pwdWrapping");

            XmlNode labelNode = new JdomXmlNode("label");
            labelNode.setText(this.label);
            node.addChild(labelNode);
            log.info("Added label to node [{}]", this.label);

            XmlNode attributesNode = new JdomXmlNode("attributes");
            attributesNode.setInt(this.attributes);
            node.addChild(attributesNode);
            log.info("Added attributes to node [{}]", this.attributes);

            XmlNode valueNode = new JdomXmlNode("value");
            valueNode.setBytes(this.value);
            node.addChild(valueNode);
            log.info("Added value to node");

            XmlNode deriveMechTypeNode = new JdomXmlNode("deriveMechType");
            deriveMechTypeNode.setInt(this.deriveMechType);
            node.addChild(deriveMechTypeNode);
            log.info("Added deriveMechType to node [{}]", this.deriveMechType);

            XmlNode deriveSaltNode = new JdomXmlNode("deriveSalt");
            deriveSaltNode.setBytes(this.deriveSalt);
            node.addChild(deriveSaltNode);
            log.info("Added deriveSalt to node");

            XmlNode deriveRoundsNode = new JdomXmlNode("deriveRounds");
            deriveRoundsNode.setInt(this.deriveRounds);
            node.addChild(deriveRoundsNode);
            log.info("Added deriveRounds to node [{}]", this.deriveRounds);

            XmlNode checkMechTypeNode = new JdomXmlNode("checkMechType");
            checkMechTypeNode.setInt(this.checkMechType);
            node.addChild(checkMechTypeNode);
            log.info("Added checkMechType to node [{}]", this.checkMechType);

            XmlNode checkSaltNode = new JdomXmlNode("checkSalt");
            checkSaltNode.setBytes(this.checkSalt);
            node.addChild(checkSaltNode);
            log.info("Added checkSalt to node");

            XmlNode checkRoundsNode = new JdomXmlNode("checkRounds");
            checkRoundsNode.setInt(this.checkRounds);
            node.addChild(checkRoundsNode);
            log.info("Added checkRounds to node [{}]", this.checkRounds);

            XmlNode checkVectorNode = new JdomXmlNode("checkVector");
            checkVectorNode.setBytes(this.checkVector);
            node.addChild(checkVectorNode);
            log.info("Added checkVector to node");

            XmlNode wrapMechTypeNode = new JdomXmlNode("wrapMechType");
            wrapMechTypeNode.setInt(this.wrapMechType);
            node.addChild(wrapMechTypeNode);
            log.info("Added wrapMechType to node [{}]", this.wrapMechType);

            XmlNode dateCreatedNode = new JdomXmlNode("dateCreated");
            dateCreatedNode.setDate(this.dateCreated);
            node.addChild(dateCreatedNode);
            log.info("Added dateCreated to node [{}]", this.dateCreated);

            XmlNode dateChangedNode = new JdomXmlNode("dateChanged");
            dateChangedNode.setDate(this.dateChanged);
            node.addChild(dateChangedNode);
            log.info("Added dateChanged to node [{}]", this.dateChanged);

            log.info("Finished encoding node to wrapping [{}]", this.label);
        }
        catch (Exception e)
        {
            log.error("Failure encoding to node", e);

            throw e;
        }

        log.info("Node encoded from wrapping: [{}]", node);

        return node;
    }

    /// Create a deep copy of this PwdWrapping by copying
    /// each of its fields into a new instance.
    ///
    /// @return the cloned PwdWrapping instance.
    public final PwdWrapping copy()
    {
        // The arrays and dates are cloned, so changing the copy never alters this instance. Every
        // reference field must be non-null. A NullPointerException is logged and rethrown.
        PwdWrapping metadata = null;

        log.info("Created a copy of wrapping");

        try
        {

            metadata = new PwdWrapping();

            metadata.label = new String(this.label);
            metadata.attributes = this.attributes;
            metadata.value = this.value.clone();
            metadata.deriveMechType = this.deriveMechType;
            metadata.deriveSalt = this.deriveSalt.clone();
            metadata.deriveRounds = this.deriveRounds;
            metadata.checkMechType = this.checkMechType;
            metadata.checkSalt = this.checkSalt.clone();
            metadata.checkRounds = this.checkRounds;
            metadata.checkVector = this.checkVector.clone();
            metadata.wrapMechType = this.wrapMechType;
            metadata.dateCreated = (Date) this.dateCreated.clone();
            metadata.dateChanged = (Date) this.dateChanged.clone();

            log.info("Finished copying wrapping: [{}]", this.label);
        }
        catch (Exception e)
        {
            log.error("Failure copying wrapping", e);

            throw e;
        }

        return metadata;
    }
}
