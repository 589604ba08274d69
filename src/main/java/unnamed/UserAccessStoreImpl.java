/*
 * Keeps one secret key protected by a user password and persists it as XML. Two values are derived
 * from the password, each with its own salt and round count. One is a check vector, stored so
 * later entries can be compared against it. The other is a wrapping key, which encrypts the secret
 * key into the stored PwdWrapping block. open comes first and load reads any existing file;
 * createUserAccess or a successful checkPassword leaves a live keyHandle, lock drops the handles
 * but keeps the block, and clear drops both.
 */
package unnamed;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;

import com.primx.wabiz.trial.R;

import lombok.SneakyThrows;

public final class UserAccessStoreImpl implements AccessManager
{
    private static final Logger trace = LoggerFactory.getInstance();

    /**
     * Written under version; load refuses files with a higher number and reads this one or lower.
     */
    private static final int rootUserAccessVersion = 1;
    /**
     * Shortest length accepted by checkPasswordLength, also passed into the message format.
     */
    private static final int MinPasswordLength     = 4;

    /**
     * Set only by open; ensureInitialized refuses to proceed while it is false.
     */
    private boolean ready = false;
    private Codec   codec = null;
    private String  path = null;

    /**
     * Holds the wrapped key, its salts, round counts, check vector and dates; null means no user
     * access exists, which requireUserAccess enforces.
     */
    private PwdWrapping keyBlock  = null;
    /**
     * wrappingKey is the password-derived key kept for reuse; keyHandle is the unwrapped secret
     * key and is null or invalid while locked.
     */
    private Handle wrappingKey    = null,
                   keyHandle      = null;
    
    /**
     * checkPasswordLength formats this with MinPasswordLength, so loadMessage has to run before
     * it.
     */
    private String passwordMessage;

    public UserAccessStoreImpl()
    {
        trace.enter();
        trace.leave();
    }

    /**
     * Wraps the current keyHandle under a key derived from password and writes the result to path.
     * A new access gets a freshly created block. A change copies the current block, then
     * recomputes the check vector and wrapped value from the copy's salts and round counts.
     * keyBlock is replaced before the file is written, so a failed save still leaves the new
     * wrapping in memory.
     */
    @SneakyThrows
    private void saveUserAccess( String title, String password, boolean change) throws UnsupportedEncodingException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidStateException, InvalidArgumentException, InvalidFormatException, CryptoProviderException, MissingDataException, BufferTooSmallException, CryptoIvLenInvalidException
    {
        trace.enter( title, change);
        byte[] scratch = null;
        PwdWrapping wrapping = null;
        Handle passwordKey = null;
        int len = 0;

        try
        {
            // Null or empty passwords are refused before any key work.
            if((password == null) || (password.length() == 0))
            {
                trace.info();
                throw new InvalidArgumentException();
            }

            // A live key is required: createUserAccess creates one, and changePassword gets one
            // from verifyPassword.
            if((this.keyHandle == null) || !this.codec.isValid( this.keyHandle))
            {
                trace.info();
                throw new InvalidStateException();
            }

            if(!change)
            {
                trace.info();
                wrapping = PwdWrapping.create( this.codec, title, 2);
            }
            else
            {
                trace.info();
                wrapping = this.keyBlock.copy();
                wrapping.checkVector = null;
                wrapping.value = null;
            }

            trace.info();
            // The password becomes a codec handle used only as derivation input; finally releases
            // it.
            passwordKey = this.codec.lookupHandle( password);
            // Derives getHeaderLength() bytes with checkSalt and checkRounds; verifyPassword
            // repeats this exact derivation to compare.
            wrapping.checkVector = this.codec.deriveBytes( PwdWrapping.getMechType(), passwordKey, wrapping.checkSalt, wrapping.checkRounds, PwdWrapping.getHeaderLength());

            trace.log( LogLevel.DBG, "Key-check len = %d", wrapping.checkVector.length);

            // The algorithm and length of the key being wrapped become parameters of the derived
            // wrapping key.
            int flags   = this.codec.getAlgorithm( this.keyHandle);
            int tagSize = this.codec.getLength( this.keyHandle);

            trace.info();
            // Stored in this.wrappingKey, so a later unlock can reuse it while it stays valid. The handle
            // it replaces, derived from the old password, is released first.
            if((this.wrappingKey != null) && this.codec.isValid( this.wrappingKey))
                this.codec.release( this.wrappingKey);
            this.wrappingKey = this.codec.derivePasswordKey( PwdWrapping.getMechType(), passwordKey, wrapping.deriveSalt, wrapping.deriveRounds, flags, tagSize, null);

            // Buffer sized by the codec for this wrap mechanism; finally zeroes it through
            // SecureWiper.
            len = this.codec.readLength( wrapping.wrapMechType);

            scratch = new byte[len];

            trace.info();
            wrapping.value = this.codec.wrapKey( wrapping.wrapMechType, this.wrappingKey, this.keyHandle, false, scratch);

            // On a change, dateCreated stays as copied from the old block; only a new access sets
            // it.
            if(!change)
                wrapping.dateCreated = new Date();

            wrapping.dateChanged = new Date();
            this.keyBlock = wrapping;
            trace.info();

            try
            {
                // buildDocument reads this.keyBlock, which is why it is assigned just above.
                XmlDocument d = this.buildDocument();
                if(d != null)
                {
                    d.save( this.path);
                    trace.info( "Saved to [%s]", this.path);
                }
            }
            catch(Exception ee)
            {
                trace.log( LogLevel.ERR);
                throw ee;
            }

            trace.info();
        }
        catch(Exception e)
        {
            trace.log( LogLevel.ERR);
            throw e;
        }
        finally
        {
            // Runs on success and failure alike: the scratch buffer is zeroed and the password
            // handle released.
            if((scratch != null))
                SecureWiper.wipe( scratch, len);
            if(passwordKey != null)
                this.codec.release( passwordKey);
            trace.leave();
        }
    }
    /**
     * Returns true when password reproduces the stored check vector. In that case it also makes
     * sure keyHandle is usable, unwrapping the stored value if needed and reusing wrappingKey
     * while it is valid. A wrong password returns false without touching the handles. For example,
     * after lock both handles are gone, so a correct password derives the wrapping key again and
     * unwraps keyHandle.
     */
    @SneakyThrows
    private boolean verifyPassword( String password) throws UnsupportedEncodingException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, CryptoProviderException, MissingDataException, BufferTooSmallException, NoUserAccessException, CryptoIvLenInvalidException
    {
        trace.enter();
        boolean ret = false;
        byte[] scratch = null;
        Handle passwordKey = null;
        int len   = 0;

        try
        {
            this.requireUserAccess();

            if((password == null) || (password.length() == 0))
            {
                trace.info();
                throw new InvalidArgumentException();
            }

            trace.info();
            passwordKey = this.codec.lookupHandle( password);
            byte[] test = this.codec.deriveBytes( PwdWrapping.getMechType(), passwordKey, this.keyBlock.checkSalt, this.keyBlock.checkRounds, PwdWrapping.getHeaderLength());

            trace.log( LogLevel.DBG, "Key-check len = %d", test.length);
            trace.log( LogLevel.DBG, "Key-check vec len = %d", this.keyBlock.checkVector.length);

            // Arrays.equals is also false when lengths differ, so a vector of another length
            // counts as a wrong password.
            if(!Arrays.equals( test, this.keyBlock.checkVector))
            {
                trace.info();
                return false;
            }

            // Unwrapping is skipped while the key is still live, so checking on an unlocked store
            // costs only the check derivation.
            if(!this.codec.isValid( this.keyHandle))
            {
                if(!this.codec.isValid( this.wrappingKey))
                {
                    trace.info();
                    // In this branch no live keyHandle exists to read algorithm and size from, so
                    // KeyedCipherSession supplies them.
                    this.wrappingKey = this.codec.derivePasswordKey( PwdWrapping.getMechType(), passwordKey, this.keyBlock.deriveSalt, this.keyBlock.deriveRounds, KeyedCipherSession.getKeyAlgorithm(), KeyedCipherSession.getKeySize(), null);
                    trace.info();
                }

                len = this.codec.readLength( this.keyBlock.wrapMechType);
                scratch = new byte[len];

                trace.info();
                this.keyHandle = this.codec.unwrapKey( this.keyBlock.wrapMechType, this.wrappingKey, this.keyBlock.value, scratch, KeyedCipherSession.getKeyAlgorithm(), KeyedCipherSession.getKeySize());

                trace.info();
            }
            ret = true;
            return true;
        }
        catch(Exception e)
        {
            trace.log( LogLevel.ERR);
            throw e;
        }
        finally
        {
            if((scratch != null))
                SecureWiper.wipe( scratch, len);
            if(passwordKey != null)
                this.codec.release( passwordKey);
            trace.leave( ret);
        }
    }


	/**
	 * Static, so the supported format version can be read without an instance.
	 */
	public static int getVersion()
	{
		trace.enter();
		trace.leave( rootUserAccessVersion);
		return rootUserAccessVersion;
	}

	@SneakyThrows
	private void ensureInitialized()
	{
		if( !this.ready)
			throw new NotInitializedException();
	}
	private void requireUserAccess() throws NoUserAccessException
	{
		if( this.keyBlock == null)
			throw new NoUserAccessException();
	}

	/**
	 * Builds rootUserAccess with a version child and a userAccess child holding the block's own
	 * node, the shape load expects; returns null when there is no key block.
	 */
	private XmlDocument buildDocument()
	{
		trace.enter();
		XmlStore doc = null;
		try
		{
			if( this.keyBlock == null)
				trace.info();
			else
			{
				trace.info();

				XmlNode ver = new JdomXmlNode( "version");
				ver.setInt( rootUserAccessVersion);

				XmlNode ua = new JdomXmlNode( "userAccess");
				ua.addChild( this.keyBlock.toNode());

				XmlNode root = new JdomXmlNode( "rootUserAccess");

				root.addChild( ver);
				root.addChild( ua);

				doc = new XmlStore( root);

				trace.info();
			}
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave( doc);
		}
		return doc;
	}

	/**
	 * Releases keyHandle, then wrappingKey. A failed release is swallowed and finally still sets
	 * the field to null, so one bad handle does not stop the other being released. A handle the
	 * codec already reports invalid is neither released nor nulled.
	 */
	private void closeHandles()
	{
		trace.enter();
		try
		{
			if((this.keyHandle != null) && this.codec.isValid( this.keyHandle))
			{
				try
				{
					this.codec.release( this.keyHandle);
				}
				catch( Exception e)
				{
				}
				finally
				{
					this.keyHandle = null;
					trace.info();
				}
			}

			if((this.wrappingKey != null) && this.codec.isValid( this.wrappingKey))
			{
				try
				{
					this.codec.release( this.wrappingKey);
				}
				catch( Exception ee)
				{
				}
				finally
				{
					this.wrappingKey = null;
					trace.info();
				}
			}

			trace.info();
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave();
		}
	}

    /**
     * Stores the localized too-short-password format that checkPasswordLength uses.
     */
    @Override
    public final void loadMessage(IndexedStrings loc)
    {
        trace.enter(loc);
        try {
            this.passwordMessage = loc.get(R.string.IDS_PXEXC_NOT_STRONG_ENOUGH_PASSWORD_MSG_FMT);
        } catch (Exception e) {
            trace.log(LogLevel.ERR);
            throw e;
        } finally {
            trace.leave();
        }
    }

    /**
     * Refuses when a block already exists, so an existing access can only be replaced through
     * changePassword or after clear. Creates a new secret key with KeyedCipherSession's algorithm
     * and size, then wraps it through saveUserAccess. keyHandle stays live afterwards, so the
     * store is left unlocked.
     */
    @Override
	public final void createUserAccess( String password) throws UnsupportedEncodingException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidStateException, InvalidArgumentException, InvalidFormatException, CryptoProviderException, MissingDataException, BufferTooSmallException, AlreadyExistsException, CryptoIvLenInvalidException
	{
		trace.enter();
		try
		{
			this.ensureInitialized();

			if( this.keyBlock != null)
			{
				trace.info();
				throw new AlreadyExistsException();
			}

			trace.info();
			this.keyHandle = this.codec.createHandle( KeyedCipherSession.getKeyAlgorithm(), KeyedCipherSession.getKeySize());

            final String title = "User access";
			this.saveUserAccess( title, password, false);
			trace.info();
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			// A key handle left without a wrapping is released, so a retry does not leak it.
			if( this.keyBlock == null)
				this.closeHandles();
			throw e;
		}
		finally
		{
			trace.leave();
		}
	}

    /**
     * Order matters here. Verifying the old password also unwraps keyHandle if the store was
     * locked, and saveUserAccess needs that live handle to rewrap. A wrong old password fails
     * before the equality test, so identical passwords are reported as unchanged only when
     * correct.
     */
    @Override
	public final void changePassword( String oldPwd, String newPwd) throws UnsupportedEncodingException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidStateException, InvalidArgumentException, InvalidFormatException, CryptoProviderException, MissingDataException, BufferTooSmallException, PasswordUnchangedException, NoUserAccessException, WrongPasswordException, CryptoIvLenInvalidException
	{
		trace.enter();
		try
		{
			this.ensureInitialized();
			this.requireUserAccess();

			if( !this.verifyPassword( oldPwd))
			{
				trace.info();
				throw new WrongPasswordException();
			}

			if( newPwd.compareTo( oldPwd) == 0)
			{
				trace.info();
				throw new PasswordUnchangedException();
			}

            final String title = "User access";
			this.saveUserAccess( title, newPwd, true);
			// This stamp changes only the in-memory block; the file keeps the one set inside
			// saveUserAccess.
			this.keyBlock.dateChanged = new Date();
			trace.info();
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave();
		}
	}
	/**
	 * Length counts UTF-16 chars. With MinPasswordLength 4, "abc" (3) fills outErrMsg[0] from
	 * passwordMessage and throws, while "abcd" passes. outErrMsg[0] is traced on entry, so the
	 * array must have a slot.
	 */
	@Override
	public final void checkPasswordLength( String password, String[] outErrMsg) throws PasswordTooShortException
	{
		trace.enter( outErrMsg[0]);
		try
		{
			if( password.length() < UserAccessStoreImpl.MinPasswordLength)
			{
				outErrMsg[0] = new String( String.format( this.passwordMessage, UserAccessStoreImpl.MinPasswordLength));
				throw new PasswordTooShortException();
			}
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave();
		}
	}
	/**
	 * Stores codec and a copy of path and marks the store ready; nothing is read until load.
	 */
	@Override
	public final void open( Codec codec, String path)
	{
		trace.enter( codec, path);

		this.codec = codec;
		this.path  = new String( path);

		this.ready = true;

		trace.leave();
	}
	/**
	 * True once a block was loaded or created, whether or not the key is currently unlocked.
	 */
	@Override
	public final boolean hasUserAccess()
	{
		trace.enter();
		boolean has = false;
		try
		{
			this.ensureInitialized();
			has = (this.keyBlock != null);
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave( has);
		}
		return has;
	}

	/**
	 * Reads the file at path into keyBlock; a missing file is not an error and leaves keyBlock as
	 * it was.
	 */
	@Override
	@SneakyThrows
	public final void load()
	{
		trace.enter();
		try
		{
			this.ensureInitialized();

			trace.info();
			try
			{
				File f = new File(this.path);

				if( !f.exists())
				{
					trace.info( "[%s] does not exist", this.path);
					return;
				}

				// Load XML document from disk
				final XmlStore doc = new XmlStore();
				doc.load( this.path);

				trace.info();
				try
				{
					// Read userAccess node
					XmlNode root = doc.getRoot();
					// Any other root name means the file is not a user-access store.
					if( root.getName().compareTo( "rootUserAccess") != 0)
					{
						trace.info();
						throw new InvalidFormatException();
					}

					XmlNode vNode = root.getChild( "version");
					int ver = vNode.getInt();
					trace.info();

					// For example, a file with version 2 is refused, while 1 or 0 is read.
					if( ver > rootUserAccessVersion)
					{
						trace.info( "only versions up to %d are supported, found %d", rootUserAccessVersion, ver);
						throw new VersionMismatchException();
					}

					XmlNode ua = root.getChild( "userAccess");
					XmlNode pw = ua.getChild( "pwdWrapping");
					PwdWrapping pwdWrapping = new PwdWrapping();
					pwdWrapping.load( pw);
					// Assigned only after the whole block parsed, so a malformed file leaves the
					// previous state.
					this.keyBlock = pwdWrapping;
					trace.info();
				}
				catch( Exception ee)
				{
					trace.log( LogLevel.ERR);
					throw ee;
				}
				trace.info();
			}
			catch(Exception e)
			{
				trace.log( LogLevel.ERR);
				throw e;
			}
			trace.info();
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave();
		}
	}

    @Override
	public final boolean checkPassword( String password) throws UnsupportedEncodingException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, CryptoProviderException, MissingDataException, BufferTooSmallException, NoUserAccessException, CryptoIvLenInvalidException
	{
		trace.enter();
		boolean ret = false;
		try
		{
			this.ensureInitialized();
			this.requireUserAccess();

			ret = this.verifyPassword( password);
			trace.info( (!ret ? "NOT " : "") + "verified");
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave( ret);
		}
		return ret;
	}

    /**
     * False after lock; true after createUserAccess or a successful checkPassword.
     */
    @Override
	public final boolean isKeyValid() throws NoUserAccessException
	{
		trace.enter();
		boolean valid = false;

		try
		{
			this.ensureInitialized();
			this.requireUserAccess();

			valid = this.codec.isValid( this.keyHandle);
			trace.info();
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave( valid);
		}
		return valid;
	}
    /**
     * Drops both handles but keeps keyBlock, so checkPassword with the right password unlocks
     * again.
     */
    @Override
	public final void lock() throws NoUserAccessException
	{
		trace.enter();
		try
		{
			this.ensureInitialized();
			this.requireUserAccess();

			this.closeHandles();
			trace.info();
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave();
		}
	}
    /**
     * Hands out the handle itself, which becomes unusable once lock or clear releases it.
     */
    @Override
	public final Handle getKeyHandle() throws NoUserAccessException
	{
		trace.enter();
		Handle h = null;
		try
		{
			this.ensureInitialized();
			this.requireUserAccess();

			h = this.keyHandle;
			trace.info();
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave( h);
		}
		return h;
	}
    /**
     * Forgets the block and releases handles in memory only; the file at path is untouched, so a
     * later load restores the access.
     */
    @Override
	public final void clear()
	{
		trace.enter();

		try
		{
			this.ensureInitialized();

			trace.info();
			try
			{
				if(this.keyBlock != null)
					this.keyBlock = null;

				this.closeHandles();
				trace.info();
			}
			catch( Exception e)
			{
				trace.log( LogLevel.ERR);
				throw e;
			}
			trace.info();
		}
		catch( Exception ee)
		{
			trace.log( LogLevel.ERR);
			throw ee;
		}
		finally
		{
			trace.leave();
		}
	}
    /**
     * Serializes the document saveUserAccess writes, without touching disk; ensureInitialized is
     * not called here.
     */
    @Override
	public final String getXml()
	{
		trace.enter();
		String xml = null;
		try
		{
			final XmlDocument d = this.buildDocument();
			xml = d.toXmlString();
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave( xml);
		}
		return xml;
	}
}
