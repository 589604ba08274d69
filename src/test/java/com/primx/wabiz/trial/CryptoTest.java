package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AppInitializer;
import unnamed.ChannelNotFoundException;
import unnamed.ChannelService;
import unnamed.Credential;
import unnamed.KeyHandleInvalidException;
import unnamed.SecureDocumentApi;
import unnamed.SessionControllerImpl;
import unnamed.SettingsEntry;
import unnamed.WrongPasswordException;

/** The encryption behind messages, channel keys and wallet values, and the trial counters on it. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
	private final AppFlow app = new AppFlow();
	private ChannelService session;
	private Credential channel;

	/** Creates the access, unlocks it from the Messages menu and adds the channel "BOB". */
	@Before
	public void unlockAndAddChannel() throws Exception {
		app.createAccess("1234");
		shadowOf(app.main.getLocalActivityManager().getActivity("__messages__")).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog("1234");
		session = SessionControllerImpl.getInstance().getSession();
		AppInitializer.getInstance().getChannels().addCredential("BOB", "Bob's phone", "", "shared key 1");
		channel = AppInitializer.getInstance().getChannels().openCredential("BOB", true);
	}

	@After
	public void release() {
		Device.release();
	}

	/** Encrypts as the Messages tab does: text, then the channel's short label. */
	private String encrypt(String text) throws Exception {
		SecureDocumentApi doc = session.getDocumentApi();
		doc.setPassword(text);
		doc.setEncodedData("BOB");
		doc.encrypt();
		return doc.getHeader();
	}

	/** Decrypts as the Messages tab does; returns the channel hint and the text. */
	private String decrypt(String message) throws Exception {
		SecureDocumentApi doc = session.getDocumentApi();
		doc.setPassword(message);
		doc.parseHeader();
		return doc.getEncodedData() + ": " + doc.decrypt();
	}

	@Test
	public void messageChannelKeyAndWalletValueRoundTrip() throws Exception {
		assertEquals("shared key 1", channel.decryptPassword());
		String message = encrypt("Meet at noon, Käthe");
		assertTrue(message, message.matches("\\p{Graph}+"));
		assertEquals("BOB: Meet at noon, Käthe", decrypt(message));
		SettingsEntry value = session.getEntries().openEntry("PIN 4711", 1);
		assertEquals("PIN 4711", value.getValue());
	}

	@Test
	public void wrongChannelKeyOrLockedAccessFailsUntilUnlocked() throws Exception {
		String message = encrypt("Meet at noon");
		SettingsEntry value = session.getEntries().openEntry("PIN 4711", 1);
		channel.encryptPassword("shared key 2");
		assertThrows(WrongPasswordException.class, () -> decrypt(message));
		session.getAccessManager().lock();
		assertThrows(KeyHandleInvalidException.class, channel::decryptPassword);
		assertThrows(KeyHandleInvalidException.class, value::getValue);
		assertThrows(KeyHandleInvalidException.class, () -> channel.encryptPassword("shared key 3"));
		// unlocking unwraps the same user key from the code again
		shadowOf(app.main.getLocalActivityManager().getActivity("__messages__")).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog("1234");
		assertEquals("PIN 4711", value.getValue());
		assertEquals("shared key 2", channel.decryptPassword());
	}

	/** Locks and unlocks from the Messages menu; returns the user key handle that the unlock made. */
	private String relock() throws Exception {
		session.getAccessManager().lock();
		shadowOf(app.main.getLocalActivityManager().getActivity("__messages__")).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog("1234");
		return session.getAccessManager().getKeyHandle().toString();
	}

	@Test
	public void eachEncryptionOfTheSameTextGivesANewMessage() throws Exception {
		session.getEntries().openEntry("PIN 4711", 1);
		session.getEntries().openEntry("PIN 0815", 1);
		// the two wallet values use up the random generator's block exactly
		assertNotEquals(encrypt("Meet at noon"), encrypt("Meet at noon"));
	}

	@Test
	public void encryptionReleasesTheChannelKeyAndTheMasterKey() throws Exception {
		String key = relock();
		encrypt("Meet at noon");
		encrypt("Meet at noon");
		// the codec numbers a new key one above the highest key it still holds
		assertEquals(key, relock());
	}

	@Test
	public void trialAllowsTenEncryptionsAndTwentyDecryptionsInTheFirstDay() throws Exception {
		String message = encrypt("message 1");
		for (int i = 2; i <= 10; i++) encrypt("message " + i);
		assertThrows(ChannelNotFoundException.class, () -> encrypt("message 11"));
		for (int i = 1; i <= 20; i++) decrypt(message);
		assertThrows(ChannelNotFoundException.class, () -> decrypt(message));
	}

	@Test
	public void trialRefusesEncryptionWithoutItsCounterFile() throws Exception {
		File counters = new File(app.main.getDir("Wabiz", 0), "profiles/default/OpeSum.xml");
		assertTrue(counters.delete());
		assertThrows(ChannelNotFoundException.class, () -> encrypt("message"));
	}
}
