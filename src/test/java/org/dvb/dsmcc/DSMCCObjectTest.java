package org.dvb.dsmcc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cyvotor.context.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.media.Player;

import jdk.security.jarsigner.JarSigner;

import org.bluray.net.BDLocator;
import org.junit.Test;

import testsupport.Media;
import testsupport.AppCode;
import testsupport.Platform;
import testsupport.TestCerts;

public class DSMCCObjectTest {
	/**
	 * Where the attached jar 00077 appears; the first test checks that the directory is gone after
	 * detach.
	 */
	private static final String MOUNT = "/DOCR/unsigned/00077";

	/** Jar 00077 of the disc (listed by the test disc): a stream, a stream-event object and a plain file. */
	private static void makeJar() throws Exception {
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Entries named here are typed as streams, which is why clip.bin opens as a DSMCCStream
		// while readme.txt stays a plain object.
		m.getMainAttributes().putValue("DSMCC-StreamDescription", "media/clip.bin");
		// A comma-separated list: other.bin is named but never written into the jar, so only
		// events.bin becomes a stream-event object.
		m.getMainAttributes().putValue("DSMCC-TriggerSignalling", "media/other.bin,media/events.bin");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(AppsDatabaseHelper.getAppCacheBase() + "00077.jar"), m);
		put(out, "media/clip.bin", new byte[] { '0', '0', '1', '2', (byte) 0xC0, 0 });
		// one event "go" (id 5) at mark 1 of playlist 00001 with a one-byte payload
		put(out, "media/events.bin", new byte[] { '0', '0', '1', '3', 0x20, 0, 0, 1, 2, 'g', 'o', 0, 0, 20, 0, 1, '0', '0', '0', '0',
				'1', 0, 0, 1, 1, 0, 7, 0 });
		put(out, "readme.txt", "hello".getBytes());
		// Closing finishes the jar's central directory; the jar cannot be read before this.
		out.close();
	}

	/**
	 * Leaves the entry open; the next putNextEntry or close ends it.
	 */
	private static void put(JarOutputStream out, String name, byte[] data) throws Exception {
		out.putNextEntry(new JarEntry(name));
		out.write(data);
	}

	@Test
	public void anAttachedJarsObjectsAreStreamsAsItsManifestSays() throws Exception {
		Platform.boot();
		makeJar();
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				ServiceDomain domain = new ServiceDomain();
				domain.attach(new BDLocator("bd://JAR:00077"));
				try {
					DSMCCObject plain = new DSMCCObject(MOUNT + "/readme.txt");
					// A one-element array, because the anonymous listener can only capture final
					// locals but must write the version.
					final int[] version = { 0 };
					plain.addObjectChangeEventListener(new ObjectChangeEventListener() {
						public void receiveObjectChangeEvent(ObjectChangeEvent e) {
							version[0] = e.getNewVersionNumber();
						}
					});
					plain.synchronousLoad();
					// The listener has already run when synchronousLoad returns, and the first
					// version reported is 1.
					assertEquals(1, version[0]);
					assertTrue(plain.isLoaded() && plain.exists());
					assertFalse(plain.isStream());
					DSMCCStream clip = new DSMCCStream(MOUNT + "/media/clip.bin");
					assertTrue(clip.isAudio() && clip.isVideo());
					assertFalse(clip.isData() || clip.isMPEGProgram());
					// clip.bin is a stream but not a stream event, because only the trigger list
					// makes an object a stream event.
					assertFalse(new DSMCCObject(MOUNT + "/media/clip.bin").isStreamEvent());
					DSMCCStreamEvent events = new DSMCCStreamEvent(MOUNT + "/media/events.bin");
					assertTrue(events.isData());
					assertArrayEquals(new String[] { "go" }, events.getEventList());
					StreamEventListener listener = new StreamEventListener() {
						public void receiveStreamEvent(StreamEvent e) {
						}
					};
					// subscribe returns the event's id, 5 for "go", which the unsubscribe below
					// reuses.
					assertEquals(5, events.subscribe("go", listener));
					try {
						events.subscribe("stop", listener);
						fail("subscribed to an event the object does not have");
					} catch (UnknownEventException e) {
					}
					events.unsubscribe(5, listener);
				} finally {
					// Detaching in finally removes the mount even when an assertion fails, so the
					// next attach starts clean.
					domain.detach();
				}
				assertFalse(new File(MOUNT).exists());
				return null;
			}
		});
	}

	/** A relative name is an object of the xlet's own directory (the test xlet's is /DOCR/unsigned/00000). */
	@Test
	public void anUnsignedXletReadsAnObjectByARelativeName() throws Exception {
		Platform.startTestXlet();
		Files.write(new File("/DOCR/unsigned/00000/info.txt").toPath(), "hello".getBytes());
		assertEquals("hello", Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				// AppCode.run runs the lookup as application code, so the relative name is
				// resolved against that xlet's directory.
				return AppCode.run(new Callable() {
					public Object call() throws Exception {
						try {
							// A file listed in no manifest is refused as a stream with
							// IllegalObjectTypeException.
							new DSMCCStream("info.txt");
							fail("a plain file taken for a stream");
						} catch (IllegalObjectTypeException found) {
						}
						// the contents as DSMCCStream and DSMCCStreamEvent read them
						return new DSMCCObject("info.txt") {
							public String toString() {
								return new String(getFileBuffer());
							}
						}.toString();
					}
				});
			}
		}));
	}

	@Test
	public void unsubscribingOneListenerLeavesTheOthersSubscribed() throws Exception {
		Platform.boot();
		makeJar();
		final List got = new Vector();
		// The playlist must be playing for the mark carrying the "go" event to be reached.
		Player p = Media.started("bd://PLAYLIST:00001", new Media.Events());
		try {
			Platform.inXlet(() -> {
				ServiceDomain domain = new ServiceDomain();
				domain.attach(new BDLocator("bd://JAR:00077"));
				try {
					DSMCCStreamEvent events = new DSMCCStreamEvent(MOUNT + "/media/events.bin");
					StreamEventListener l1 = e -> got.add("1 " + java.util.Arrays.toString(e.getEventData())), l2 = e -> got.add("2"), l3 = e -> got.add("3");
					events.subscribe("go", l1);
					events.subscribe("go", l2);
					events.subscribe("go", l3);
					// One listener is removed by event id and one by event name, so both
					// unsubscribe forms are covered; only l1 should remain.
					events.unsubscribe(5, l2);
					events.unsubscribe("go", l3);
				} finally {
					// The domain is detached before the event fires, so the remaining subscription
					// outlives the detach.
					domain.detach();
				}
				return null;
			});
			Platform.command(15, "28", "0", "1");
			Platform.await(() -> {
				// The command is repeated on every poll until a listener has recorded something or
				// the limit passes.
				Platform.command(15, "2", "1", "0");
				return Boolean.valueOf(!got.isEmpty());
			}, 5000);
			// l1 records the payload as an array string, so the one-byte payload 7 appears as "1
			// [7]".
			assertEquals("1 [7]", got.get(0)); // the mark's payload
			assertFalse(got.contains("2") || got.contains("3"));
		} finally {
			Media.close(p);
		}
	}

	/** Jar 00079: jar 00077 signed with the test root's key as disc jars are (SHA-1, RSA, a BD-J signature block). */
	@Test
	public void aFileOfASignedJarNamesItsSignersUpToTheDiscRoot() throws Exception {
		Platform.boot();
		makeJar();
		TestCerts.make();
		String cache = AppsDatabaseHelper.getAppCacheBase();
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		ZipFile in = new ZipFile(cache + "00077.jar");
		// Signing as SIG-BD00 with SHA-1 and SHA1withRSA adds META-INF entries ending in .SF and
		// .RSA.
		new JarSigner.Builder(TestCerts.key, CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(TestCerts.cert)))
				.digestAlgorithm("SHA-1").signatureAlgorithm("SHA1withRSA").signerName("SIG-BD00").build().sign(in, signed);
		in.close();
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(signed.toByteArray()));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(cache + "00079.jar"));
		byte[] sf = null;
		// Copies the signed jar entry by entry, keeping the last .SF bytes read and putting
		// TestCerts.signatureBlock(sf) in place of the .RSA block. This relies on the .SF entry
		// coming before the .RSA one; otherwise sf is still null when the block is built.
		for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
			byte[] b = zin.readAllBytes();
			sf = e.getName().endsWith(".SF") ? b : sf;
			out.putNextEntry(new ZipEntry(e.getName()));
			out.write(e.getName().endsWith(".RSA") ? TestCerts.signatureBlock(sf) : b);
		}
		out.close();
		// The test certificate becomes the disc root, and loadCertificates makes the engine read
		// it.
		File root = new File("target/bdj-storage/certificate/app.discroot.crt");
		root.getParentFile().mkdirs();
		Files.write(root.toPath(), TestCerts.cert.getEncoded());
		AppContext.loadCertificates();
		try {
			assertArrayEquals(new X509Certificate[][] { { TestCerts.cert } }, (Object[]) Platform.inXlet(() -> {
				// The signed jar is read under /DOCR/signed without any attach, unlike the
				// unsigned jar above.
				DSMCCObject file = new DSMCCObject("/DOCR/signed/00079/readme.txt");
				file.synchronousLoad();
				return file.getSigners();
			}));
		} finally {
			// Deleting the root and reloading restores the certificate set that other tests
			// expect.
			root.delete();
			AppContext.loadCertificates();
		}
	}

	@Test
	public void objectsOutsideTheJarCacheAndJarsNotOfTheDiscAreRefused() throws Exception {
		Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				try {
					// A path outside the jar cache fails only at load, with
					// InvalidPathNameException.
					new DSMCCObject("/tmp/readme.txt").synchronousLoad();
					fail("loaded an object outside the jar cache");
				} catch (InvalidPathNameException e) {
				}
				try {
					// 00078 is not a jar the disc lists, so attach fails with a DSMCCException.
					new ServiceDomain().attach(new BDLocator("bd://JAR:00078"));
					fail("attached a jar the disc does not list");
				} catch (DSMCCException e) {
				}
				return null;
			}
		});
	}
}
